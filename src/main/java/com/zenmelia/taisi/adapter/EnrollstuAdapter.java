/*
 * Shows enrolled-student records as list rows, recycling views through a ViewHolder tag. Each bind
 * overwrites the name, class type, count, phone, address and avatar from the item at that
 * position.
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
import com.zenmelia.taisi.obj.StuObj;

import java.util.ArrayList;

/**
 * 我的->报名学生列表适配器类
 * 
 */
public class EnrollstuAdapter extends BaseListAdapter<StuObj> {

	/**
	 * The caller's list is kept by the base adapter as mList, so changes to it show up the next
	 * time rows are bound.
	 */
	public EnrollstuAdapter(Context context, ArrayList<StuObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.enrollstu_item, null);
			holder.tv_stuname = (TextView) convertView
					.findViewById(R.id.tv_stuname);
			holder.tv_classtype = (TextView) convertView
					.findViewById(R.id.tv_classtype);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_stuname.setText(mList.get(position).getNickName());
		holder.tv_classtype.setText(mList.get(position).getStudentYearName());
		holder.tv_nums.setText(mList.get(position).getStudentTimes());
		holder.tv_tel.setText(mList.get(position).getStudentPhone());
		holder.tv_address.setText(mList.get(position).getStudentAddress());
		// A non-empty image name is loaded from the fixed files base URL. Otherwise the default
		// person drawable is set explicitly, so a recycled row never keeps another student's
		// avatar.
		if(!TextUtils.isEmpty(mList.get(position).getImageUrl())) {
			ImageLoader.getInstance().displayImage("http://app.example/files/"+mList.get(position).getImageUrl(), holder.iv_img, options);
        }else{
        	holder.iv_img.setImageResource(R.drawable.def_people);
        }
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row and reused for each later bind.
	 */
	protected class ViewHolder {
		private TextView tv_stuname, tv_classtype, tv_nums, tv_tel,tv_address;
		private ImageView iv_img;
	}

}
