/*
 * Shows points-history entries, each row holding the change time, the change note and the points
 * change. Rows are reused through a ViewHolder tag.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.IntegralObj;
import com.zenmelia.taisi.util.CommonUtils;

import java.util.ArrayList;

/**
 * 我的->我的积分适配器类
 * 
 */
public class IntegralAdapter extends BaseListAdapter<IntegralObj> {

	/**
	 * The list becomes the base adapter's mList, read by position in getView.
	 */
	public IntegralAdapter(Context context, ArrayList<IntegralObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_integral, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The raw create time is converted by CommonUtils.getStrDate with the YYYYMMDDHHMM pattern
		// constant before display, so its stored form must be one that getStrDate accepts.
		holder.tv_date
				.setText(CommonUtils.getStrDate(
						mList.get(position).getCreateTime(),
						CommonUtils.YYYYMMDDHHMM));
		holder.tv_text.setText(mList.get(position).getChangeNotes());
		// The points change is shown exactly as returned, with no sign or unit added here.
		holder.tv_score.setText(mList.get(position).getChangePoints());
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_date, tv_text, tv_score;
	}

}
