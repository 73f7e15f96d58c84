/*
 * List adapter that fills recommand_item rows with a course's name, teacher, grade, price, hours,
 * score, note and cover image, plus new, hot and preferential badges. Rows are recycled through a
 * ViewHolder kept in the view tag, and every view is rewritten on each getView call so no values
 * from a previous item remain.
 */
package com.zenmelia.taisi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.RecommendObj;

import java.util.ArrayList;

/**
 * Rows are inflated with a null parent, which this annotation keeps lint from flagging.
 */
@SuppressLint("InflateParams")
public class CourseConsultAdapter extends BaseListAdapter<RecommendObj>{

	public CourseConsultAdapter(Context context, ArrayList<RecommendObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated and its child views looked up once; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recommand_item,
					null);
			holder.tv_courseName=(TextView) convertView.findViewById(R.id.tv_courseName);
			holder.tv_teacherName=(TextView) convertView.findViewById(R.id.tv_teacherName);
			holder.tv_LV=(TextView) convertView.findViewById(R.id.tv_LV);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score=(TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_new=(ImageView) convertView.findViewById(R.id.iv_new);
			holder.iv_hot=(ImageView) convertView.findViewById(R.id.iv_hot);
			holder.iv_hui=(ImageView) convertView.findViewById(R.id.iv_hui);
			holder.ll_prent=(LinearLayout) convertView.findViewById(R.id.ll_prent);
            convertView.setTag(holder);
		}else
	           holder = (ViewHolder) convertView.getTag();
		holder.tv_courseName.setText(mList.get(position).getName());
		holder.tv_teacherName.setText(mList.get(position).getTeacherNickname());
		holder.tv_price.setText(mList.get(position).getPrice());
		holder.tv_time.setText(mList.get(position).getCourseHour());
		holder.tv_score.setText(mList.get(position).getPrizeNums());
		holder.tv_content.setText(mList.get(position).getNote());
		holder.tv_LV.setText(mList.get(position).getGrade());
		
		// The cover URL is the upload prefix plus the item's path; an empty path shows def_couse
		// instead.
		if(!TextUtils.isEmpty(mList.get(position).getImageUrl())){
			 ImageLoader.getInstance().displayImage("http://img.example/upload/"
			 +mList.get(position).getImageUrl(), holder.iv_pic, options);
		}else{
			holder.iv_pic.setImageResource(R.drawable.def_couse);
		}
		// Each badge shows only when its field is exactly "1"; "0", any other text or null hides
		// it, since "1".equals never throws on null.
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
	/**
	 * Holds the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	protected class ViewHolder {
		private TextView tv_courseName,tv_teacherName,tv_LV,tv_price,tv_time,tv_score,tv_content;
		private ImageView iv_pic,iv_new,iv_hot,iv_hui;
		private LinearLayout ll_prent;
	}
}
