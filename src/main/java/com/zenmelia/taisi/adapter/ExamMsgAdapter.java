/*
 * Shows post entries in a list, one row per ContentObj, reusing rows through a ViewHolder tag.
 * Each bind sets the name, publish time, type, course, teacher and key-point texts, a verification
 * badge and a picture. The publish-time value also picks its own text colour, so entries marked as
 * today stand out from older ones.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.ContentObj;

import java.util.ArrayList;

/**
 * 帖子列表适配器类
 * 
 */
public class ExamMsgAdapter extends BaseListAdapter<ContentObj> {

	
	/**
	 * topiclist becomes the base adapter's mList; row count and order follow it.
	 */
	public ExamMsgAdapter(Context context, ArrayList<ContentObj> topiclist) {
		super(context, topiclist, -1);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_exammsg, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_publishTime = (TextView) convertView
					.findViewById(R.id.tv_publishTime);
			holder.tv_firstType = (TextView) convertView
					.findViewById(R.id.tv_firstType);
			holder.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
			holder.tv_teacher_name = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);
			holder.tv_importKnowlege = (TextView) convertView
					.findViewById(R.id.tv_importKnowlege);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.iv_v1=(ImageView) convertView.findViewById(R.id.iv_v1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position).getName());
		// Only the exact string "今天" gets the highlight colour; any other value, null included,
		// gets the grey one. The colour is set in both branches because a recycled row keeps its
		// previous colour.
		if("今天".equals(mList.get(position).getPublishTime())){
			holder.tv_publishTime.setTextColor(context.getResources().getColor(R.color.tff4e00));
		}else{
			holder.tv_publishTime.setTextColor(context.getResources().getColor(R.color.ta2a2a2));
		}
		holder.tv_publishTime.setText(mList.get(position).getPublishTime());
		holder.tv_firstType.setText(mList.get(position).getFirstType());
		holder.tv_course.setText(mList.get(position).getCourseName());
		holder.tv_teacher_name.setText(mList.get(position).getTeacher_name());
		holder.tv_importKnowlege.setText(mList.get(position).getImportKnowlege());
		// The badge shows only when the audit status is exactly "1". Otherwise it is GONE, so an
		// unverified row leaves no gap.
		if("1".equals(mList.get(position).getAuditStatus())){
			holder.iv_v1.setVisibility(View.VISIBLE);
		}else{
			holder.iv_v1.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(mList.get(position).getImageUrl())){
			holder.img.setImageResource(R.drawable.noimg);
		}
		// A non-empty image name loads from the fixed files base URL with the inherited options.
		// An empty one ends on the default course drawable.
		if(!TextUtils.isEmpty(mList.get(position).getImageUrl())) {
			ImageLoader.getInstance().displayImage(
					"http://app.example/files/" + mList.get(position).getImageUrl(),
					holder.img, options);
		}else {
			holder.img.setImageResource(R.drawable.def_couse);
		}
		
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_name, tv_publishTime, tv_firstType,tv_course,tv_teacher_name,tv_importKnowlege;
		private ImageView img,iv_v1;
	}

}
