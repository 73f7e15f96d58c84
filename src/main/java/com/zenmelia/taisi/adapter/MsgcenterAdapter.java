/*
 * Renders message-center entries with a read-state icon, the title, a formatted publish time and a
 * delete icon. The delete icon's visibility follows each item's select flag. Changing isSelect on
 * items and redrawing the list therefore shows or hides the delete icons row by row.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.MsgObj;
import com.zenmelia.taisi.util.CommonUtils;

import java.util.ArrayList;

/**
 * 我的->消息中心列表适配器类
 * 
 */
public class MsgcenterAdapter extends BaseListAdapter<MsgObj> {

	public MsgcenterAdapter(Context context, ArrayList<MsgObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_msg_center, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_yel = (ImageView) convertView.findViewById(R.id.iv_yel);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read status "1" shows the opened-envelope icon. Null or any other value shows the unread
		// icon, and both branches set it so recycled rows stay correct.
		if("1".equals(mList.get(position).getReadStatus())){
			holder.iv_yel.setImageResource(R.drawable.open);
		}else{
			holder.iv_yel.setImageResource(R.drawable.yel_email);
		}
		
		holder.tv_text.setText(mList.get(position).getTitle());
		// The publish time uses the same YYYYMMDDHHMM formatting through CommonUtils.getStrDate as
		// the points history.
		holder.tv_date.setText(CommonUtils.getStrDate(
				mList.get(position).getPublishTime(), CommonUtils.YYYYMMDDHHMM));
		
		// The delete icon is visible only for items whose select flag is true; all others hide it
		// with GONE.
		if(!mList.get(position).isSelect()){
			holder.iv_delete.setVisibility(View.GONE);
		}else{
			holder.iv_delete.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_text, tv_date, tv_yel;
		private ImageView iv_yel, iv_delete;
	}

}
