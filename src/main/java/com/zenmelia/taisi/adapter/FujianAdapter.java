/*
 * Lists attachment entries as single-text rows showing each attachment's name. Rows are reused
 * through a ViewHolder tag, so the text view is looked up once per inflated row.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.AttachmentTeachObj;

import java.util.ArrayList;

public class FujianAdapter extends BaseListAdapter<AttachmentTeachObj> {

	/**
	 * The attachment list is kept by the base adapter as mList, and each position shows that
	 * entry's name.
	 */
	public FujianAdapter(Context context,
			ArrayList<AttachmentTeachObj> attachmentlist) {
		super(context, attachmentlist, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fujian, null);
			holder.tv_fujian = (TextView) convertView.findViewById(R.id.tv_fujian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is rewritten on every bind because the row may be a recycled one showing
		// another attachment.
		holder.tv_fujian.setText(mList.get(position).getName());
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_fujian;
		private ImageView iv_img;
	}

}
