/*
 * Shows one sign-in record per row. It writes each OsvoListObj's createTime into the single text
 * view of sign_in_item, with views cached in a ViewHolder held in the row's tag.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.OsvoListObj;

import java.util.ArrayList;

public class SignInAdapter extends BaseListAdapter<OsvoListObj> {

	public SignInAdapter(Context context, ArrayList<OsvoListObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.sign_in_item, null);
			holder.tv_signindate = (TextView) v.findViewById(R.id.tv_signindate);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// createTime goes in unformatted, exactly as returned, and is set on every bind so a
		// recycled row shows the current record.
		holder.tv_signindate.setText(mList.get(position).getCreateTime());
		return v;
	}

	protected class ViewHolder {
		private TextView tv_signindate;
	}
}
