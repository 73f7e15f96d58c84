/*
 * Shows a list of plain strings, one per row in item_feedback, with no placeholder image. It
 * reuses the inflated row and its holder whenever the list hands back a recycled view.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.zenmelia.taisi.R;

/**
 * The feedback categories in MsgBackActivity's popup, one name per row.
 */
public class FeedBackAdapter extends BaseListAdapter<String> {

	public FeedBackAdapter(Context context, ArrayList<String> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder stored as the row's tag lets a recycled row skip findViewById; only the text
		// is set again.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_feedback, null);
			holder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call, so a recycled row never keeps the previous string.
		holder.tv_typename.setText(mList.get(position));
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_typename;
	}
}
