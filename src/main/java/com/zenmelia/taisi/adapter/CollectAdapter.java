/*
 * List adapter that fills collect_item rows with one item's nickname, grade, years, area, subject,
 * prize and collection counts, note and photo. getView inflates a row only when none is recycled,
 * keeps its child views in a ViewHolder set as the row's tag, and then rewrites every view from
 * the item at that position. The delete icon follows each item's isSelect flag.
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
import com.zenmelia.taisi.obj.CollectObj;

import java.util.ArrayList;

public class CollectAdapter extends BaseListAdapter<CollectObj>{

	public CollectAdapter(Context context, ArrayList<CollectObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row pays for inflation and lookups; a recycled convertView already carries
		// its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_item, null);
			holder.tv_teacherNickname = (TextView) convertView.findViewById(R.id.tv_teacherNickname);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_teacherYear = (TextView) convertView.findViewById(R.id.tv_teacherYear);
			holder.tv_rangeArea = (TextView) convertView.findViewById(R.id.tv_rangeArea);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_prizeNums = (TextView) convertView.findViewById(R.id.tv_prizeNums);
			holder.tv_collectionNums = (TextView) convertView.findViewById(R.id.tv_collectionNums);
			holder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_V = (ImageView) convertView.findViewById(R.id.iv_V);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is set on each call because a recycled row still shows the previous item's
		// values.
		holder.tv_teacherNickname.setText(mList.get(position).getNickName());
		holder.tv_grade.setText(mList.get(position).getGrade());
		holder.tv_teacherYear.setText(mList.get(position).getTeacherYear());
		holder.tv_rangeArea.setText(mList.get(position).getArea());
		holder.tv_subject.setText(mList.get(position).getSubject());
		holder.tv_prizeNums.setText(mList.get(position).getPrizeNums());
		holder.tv_collectionNums.setText(mList.get(position).getCollectionNums());
		holder.tv_introduction.setText(mList.get(position).getNote());
		// An empty path falls back to def_people, which also replaces a photo left by a recycled
		// row.
		if(!TextUtils.isEmpty(mList.get(position).getImagePath()))
			ImageLoader.getInstance().displayImage("http://img.example/upload/"+mList.get(position).getImagePath(), holder.iv_pic, options);
		else
			holder.iv_pic.setImageResource(R.drawable.def_people);
		// The badge image is the same v1 for every row.
		holder.iv_V.setImageResource(R.drawable.v1);
		// Both branches set visibility, so a recycled row never keeps another item's delete state.
		if(!mList.get(position).isSelect())
		 holder.iv_delete.setVisibility(View.GONE);
		else
			holder.iv_delete.setVisibility(View.VISIBLE);
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_prizeNums,tv_collectionNums,tv_teacherNickname,tv_grade,tv_teacherYear,tv_rangeArea,tv_subject,tv_introduction;
		private ImageView iv_delete,iv_pic,iv_V;
	}
}
