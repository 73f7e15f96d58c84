/*
 * Lists AttachmentTeachObj entries in plan_item rows, showing only each entry's name. Rows are
 * recycled with a ViewHolder so the lookup of tv_name happens once per inflated view.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.AttachmentTeachObj;

import java.util.ArrayList;

/**
 * A teacher's plans: one plan file's name a row.
 */
public class PlanAdapter extends BaseListAdapter<AttachmentTeachObj> {

	public PlanAdapter(Context context, ArrayList<AttachmentTeachObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder attached as the tag.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.plan_item, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_name.setText(mList.get(position).getName());
		return v;
	}

	protected class ViewHolder {
		private TextView tv_name;
	}
}
