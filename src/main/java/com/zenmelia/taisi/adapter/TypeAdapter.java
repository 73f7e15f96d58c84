/*
 * Shows each TypeValueObj's dictionary name in a type_item cell, reusing recycled cells without a
 * holder.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.TypeValueObj;

import java.util.ArrayList;

/**
 * The home tab's category grid: one cell with the category's name each.
 */
public class TypeAdapter extends BaseListAdapter<TypeValueObj> {

	public TypeAdapter(Context context, ArrayList<TypeValueObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only inflation is skipped for a recycled cell; tv_name is looked up again on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.type_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getDictName());
		return convertView;
	}
}
