/*
 * Binds RecommendObj entries into the same recommand_item layout as RecommendAdapter, recycling
 * rows through a ViewHolder held in the tag and overwriting every text, picture and badge on each
 * bind. Unlike that adapter, tv_content shows the object's content field rather than its note.
 */
package com.zenmelia.taisi.adapter;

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

public class XGAdapter extends BaseListAdapter<RecommendObj> {

	public XGAdapter(Context context, ArrayList<RecommendObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.recommand_item, null);
			holder.tv_courseName = (TextView) v.findViewById(R.id.tv_courseName);
			holder.tv_teacherName = (TextView) v.findViewById(R.id.tv_teacherName);
			holder.tv_LV = (TextView) v.findViewById(R.id.tv_LV);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) v.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);

			holder.iv_new = (ImageView) v.findViewById(R.id.iv_new);
			holder.iv_hot = (ImageView) v.findViewById(R.id.iv_hot);
			holder.iv_hui = (ImageView) v.findViewById(R.id.iv_hui);
			holder.ll_prent = (LinearLayout) v.findViewById(R.id.ll_prent);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Text values go in as returned; tv_LV takes the grade and tv_score takes the value of
		// getPrizeNums.
		holder.tv_courseName.setText(mList.get(position).getName());
		holder.tv_teacherName
				.setText(mList.get(position).getTeacherNickname());
		holder.tv_price.setText(mList.get(position).getPrice());
		holder.tv_time.setText(mList.get(position).getCourseHour());
		holder.tv_score.setText(mList.get(position).getPrizeNums());
		holder.tv_content.setText(mList.get(position).getContent());
		holder.tv_LV.setText(mList.get(position).getGrade());
		
		// A null or empty image path uses the default drawable, so a recycled row does not keep
		// another course's picture. Any other path is appended to a fixed base address.
		if (!TextUtils.isEmpty(mList.get(position).getImageUrl())) {
			ImageLoader
					.getInstance()
					.displayImage(
							"http://app.course.example/web/" + mList.get(position).getImageUrl(),
							holder.iv_pic, options);
		}else {
			holder.iv_pic.setImageResource(R.drawable.def_couse);
		}
		
		// A badge shows only for the string "1", and its drawable is reassigned each time. Any
		// other value, null included, hides it because equals is called on the literal.
		if ("1".equals(mList.get(position).getIsNew())) {
			holder.iv_new.setImageResource(R.drawable.new_icon);
			holder.iv_new.setVisibility(View.VISIBLE);
		} else {
			holder.iv_new.setVisibility(View.GONE);
		}
		if ("1".equals(mList.get(position).getIshot())) {
			holder.iv_hot.setImageResource(R.drawable.re);
			holder.iv_hot.setVisibility(View.VISIBLE);
		} else {
			holder.iv_hot.setVisibility(View.GONE);
		}
		if ("1".equals(mList.get(position).getIspreferential())) {
			holder.iv_hui.setImageResource(R.drawable.hui);
			holder.iv_hui.setVisibility(View.VISIBLE);
		} else {
			holder.iv_hui.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Caches the row's views once for each inflated row.
	 */
	protected class ViewHolder {
		private TextView tv_courseName, tv_teacherName, tv_price, tv_time,
				tv_score, tv_content,tv_LV;
		private ImageView iv_pic, iv_new, iv_hot, iv_hui;
		private LinearLayout ll_prent;
	}
}
