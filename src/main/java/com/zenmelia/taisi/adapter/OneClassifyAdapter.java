package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.TypeValueObj;

import java.util.ArrayList;

/**
 * First column of a category popup: one dictionary name a row; the row at index (the one the
 * user chose, -1 for none) shows selected.
 */
public class OneClassifyAdapter extends BaseListAdapter<TypeValueObj> {
	/**
	 * A change to index shows only after the list redraws, for example through
	 * notifyDataSetChanged.
	 */
	public int index = -1;

	public OneClassifyAdapter(Context context, ArrayList<TypeValueObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.oneclassify_item, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_name.setText(mList.get(position).getDictName());
		// Set on every bind, including false, because a recycled row keeps the selected state of
		// the row it showed before.
		holder.tv_name.setSelected(position == index);
		return v;
	}

	protected class ViewHolder {
		private TextView tv_name;
	}
}
