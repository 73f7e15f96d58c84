/*
 * Binds course recommendation records to ListView rows, one row per list entry. getView inflates a
 * row only when no recycled view is passed in, caches its child views in a ViewHolder stored as
 * the row's tag, and takes that holder back from the tag on later calls. Every call then rewrites
 * the texts, the cover image and three badge icons from the item at that position. This full
 * rewrite is needed because a recycled row still shows the previous item's data.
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

/**
 * 课程推荐列表适配器
 * 
 */
public class CourseRecommendAdapter extends BaseListAdapter<RecommendObj> {

	/**
	 * The list becomes the base adapter's mList, which getView reads by position, so the rows
	 * follow its order and size.
	 */
	public CourseRecommendAdapter(Context context, ArrayList<RecommendObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null view means the list has no row to recycle, so a new one is inflated and its child
		// lookups are done once here rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.couserecommend_item, null);
			holder.tv_courseName = (TextView) convertView
					.findViewById(R.id.tv_courseName);
			holder.tv_teacherName = (TextView) convertView
					.findViewById(R.id.tv_teacherName);
			holder.tv_LV = (TextView) convertView.findViewById(R.id.tv_LV);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_new=(ImageView)convertView.findViewById(R.id.iv_new);
			holder.iv_hot=(ImageView)convertView.findViewById(R.id.iv_hot);
			holder.iv_hui=(ImageView)convertView.findViewById(R.id.iv_hui);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_courseName.setText(mList.get(position).getName());
		holder.tv_teacherName.setText(mList.get(position).getTeacherNickname());
		holder.tv_price.setText(mList.get(position).getPrice());
		holder.tv_time.setText(mList.get(position).getCourseHour());
		holder.tv_content.setText(mList.get(position).getContent());
		holder.tv_LV.setText(mList.get(position).getGrade());
		
		// A null or empty image name falls back to the bundled default cover. Otherwise the name
		// is appended to a fixed files base URL and loaded through the shared ImageLoader with the
		// inherited options. Setting the default here keeps a recycled row from showing another
		// course's cover.
		if(!TextUtils.isEmpty(mList.get(position).getImageUrl())) {
			ImageLoader.getInstance().displayImage(
					"http://app.example/files/" + mList.get(position).getImageUrl(),
					holder.iv_pic, options);
		} else {
			holder.iv_pic.setImageResource(R.drawable.def_couse);
		}
		
		// Each badge shows only when its flag is exactly the string "1"; any other value, null
		// included, hides it with GONE so it takes no space. Both branches must set visibility
		// because a recycled row keeps its last state.
		if("1".equals(mList.get(position).getIsNew())){
			holder.iv_new.setImageResource(R.drawable.new_icon);
			holder.iv_new.setVisibility(View.VISIBLE);
		}else{
			holder.iv_new.setVisibility(View.GONE);
		}
		
		if("1".equals(mList.get(position).getIshot())){
			holder.iv_hot.setImageResource(R.drawable.re);
			holder.iv_hot.setVisibility(View.VISIBLE);
		}else{
			holder.iv_hot.setVisibility(View.GONE);
		}
		
		if("1".equals(mList.get(position).getIspreferential())){
			holder.iv_hui.setImageResource(R.drawable.hui);
			holder.iv_hui.setVisibility(View.VISIBLE);
		}else{
			holder.iv_hui.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding a recycled row needs no
	 * findViewById calls.
	 */
	protected class ViewHolder {
		private TextView tv_courseName, tv_teacherName, tv_LV, tv_price,
				tv_time, tv_score,tv_content;
		private ImageView iv_new,iv_hot,iv_hui,iv_pic;
	}

}
