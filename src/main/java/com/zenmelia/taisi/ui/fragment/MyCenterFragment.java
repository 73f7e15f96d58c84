/*
 * Personal center tab: menu rows open the profile, course management and favourites screens, an
 * icon dials the service line, and an exit row logs out. Course management is shown only when a
 * teacher object is set. Confirming exit sets every cached user and list value to null through the
 * base setters, finishes the home activity and this fragment's activity, and starts LoginActivity.
 */
package com.zenmelia.taisi.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.taisi.BaseFragment;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.ui.center.CourseManagementActivity;
import com.zenmelia.taisi.ui.center.DataActivity;
import com.zenmelia.taisi.ui.center.MyCollectActivity;
import com.zenmelia.taisi.ui.signin.LoginActivity;

public class MyCenterFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "MyCenterFragment";

	private LinearLayout ll_mydata;
	private LinearLayout ll_coursemanage;
	private LinearLayout ll_collect;
	private ImageView iv_phone;
	private TextView tv_number;
	private TextView tv_exit;

	public MyCenterFragment() {
		super(R.layout.fag_mycenter, NoTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mydata:// 我的资料
			startActivity(DataActivity.class);
			break;
		case R.id.ll_coursemanage:// 课程管理
			startActivity(CourseManagementActivity.class);
			break;
		case R.id.ll_collect:// 我的收藏
			startActivity(MyCollectActivity.class);
			break;
		case R.id.iv_phone:// 拨打客服电话
			// ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE
			// permission; without it, startActivity throws a SecurityException.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "400-000-0000"));
			startActivity(phoneIntent);
			break;
		case R.id.tv_exit:// 退出应用
			showDialog();
			break;

		}
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void findView() {
		ll_mydata = (LinearLayout) findViewById(R.id.ll_mydata);
		ll_mydata.setOnClickListener(this);
		ll_coursemanage = (LinearLayout) findViewById(R.id.ll_coursemanage);
		ll_coursemanage.setOnClickListener(this);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		tv_number = (TextView) findViewById(R.id.tv_number);
		// The role is decided only by whether a teacher object exists; in every other case the
		// user counts as a student and course management is hidden.
		if (getTeacherObj() == null) {// 学生
			ll_coursemanage.setVisibility(View.GONE);
		} else {// 老师
			ll_coursemanage.setVisibility(View.VISIBLE);
		}
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		
	}

	@Override
	public void onSuccess(BaseModel res) {
		
	}
	
	/**
	 * The cancel listener is empty because AlertDialog buttons dismiss the dialog on their own.
	 */
	private void showDialog() {
	    new AlertDialog.Builder(getActivity())
	        .setMessage("是否退出应用?")
	        .setNegativeButton(R.string.cancel,
	            new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
	            })
	        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// All cached session data is set to null so the next login starts without the
					// previous user's student, teacher or list data.
					setStuObj(null);
		        	setTeacherObj(null);
		        	setBannerList(null);
				    setTypehomeList(null);
		        	setCityList(null);
				    setMsgList(null);
				    setTeacherList(null);
				    setContentList(null);
				    setCollectList(null);
				    // Both the home activity and the current one are finished, so only the login
				    // screen remains after logging out.
				    homeActivity.finish();
					startActivity(LoginActivity.class);
					getActivity().finish();
				}
	        })
	        .show();
	}
}
