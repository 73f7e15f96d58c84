/*
 * Settings tab: most rows open their own screens, and the version row shows the installed
 * versionName and offers an update. getData reads the version and sends it to the server (reply
 * code 55). onSuccess stores the update URL and shows the "new" badge when a newer version exists.
 * A tap on the version row then asks whether to open that URL in a browser, or shows a toast when
 * the badge is not visible.
 */
package com.zenmelia.taisi.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseFragment;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.VersionObj;
import com.zenmelia.taisi.ui.more.AboutUsActivity;
import com.zenmelia.taisi.ui.more.GiudeActivity;
import com.zenmelia.taisi.ui.more.MsgBackActivity;
import com.zenmelia.taisi.ui.more.TeacherCooperationActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "MoreFragment";

	private LinearLayout ll_teamwork;
	private LinearLayout ll_backinfo;
	private LinearLayout ll_about;
	private LinearLayout ll_userguide;
	private LinearLayout ll_versioncode;
	private TextView tv_versionName;
	private TextView tv_new;
	/**
	 * uri holds the update URL from the latest version reply; version holds the installed
	 * versionName.
	 */
	private String uri, version;

	public MoreFragment() {
		super(R.layout.fag_more, NoTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_teamwork:// 教学合作
			startActivity(TeacherCooperationActivity.class);
			break;
		case R.id.ll_backinfo:// 信息反馈
			startActivity(MsgBackActivity.class);
			break;
		case R.id.ll_about:// 关于我们
			startActivity(AboutUsActivity.class);
			break;
		case R.id.ll_userguide:// 用户指南
			startActivity(GiudeActivity.class);
			break;
		case R.id.ll_versioncode:// 版本升级
			// The badge's visibility is the only record of the version check: it is shown only once
			// the check replies that an update exists.
			if (tv_new.getVisibility() == View.VISIBLE) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("发现新版本").setMessage("是否选择更新？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (!TextUtils.isEmpty(uri)) {
									if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
										uri = "http://" + uri;
									}
									Uri uri2 = Uri.parse(uri);
									Intent it = new Intent(Intent.ACTION_VIEW, uri2);
									startActivity(it);
									System.out.println("下载完成");
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				showToast("未发现更新版本！");
			}
			break;

		}
	}

	/**
	 * The version check runs on every data load here, so the badge and uri are refreshed each
	 * time.
	 */
	@Override
	protected void getData() {
		try {
			this.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
		version = packInfo.versionName;
		// tv_versionName is set here, so findView must already have run.
		tv_versionName.setText("版本升级  v" + version);
		this.getVersion(version);
	}

	/**
	 * Sends the installed versionName as versionCode with versionType 2; the reply is handled in
	 * onSuccess case 55.
	 */
	private void getVersion(String version) {
		Type t = new TypeToken<BaseModel<VersionObj>>() {
		}.getType();
		BaseAsyncTask<VersionObj> task = new BaseAsyncTask<VersionObj>(this, t,
				55);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("versionCode", version);
		params.put("versionType", "2");
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_versionName = (TextView) findViewById(R.id.tv_versionName);
		tv_new = (TextView) findViewById(R.id.tv_new);
		ll_teamwork = (LinearLayout) findViewById(R.id.ll_teamwork);
		ll_teamwork.setOnClickListener(this);
		ll_backinfo = (LinearLayout) findViewById(R.id.ll_backinfo);
		ll_backinfo.setOnClickListener(this);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		ll_userguide = (LinearLayout) findViewById(R.id.ll_userguide);
		ll_userguide.setOnClickListener(this);
		ll_versioncode = (LinearLayout) findViewById(R.id.ll_versioncode);
		ll_versioncode.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 55:
			VersionObj obj = (VersionObj) res.getObject();
			if (obj.isNewVersion()) {
				tv_new.setText("new");
				tv_new.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space in the row, and a tap on the
				// version row then shows the toast instead of the dialog.
				tv_new.setVisibility(View.INVISIBLE);
			}
			// Stored whatever the result, but it is read only by the dialog, which opens only
			// while the badge is visible.
			uri = obj.getUpdateUrl();
			break;
		}
	}

}
