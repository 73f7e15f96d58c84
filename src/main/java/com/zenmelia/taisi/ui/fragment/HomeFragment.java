/*
 * Home tab: each data load asks the server for the app version, the banner ads and the home course
 * categories, and then either the student record or the notice status, depending on the logged-in
 * role. Every request goes out through a BaseAsyncTask, and the number it is given is the one
 * onSuccess switches on to handle the reply. Banner and category replies are cached through
 * setBannerList and setTypehomeList. onFail and onCancel fall back to those caches, so a failed
 * request can still show earlier items. A student reply can lead on to the notice check, and
 * onResume rechecks the unread-message dot each time the tab is shown.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseFragment;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.BannerAdapter;
import com.zenmelia.taisi.adapter.TypeAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BannerObj;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.obj.VersionObj;
import com.zenmelia.taisi.ui.home.CourseConsultActivity;
import com.zenmelia.taisi.ui.home.ExamWaysActivity;
import com.zenmelia.taisi.ui.home.FindTeacherActivity;
import com.zenmelia.taisi.ui.home.RecommendActivity;
import com.zenmelia.taisi.ui.msg_center.MsgcenterActivity;
import com.zenmelia.taisi.ui.select.SelectCityActivity;
import com.zenmelia.taisi.ui.signin.NoticeActivity;
import com.zenmelia.taisi.ui.webview.BannerWebActivity;
import com.zenmelia.taisi.widget.BannerPager;
import com.zenmelia.taisi.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "HomeFragment";
	private TextView tv_left;
	private ImageView iv_reddot;
	private ImageView iv_right;
	private ImageView iv_exam;
	private ImageView iv_findteacher;
	private BannerPager bp_homebanner;
	private LinearLayout ll_dots;
	private MyGridView gv_homelist;
	/**
	 * Rows shown by the banner pager. They are filled only by appending the cached banner list in
	 * the code 9 branches, and are then handed to BannerAdapter in initAd.
	 */
	private ArrayList<BannerObj> bannerList;
	private BannerAdapter bannerAdapter;
	private TypeAdapter adapter;
	/**
	 * Backing list of the category grid. TypeAdapter is built over this same instance, so it is
	 * changed in place and followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<TypeValueObj> list;
	/**
	 * uri is the update URL from the version reply (code 55); while it stays null, getData repeats
	 * the version check. version holds the installed versionName, which is sent as versionCode.
	 */
	private String uri, version;

	public HomeFragment() {
		super(R.layout.fag_home, NoTitle);
	}

	/**
	 * This uses tv_left, so findView must already have run. The unread-message request (code 62)
	 * is sent on every resume, so the red dot is rechecked each time the tab comes back.
	 */
	@Override
	public void onResume() {
		if (getCity() != null) {
			tv_left.setText(getCity().getCityName());
		}
		findmyNewMsgCount();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			startActivity(SelectCityActivity.class);
			break;
		case R.id.iv_right:// 消息中心
			startActivity(MsgcenterActivity.class);
			break;
		case R.id.iv_findteacher:
			startActivity(FindTeacherActivity.class);
			break;
		case R.id.iv_exam:
			startActivity(ExamWaysActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * The version check is skipped once a version reply has set uri. A null teacher object is
	 * taken to mean a student is logged in, so the student record is fetched first. Its reply
	 * (code 61) then chooses between the recommendation screen and the notice check, while a
	 * teacher goes straight to the notice check.
	 */
	@Override
	protected void getData() {
		if (uri == null) {
			try {
				getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		findAdvertList();
		getTypeValue("code_course_first", 10);
		if (getTeacherObj() == null) {
			findStudentById();
		} else {
			findNoticeStatus();
		}
	}

	/**
	 * Reads the installed versionName from PackageManager. getPackageInfo can throw
	 * NameNotFoundException, which getData catches and prints.
	 */
	private void getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		version = packInfo.versionName;
		getVersion(version);
	}

	/**
	 * Sends the installed version name as versionCode with versionType 2; the reply is handled in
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
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		iv_reddot = (ImageView) findViewById(R.id.iv_reddot);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);
		iv_exam = (ImageView) findViewById(R.id.iv_exam);
		iv_exam.setOnClickListener(this);
		iv_findteacher = (ImageView) findViewById(R.id.iv_findteacher);
		iv_findteacher.setOnClickListener(this);
		bannerList = new ArrayList<BannerObj>();
		list = new ArrayList<TypeValueObj>();
		bp_homebanner = (BannerPager) findViewById(R.id.bp_homebanner);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		gv_homelist = (MyGridView) findViewById(R.id.gv_homelist);
		adapter = new TypeAdapter(getActivity(), list);
		gv_homelist.setAdapter(adapter);
		// arg2 is the clicked grid position. It indexes list directly because the grid adapter is
		// built over that list, and the category id is passed on to CourseConsultActivity.
		gv_homelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(CourseConsultActivity.class, list.get(arg2)
						.getId());
			}
		});
	}

	/**
	 * Builds a new BannerAdapter over bannerList each time a banner reply or fallback arrives,
	 * turns on auto scrolling and draws one dot per banner in ll_dots.
	 */
	private void initAd() {
		bannerAdapter = new BannerAdapter(bannerList, getActivity());
		bp_homebanner.setAdapter(bannerAdapter);
		bp_homebanner
				.setOnSingleTouchListener(new BannerPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int position) {
						// Pager positions run past the list size, so the position is wrapped: with
						// 3 banners, position 100 maps to 100 % 3 = 1, the second banner.
						startActivity(BannerWebActivity.class,
								bannerList.get(position % bannerList.size()));
					}
				});
		bp_homebanner.setCanScroll(true);
		bp_homebanner.startScroll(getActivity());
		bp_homebanner.setFocusable(true);
		bp_homebanner.setFocusableInTouchMode(true);
		bp_homebanner.requestFocus();
		bp_homebanner.setOvalLayout(getActivity(), ll_dots, bannerList.size(),
				R.drawable.sl_dot_homebanner);
		bannerAdapter.notifyDataSetChanged();
		// The pager opens at item 100, which the touch handler above maps back into range with the
		// same modulo.
		bp_homebanner.setCurrentItem(100);
	}

	@Override
	protected void refreshView() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 9: // 广告列表
			ArrayList<BannerObj> obj = (ArrayList<BannerObj>) res.getObject();
			// An empty reply leaves the previously cached banner list in place, so older banners
			// are shown rather than none. A non-empty reply replaces the cache before it is copied
			// into bannerList.
			if (obj.size() > 0) {
				setBannerList(obj);
			}
			if (getBannerList() != null) {
				bannerList.addAll(getBannerList());
				initAd();
			}
			break;
		case 10: // 获取首页分类
			ArrayList<TypeValueObj> tvObj = (ArrayList<TypeValueObj>) res
					.getObject();
			// The grid list is cleared before refilling so repeated replies do not stack. As with
			// banners, an empty reply keeps the cached categories.
			list.clear();
			if (tvObj.size() > 0) {
				setTypehomeList(tvObj);
			}
			if (getTypehomeList() != null) {
				list.addAll(getTypehomeList());
			}
			adapter.notifyDataSetChanged();
			break;
		case 62:// 新消息
			// The payload is deserialized as a plain Object, and in that case Gson turns JSON
			// numbers into Double, hence the cast. Any count above zero shows the red dot.
			Double dotNums = (Double) res.getObject();
			if (dotNums > 0) {
				iv_reddot.setVisibility(View.VISIBLE);
			} else{
				iv_reddot.setVisibility(View.GONE);
			}
			break;
		case 63:// 通知状态
			Boolean isNotice = (Boolean) res.getObject();
			if (isNotice) {
				startActivity(NoticeActivity.class);
			}
			break;
		case 55:
			VersionObj versionObj = (VersionObj) res.getObject();
			// Once a non-null update URL is stored here, getData stops repeating the version
			// check, even when no update exists.
			uri = versionObj.getUpdateUrl();
			if (versionObj.isNewVersion()) {
				showDialogVer();
			}
			break;
		case 61: // 根据id查询学生信息
			StuObj stu = (StuObj) res.getObject();
			setStuObj(stu);
			// A showCourseStatus of "1" sends the student to RecommendActivity instead of the
			// notice check. Any other value, including null, goes on to findNoticeStatus.
			if ("1".equals(stu.getShowCourseStatus())) {
				startActivity(RecommendActivity.class);
			} else {
				findNoticeStatus();
			}
			break;
		}
	}

	/**
	 * Update prompt: confirming opens uri in a browser through ACTION_VIEW. If uri is empty or
	 * null, the confirm button does nothing.
	 */
	public void showDialogVer() {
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
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onFail(BaseModel res) {
		// A failure is handled as a cancel, so both paths fall back to the cached lists.
		super.onFail(res);
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		// Only the banner and category requests get a fallback here; other reply codes are left to
		// the base class.
		switch (res.getInfCode()) {
		case 9: // 广告列表
			if (getBannerList() != null) {
				bannerList.addAll(getBannerList());
				initAd();
			}
			break;
		case 10: // 获取首页分类
			if (getTypehomeList() != null) {
				list.addAll(getTypehomeList());
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * The student id takes precedence as userId, and the teacher id is used only when no student
	 * object is set. findmyNewMsgCount and findNoticeStatus choose the user the same way.
	 */
	private void findAdvertList() {
		Type t = new TypeToken<BaseModel<ArrayList<BannerObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<BannerObj>> task = new BaseAsyncTask<ArrayList<BannerObj>>(
				this, t, 9);
		HashMap<String, String> params = new HashMap<String, String>();
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(params);
	}

	private void findmyNewMsgCount() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 62,
				false);
		HashMap<String, String> params = new HashMap<String, String>();
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(params);
	}

	private void findNoticeStatus() {
		Type t = new TypeToken<BaseModel<Object>>() {}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 63,
				false);
		HashMap<String, String> params = new HashMap<String, String>();
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(params);
	}

	/**
	 * type is the category code sent to the server, and code is the reply number onSuccess
	 * switches on; getData uses 10 for the home categories.
	 */
	private void getTypeValue(String type, int code) {
		Type t = new TypeToken<BaseModel<ArrayList<TypeValueObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<TypeValueObj>> task = new BaseAsyncTask<ArrayList<TypeValueObj>>(
				this, t, code, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", type);
		task.execute(params);
	}
	
	/**
	 * Called only when no teacher is set. It reads the student id directly, so it expects a
	 * student object to be present.
	 */
	private void findStudentById() {
		Type t = new TypeToken<BaseModel<StuObj>>() {
		}.getType();
		BaseAsyncTask<StuObj> task = new BaseAsyncTask<StuObj>(this,
				t, 61, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("modelId", getStuObj().getStudentId());// 用户id
		task.execute(params);
	}
}
