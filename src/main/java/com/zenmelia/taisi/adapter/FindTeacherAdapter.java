/*
 * Lists teacher profiles as rows with a verification badge, an avatar and several profile texts,
 * reusing rows through a ViewHolder tag. Every field is rewritten on each bind so that recycled
 * rows never mix data from two teachers.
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
import com.zenmelia.taisi.obj.TeacherObj;

import java.util.ArrayList;

/**
 * 寻师列表适配器
 * 
 */
public class FindTeacherAdapter extends BaseListAdapter<TeacherObj> {

	public FindTeacherAdapter(Context context, ArrayList<TeacherObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.findteacher_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_teacherYear = (TextView) convertView.findViewById(R.id.tv_teacherYear);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_collectionnums = (TextView) convertView.findViewById(R.id.tv_collectionnums);
			holder.tv_prizenums = (TextView) convertView.findViewById(R.id.tv_prizenums);
			holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
			holder.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
			holder.iv_lv=(ImageView) convertView.findViewById(R.id.iv_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The badge is visible only for audit status "1". Null or any other value hides it with
		// GONE.
		if("1".equals(mList.get(position).getAuditStatus())){
			holder.iv_lv.setVisibility(View.VISIBLE);
		}else{
			holder.iv_lv.setVisibility(View.GONE);
		}
		
		// The avatar path is appended to the fixed files base URL when it is non-empty. Otherwise
		// the default person drawable is set, which clears a recycled avatar.
		if(!TextUtils.isEmpty(mList.get(position).getImagePath())) {
			ImageLoader.getInstance().displayImage("http://app.example/files/"+mList.get(position).getImagePath(), holder.iv_head_icon, options);
        }else{
        	holder.iv_head_icon.setImageResource(R.drawable.def_people);
        }
		// A null or empty nickname writes an empty string, so a reused row never keeps the
		// previous teacher's name.
		if(!TextUtils.isEmpty(mList.get(position).getNickName())){
			holder.tv_name.setText(mList.get(position).getNickName());
		}else{
			holder.tv_name.setText("");
		}
		// These values go to setText as returned by the getters, with no empty-value fallback.
		holder.tv_grade.setText(mList.get(position).getGrade());
		holder.tv_teacherYear.setText(mList.get(position).getTeacherYear());
		holder.tv_area.setText(mList.get(position).getArea());
		holder.tv_subject.setText(mList.get(position).getSubject());
		holder.tv_collectionnums.setText(mList.get(position).getCollectionNums());
		holder.tv_prizenums.setText(mList.get(position).getPrizeNums());
		holder.tv_note.setText(mList.get(position).getNote());
		return convertView;
	}

	/**
	 * Caches one row's child views so that binding a recycled row costs only setText and
	 * visibility calls.
	 */
	protected class ViewHolder {
		private TextView tv_name, tv_grade, tv_teacherYear,tv_area,
				tv_subject,tv_collectionnums,tv_prizenums, tv_note;
		private ImageView iv_head_icon, iv_lv;
	}

}
