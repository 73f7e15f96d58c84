/*
 * Lists city choices by binding each TypeValueObj's dictName into an item_select_city row. Rows
 * are recycled through a ViewHolder kept in the view's tag, so each bind only sets the text.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.TypeValueObj;

import java.util.ArrayList;

public class SelectCityAdapter extends BaseListAdapter<TypeValueObj> {

	public SelectCityAdapter(Context context, ArrayList<TypeValueObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_select_city, null);
			holder.tv_city = (TextView) v.findViewById(R.id.tv_city);
			holder.img_line = (ImageView) v.findViewById(R.id.img_line);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Set on every bind, which replaces whatever city a recycled row last showed.
		holder.tv_city.setText(mList.get(position).getDictName());

		return v;
	}

	protected class ViewHolder {
		private TextView tv_city;
		private ImageView img_line;

	}
}
