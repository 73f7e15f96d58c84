/*
 * List adapter for cousemanage_item rows, recycled through a tagged ViewHolder like the course
 * consult list, showing a course's name, teacher, grade, price, hours, note, cover and badges. It
 * differs by shortening course names to four characters and showing finished orders over total
 * orders in tv_order.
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
import com.zenmelia.taisi.obj.RecommendObj;

import java.util.ArrayList;

public class CourseManagementAdapter extends BaseListAdapter<RecommendObj>{

	public CourseManagementAdapter(Context context, ArrayList<RecommendObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Inflation and view lookups happen only for a new row; recycled rows take the holder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cousemanage_item,
					null);
			holder.tv_courseName=(TextView) convertView.findViewById(R.id.tv_courseName);
			holder.tv_teacherName=(TextView) convertView.findViewById(R.id.tv_teacherName);
			holder.tv_LV=(TextView) convertView.findViewById(R.id.tv_LV);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_order=(TextView) convertView.findViewById(R.id.tv_order);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_new=(ImageView) convertView.findViewById(R.id.iv_new);
			holder.iv_hot=(ImageView) convertView.findViewById(R.id.iv_hot);
			holder.iv_hui=(ImageView) convertView.findViewById(R.id.iv_hui);
            convertView.setTag(holder);
		}else
	           holder = (ViewHolder) convertView.getTag();
		// Names longer than four characters keep their first four plus "...", so a six-character
		// name becomes four characters and three dots; shorter names show whole. getName must not
		// return null here.
		if(mList.get(position).getName().length()>4){
			String couseName=mList.get(position).getName().substring(0,4)+"...";
		holder.tv_courseName.setText(couseName);
		}else
			holder.tv_courseName.setText(mList.get(position).getName());
		holder.tv_teacherName.setText(mList.get(position).getTeacherNickname());
		holder.tv_price.setText(mList.get(position).getPrice());
		holder.tv_time.setText(mList.get(position).getCourseHour());
		// The two counts are joined as text, so 3 finished of 10 orders shows "3/10"; a null count
		// prints as "null".
		String finish=mList.get(position).getFinishOrderNums();
		String order=mList.get(position).getOrderNums();
		holder.tv_order.setText(finish+"/"+order);
		holder.tv_content.setText(mList.get(position).getNote());
		holder.tv_LV.setText(mList.get(position).getGrade());
		// An empty image path shows def_couse, which also clears a cover left by a recycled row.
		if(!TextUtils.isEmpty(mList.get(position).getImageUrl())){
			ImageLoader.getInstance().displayImage("http://img.example/upload/"+mList.get(position).getImageUrl(), holder.iv_pic, options);
		}else{
			holder.iv_pic.setImageResource(R.drawable.def_couse);
		}
		// Badges show only for the exact value "1"; null or anything else hides them, and setting
		// visibility in both branches stops recycled rows keeping old badges.
		if("1".equals(mList.get(position).getIsNew())){
			holder.iv_new.setImageResource(R.drawable.new_icon);
			holder.iv_new.setVisibility(View.VISIBLE);
		}else
			holder.iv_new.setVisibility(View.GONE);
		if("1".equals(mList.get(position).getIshot())){
			holder.iv_hot.setImageResource(R.drawable.re);
			holder.iv_hot.setVisibility(View.VISIBLE);
		}else
			holder.iv_hot.setVisibility(View.GONE);
		if("1".equals(mList.get(position).getIspreferential())){
			holder.iv_hui.setImageResource(R.drawable.hui);
			holder.iv_hui.setVisibility(View.VISIBLE);
			}else
				holder.iv_hui.setVisibility(View.GONE);
		return convertView;
	}
	protected class ViewHolder {
		private TextView tv_courseName,tv_teacherName,tv_LV,tv_price,tv_time,tv_order,tv_content;
		private ImageView iv_pic,iv_new,iv_hot,iv_hui;
	}
}
