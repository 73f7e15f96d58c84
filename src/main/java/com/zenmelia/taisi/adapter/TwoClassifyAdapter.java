/*
 * Fills rows with each TypeValueObj's dictionary name, using a ViewHolder on recycled rows. Unlike
 * the first column, it sets no selected state on any row.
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
 * Second column of a category popup: the second-level dictionary names of the chosen first-level
 * row.
 */
public class TwoClassifyAdapter extends BaseListAdapter<TypeValueObj> {

	public TwoClassifyAdapter(Context context, ArrayList<TypeValueObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			// Shares the oneclassify_item row layout with the first column, so both columns look
			// the same.
			v = mInflater.inflate(R.layout.oneclassify_item, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_name.setText(mList.get(position).getDictName());
		return v;
	}

	protected class ViewHolder {
		private TextView tv_name;
	}
}
