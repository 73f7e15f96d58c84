/*
 * Shows one teacher's or organization's profile, with three tabs: info, course list and plan list.
 * From the page the user can also collect the teacher, call them, view ratings and share the
 * profile. Every server request goes through BaseAsyncTask with a numeric code, and onSuccess
 * switches on that code: 20 loads the profile, 17 and 18 load pages of courses and plan
 * attachments, and 19 toggles collection. The course and plan tabs share one ListView, one
 * pull-to-refresh view and one page counter, and they do nothing until the profile has loaded.
 * Sharing fills a ShareObj from the loaded profile and hands it to ShareSDK; the SDK callbacks are
 * posted through UIHandler into handleMessage, which shows notifications that are removed after a
 * delay.
 */
package com.zenmelia.taisi.ui.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.artifex.mupdf.MuPDFActivity;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.PlanAdapter;
import com.zenmelia.taisi.adapter.RecommendAdapter;
import com.zenmelia.taisi.finals.OtherFinals;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.AttachmentTeachObj;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.obj.ShareObj;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.widget.PopupWindowView;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, pull-to-refresh, share-result and handler callback, so every listener set
 * in this class points back here.
 */
public class TeacherDetatilsActivity extends BaseInteractActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PlatformActionListener,
		Handler.Callback {
	/**
	 * Tab indexes passed to titleSelect.
	 */
	public static final int TEACHERINFO = 0;
	public static final int COURSEINFO = 1;
	public static final int PLAN = 2;
	/**
	 * Read from the intent extra "data" in getData; it is the only input used to fetch the
	 * profile.
	 */
	private String teacherId;
	/**
	 * Stays null until the code-20 response arrives, so any handler that reads it must check for
	 * null first.
	 */
	private TeacherObj teacherObj;// 传递过来的老师
	private FrameLayout fl_teacherdetatils, fl_plan;
	private TextView tv_teacherinfo, tv_courseinfo, tv_plan;
	private ImageView iv_head, iv_lv, iv_sex, iv_call;
	/**
	 * Created lazily on the first click and reused; each share overwrites its platform, content,
	 * URL and image path.
	 */
	private ShareObj shareData;
	// 老师信息
	private TextView tv_id, tv_name, tv_grade, tv_area, tv_uprate, tv_note, tv_subject, tv_rangearea, tv_serviceway;
	private TextView tv_coursenumber, tv_finishschool, tv_major, tv_titlename, tv_teacheryear, tv_prise;
	private RatingBar rb_ratingBar;
	private LinearLayout ll_prent, ll_wxpyq, ll_wechat, ll_xlwb, ll_ratdown, ll_ratbtn, ll_titlename, ll_major,
			ll_finishschool;
	private ListView lv_plan;
	private PlanAdapter adapter;
	private RecommendAdapter courseAdapter;
	/**
	 * Backing list for the plan adapter; a page-0 response clears it and later pages are appended
	 * to it.
	 */
	private ArrayList<AttachmentTeachObj> list;
	private ArrayList<RecommendObj> courseList;
	private View shareView, ratView;
	private TextView tv_sharecancel;
	/**
	 * One popup slot shared by the share sheet and the rating popup; each dismiss listener clears
	 * it, so only one of them can be open at a time.
	 */
	private PopupWindowView pwv;
	private RatingBar rb_ratingBarZH, rb_ratingBarZY, rb_ratingBarJX, rb_ratingBarTD, rb_ratingBarFS, rb_ratingBarCJ;
	private PullToRefreshView listview;
	/**
	 * One counter shared by the course and plan lists; a tab switch or a pull-down resets it to 0
	 * and a pull-up increments it.
	 */
	private int page = 0;// 课程请求分页

	/**
	 * Passes the layout resource to the base activity, which inflates it.
	 */
	public TeacherDetatilsActivity() {
		super(R.layout.act_teacherdetatils);
	}

	@Override
	public void onClick(View v) {
		// Stays empty unless one of the three share targets was tapped; the shared tail of this
		// method only runs a share when it is non-empty.
		String platName = "";
		switch (v.getId()) {
		case R.id.tv_teacherinfo:
			titleSelect(TEACHERINFO);
			break;
		case R.id.tv_courseinfo:
			titleSelect(COURSEINFO);
			break;
		case R.id.tv_plan:
			titleSelect(PLAN);
			break;
		case R.id.iv_collect:
			// Collecting is ignored until the profile has loaded and the server has reported a
			// collection state.
			if (teacherObj == null || TextUtils.isEmpty(teacherObj.getIsCollection())) {

				return;
			}
			// Sends the opposite of the current state: "0" requests "1" and any other value
			// requests "0". The local flag is flipped only in onSuccess case 19.
			if ("0".equals(teacherObj.getIsCollection())) {
				attentionTeacherByTeacherId(teacherObj.getTeacherId(), "1");
			} else {
				attentionTeacherByTeacherId(teacherObj.getTeacherId(), "0");
			}
			break;
		case R.id.iv_share:
			// A tap while a popup is already showing does nothing; a new window is built only when
			// the slot is empty.
			if (pwv == null) {
				pwv = new PopupWindowView(this, w, h, shareView, ll_prent, 1);
				pwv.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						pwv = null;
					}
				});

			}
			break;
		case R.id.ll_wxpyq:
			platName = WechatMoments.NAME;
			break;
		case R.id.ll_wechat:
			platName = Wechat.NAME;
			break;
		case R.id.ll_xlwb:
			platName = SinaWeibo.NAME;
			break;
		case R.id.tv_sharecancel:
			pwv.popupWindowDismiss();
			break;
		case R.id.ll_ratbtn:

			// The rating popup needs the loaded profile, because its six bars are filled from it.
			if (pwv == null && teacherObj != null) {
				pwv = new PopupWindowView(this, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, ratView, ll_ratdown, 2);
				pwv.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						pwv = null;
					}
				});
				// The six detail bars are set only when the overall evaluation is present;
				// otherwise they keep their previous values.
				if (!TextUtils.isEmpty(teacherObj.getEvalution())) {
					rb_ratingBarZH.setRating(Float.parseFloat(teacherObj.getEvalution()));
					rb_ratingBarZY.setRating(Float.parseFloat(teacherObj.getTeacherZY()));
					rb_ratingBarJX.setRating(Float.parseFloat(teacherObj.getTeacherJX()));
					rb_ratingBarTD.setRating(Float.parseFloat(teacherObj.getTeacherTD()));
					rb_ratingBarFS.setRating(Float.parseFloat(teacherObj.getTeacherFS()));
					rb_ratingBarCJ.setRating(Float.parseFloat(teacherObj.getTeacherCJ()));
				}
			}
			break;
		case R.id.iv_call:
			// 点击拨打老师电话
			if (teacherObj != null && !TextUtils.isEmpty(teacherObj.getTeacherPhone())) {
				// ACTION_CALL dials directly instead of opening the dialer, which needs the
				// phone-call permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ teacherObj.getTeacherPhone()));
				startActivity(phoneIntent);
			}
			break;
		}
		// Runs after every click, but the object is only filled when a share target set platName.
		if (shareData == null) {
			shareData = new ShareObj();
		}
		// Each message starts with a label, the name, area, subject and the service-way text
		// already on screen, and ends with the invite code and site.
		if (!TextUtils.isEmpty(platName) && teacherObj != null) {
			shareData.setPlatName(platName);
			String countent;
			// The Moments text keeps only the first 7 characters of the joined string. The label
			// "老师推荐:" is 5 characters, so just 2 characters of the name remain before "...".
			if (platName.equals(WechatMoments.NAME)) {
				countent = ("老师推荐:" + teacherObj.getName() + "," + teacherObj.getRangeArea() + ","
						+ teacherObj.getSubject() + "," + tv_serviceway.getText().toString()).substring(0, 7)
						+ "..." + ",邀请码:" + getLoginObj().getInviteCode() + ",www.tutor-portal.example";
			} else if (platName.equals(Wechat.NAME)) {
				// The WeChat friend text keeps the first 10 characters: the 5-character label plus
				// 5 more, then "...".
				countent = ("老师推荐:" + teacherObj.getName() + "," + teacherObj.getRangeArea() + ","
						+ teacherObj.getSubject() + "," + tv_serviceway.getText().toString()).substring(0, 10)
						+ "..." + ",邀请码:" + getLoginObj().getInviteCode() + ",www.tutor-portal.example";
			} else {
				// Any other platform, here Sina Weibo, gets the full untruncated text.
				countent = "老师推荐:" + teacherObj.getName() + "," + teacherObj.getRangeArea() + ","
						+ teacherObj.getSubject() + "," + tv_serviceway.getText().toString() + ",邀请码:"
						+ getLoginObj().getInviteCode() + ",www.tutor-portal.example";
			}
			shareData.setContent(countent);
			shareData.setUrl("www.tutor-portal.example");
			// With a head image, the share uses the file that ImageLoader cached on disk for the
			// same media URL that initData displayed.
			if (!TextUtils.isEmpty(teacherObj.getImagePath())) {
				shareData.setImagePath(ImageLoader.getInstance().getDiskCache()
						.get("http://app.tutor-portal.example/media/" + teacherObj.getImagePath()).getAbsolutePath());
			} else {
				// Without a head image, a default picture under OtherFinals.DIR_IMG is used.
				shareData.setImagePath(OtherFinals.DIR_IMG + "defpeople_icon.jpg");
			}
			// Called only after all share fields are set, because share reads them all from
			// shareData.
			share();
		}

	}

	@Override
	public void onSuccess(BaseModel res) {
		// The info code equals the number passed to the BaseAsyncTask that made the request.
		switch (res.getInfCode()) {
		// Course page response; page 0 replaces the list and later pages append to it.
		case 17:
			@SuppressWarnings("unchecked")
			ArrayList<RecommendObj> course = (ArrayList<RecommendObj>) res.getObject();
			// Clearing before adding makes a reset or pull-down replace old rows instead of
			// duplicating them.
			if (page == 0) {
				courseList.clear();
			}
			// An empty later page steps the counter back, so the next pull-up asks for the same
			// page again. For example, if page 2 returns nothing, page drops to 1 and the next
			// footer refresh requests 2 again.
			if (course.isEmpty()) {
				if (page != 0) {
					page--;
				}
			} else {
				courseList.addAll(course);
			}
			courseAdapter.notifyDataSetChanged();
			break;
		// Plan attachment page response, handled with the same paging rules as the course list.
		case 18:
			@SuppressWarnings("unchecked")
			ArrayList<AttachmentTeachObj> attList = (ArrayList<AttachmentTeachObj>) res.getObject();
			if (page == 0) {
				list.clear();
			}
			if (attList.isEmpty()) {
				if (page != 0) {
					page--;
				}
			} else {
				list.addAll(attList);
			}
			adapter.notifyDataSetChanged();
			break;
		// The collection request succeeded, so the local flag is flipped and the screen is redrawn
		// to update the collect icon.
		case 19:
			if ("0".equals(teacherObj.getIsCollection())) {
				teacherObj.setIsCollection("1");
			} else {
				teacherObj.setIsCollection("0");
			}
			initData();
			break;
		// Profile response; it replaces teacherObj, and the course and plan tabs work only after
		// this has arrived.
		case 20:
			teacherObj = (TeacherObj) res.getObject();
			initData();
			break;

		}
	}

	@Override
	protected void getData() {
		// ShareSDK is initialised before any share can be attempted.
		ShareSDK.initSDK(this);
		// Reads the id and starts the profile fetch; onSuccess case 20 fills the screen.
		teacherId = (String) getIntent().getSerializableExtra("data");
		findTeacherById(teacherId);

	}

	@Override
	protected void findView() {
		// iv_collect and iv_share are not declared here; they come from the base activity's title
		// bar.
		iv_collect.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_teacherinfo = (TextView) findViewById(R.id.tv_teacherinfo);
		tv_teacherinfo.setOnClickListener(this);
		tv_courseinfo = (TextView) findViewById(R.id.tv_courseinfo);
		tv_courseinfo.setOnClickListener(this);
		tv_plan = (TextView) findViewById(R.id.tv_plan);
		tv_plan.setOnClickListener(this);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		ll_prent = (LinearLayout) findViewById(R.id.ll_prent);
		// The info views must be found before titleSelect or initData use them.
		findTeacherDetatil();
		fl_teacherdetatils = (FrameLayout) findViewById(R.id.fl_teacherdetatils);
		fl_plan = (FrameLayout) findViewById(R.id.fl_plan);
		// Selecting the info tab here also triggers a profile fetch with the current teacherId.
		titleSelect(TEACHERINFO);
		list = new ArrayList<AttachmentTeachObj>();
		courseList = new ArrayList<RecommendObj>();
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		lv_plan = (ListView) findViewById(R.id.lv_plan);
		adapter = new PlanAdapter(this, list);
		courseAdapter = new RecommendAdapter(this, courseList);
		LayoutInflater li = LayoutInflater.from(this);
		shareView = li.inflate(R.layout.share_view, null);
		tv_sharecancel = (TextView) shareView.findViewById(R.id.tv_sharecancel);
		tv_sharecancel.setOnClickListener(this);
		ll_wxpyq = (LinearLayout) shareView.findViewById(R.id.ll_wxpyq);
		ll_wxpyq.setOnClickListener(this);
		ll_wechat = (LinearLayout) shareView.findViewById(R.id.ll_wechat);
		ll_wechat.setOnClickListener(this);
		ll_xlwb = (LinearLayout) shareView.findViewById(R.id.ll_xlwb);
		ll_xlwb.setOnClickListener(this);
		// The rating popup view is inflated once; its six bars are looked up here and filled each
		// time the popup opens.
		ratView = li.inflate(R.layout.comment_item, null);
		rb_ratingBarZH = (RatingBar) ratView.findViewById(R.id.rb_ratingBarZH);
		rb_ratingBarZY = (RatingBar) ratView.findViewById(R.id.rb_ratingBarZY);
		rb_ratingBarJX = (RatingBar) ratView.findViewById(R.id.rb_ratingBarJX);
		rb_ratingBarTD = (RatingBar) ratView.findViewById(R.id.rb_ratingBarTD);
		rb_ratingBarFS = (RatingBar) ratView.findViewById(R.id.rb_ratingBarFS);
		rb_ratingBarCJ = (RatingBar) ratView.findViewById(R.id.rb_ratingBarCJ);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Only finds the info-tab views and wires the rating button. Nothing is filled here; initData
	 * does that once the profile arrives.
	 */
	private void findTeacherDetatil() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_lv = (ImageView) findViewById(R.id.iv_lv);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_name = (TextView) findViewById(R.id.tv_teachername);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_uprate = (TextView) findViewById(R.id.tv_uprate);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_subject = (TextView) findViewById(R.id.tv_teachersubject);
		tv_rangearea = (TextView) findViewById(R.id.tv_rangearea);
		tv_serviceway = (TextView) findViewById(R.id.tv_serviceway);
		tv_coursenumber = (TextView) findViewById(R.id.tv_coursenumber);
		tv_finishschool = (TextView) findViewById(R.id.tv_finishschool);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_teacheryear = (TextView) findViewById(R.id.tv_teacheryear);
		tv_prise = (TextView) findViewById(R.id.tv_prise);
		rb_ratingBar = (RatingBar) findViewById(R.id.rb_ratingBar);
		ll_ratdown = (LinearLayout) findViewById(R.id.ll_ratdown);
		ll_ratbtn = (LinearLayout) findViewById(R.id.ll_ratbtn);
		ll_titlename = (LinearLayout) findViewById(R.id.ll_titlename);
		ll_major = (LinearLayout) findViewById(R.id.ll_major);
		ll_finishschool = (LinearLayout) findViewById(R.id.ll_finishschool);
		ll_ratbtn.setOnClickListener(this);

	}

	/**
	 * Fills every info view from teacherObj, so it must only run after the profile is set. Type
	 * "1" is treated as a teacher, showing school, major and title rows; other types are shown as
	 * an organization with those rows hidden.
	 */
	private void initData() {
		// 初始化页面
		// 老师信息
		if (!TextUtils.isEmpty(teacherObj.getImagePath())) {
			displayImage(iv_head, "http://app.tutor-portal.example/media/" + teacherObj.getImagePath());
		} else {
			iv_head.setImageResource(R.drawable.def_people);
		}
		// The level badge is shown only when the audit status is "1".
		if ("1".equals(teacherObj.getAuditStatus())) {
			iv_lv.setVisibility(View.VISIBLE);
		} else {
			iv_lv.setVisibility(View.GONE);
		}
		if ("女".equals(teacherObj.getSex())) {
			iv_sex.setImageResource(R.drawable.sex1);
		} else {
			iv_sex.setImageResource(R.drawable.sex_icon);
		}
		tv_id.setText(teacherObj.getTeacherId());
		tv_name.setText(teacherObj.getNickName());

		tv_grade.setText(teacherObj.getGrade());
		tv_area.setText(teacherObj.getArea());
		if (!TextUtils.isEmpty(teacherObj.getUpRate())) {
			tv_uprate.setText("提分率:" + teacherObj.getUpRate());
		} else {
			tv_uprate.setText("");
		}
		tv_note.setText(teacherObj.getNote());
		tv_subject.setText(teacherObj.getSubject());
		tv_rangearea.setText(teacherObj.getRangeArea());
		tv_serviceway.setText(teacherObj.getServiceWay());
		tv_coursenumber.setText(teacherObj.getCourseNums());
		if ("1".equals(teacherObj.getType())) {
			ll_titlename.setVisibility(View.VISIBLE);
			ll_major.setVisibility(View.VISIBLE);
			ll_finishschool.setVisibility(View.VISIBLE);
			tv_finishschool.setText(teacherObj.getFinishSchool());
			tv_major.setText(teacherObj.getMajor());
			tv_titlename.setText(teacherObj.getTitle());
			tv_title.setText("老师详情");
			tv_teacherinfo.setText("老师信息");
		} else {
			tv_title.setText("机构详情");
			tv_teacherinfo.setText("机构信息");
			ll_titlename.setVisibility(View.GONE);
			ll_major.setVisibility(View.GONE);
			ll_finishschool.setVisibility(View.GONE);
		}
		tv_teacheryear.setText(teacherObj.getTeacherYearName());
		tv_prise.setText(teacherObj.getPrise());
		// The call button appears only when the pay flag is "1", so the call handler can only be
		// reached for such profiles.
		if ("1".equals(teacherObj.getIsPayFor())) {
			iv_call.setVisibility(View.VISIBLE);
		} else {
			iv_call.setVisibility(View.GONE);
		}
		if ("0".equals(teacherObj.getIsCollection())) {
			iv_collect.setSelected(false);
		} else {
			iv_collect.setSelected(true);
		}
		// Without an evaluation the overall bar shows 1.5 stars.
		if (!TextUtils.isEmpty(teacherObj.getEvalution())) {
			rb_ratingBar.setRating(Float.parseFloat(teacherObj.getEvalution()));
		} else {
			rb_ratingBar.setRating(Float.parseFloat("1.5"));
		}

	}

	/**
	 * Switches the highlighted tab and the visible frame, then loads data for the new tab; the
	 * course and plan tabs do nothing until the profile has loaded.
	 */
	private void titleSelect(int type) {
		switch (type) {
		case TEACHERINFO:// 老师
			tv_teacherinfo.setSelected(true);
			tv_courseinfo.setSelected(false);
			tv_plan.setSelected(false);
			// The info tab also refetches the profile, so a switch back shows fresh data.
			fl_teacherdetatils.setVisibility(View.VISIBLE);
			fl_plan.setVisibility(View.GONE);
			// 刷新数据
			findTeacherById(teacherId);
			break;
		case COURSEINFO:// 课程
			// Course and plan tabs need the teacher id from the loaded profile, so they ignore
			// taps until then.
			if (teacherObj == null) {

			} else {
				tv_teacherinfo.setSelected(false);
				tv_courseinfo.setSelected(true);
				tv_plan.setSelected(false);
				fl_teacherdetatils.setVisibility(View.GONE);
				fl_plan.setVisibility(View.VISIBLE);
				// Both list tabs reuse lv_plan, swapping the adapter and the item listener on each
				// switch.
				lv_plan.setAdapter(courseAdapter);
				// A tab switch always restarts paging at the first page.
				page = 0;
				findCourseListByTeacherId(teacherObj.getTeacherId());
				lv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 点击跳转到课程详情
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("flag", "0");
						// The position indexes courseList because courseAdapter is the adapter on
						// the list at this point.
						map.put("couseId", courseList.get(position).getCourseId());

						startActivity(CourseDetailsActivity.class, map);
					}
				});
			}
			break;
		case PLAN:// 计划
			if (teacherObj == null) {

			} else {
				tv_teacherinfo.setSelected(false);
				tv_courseinfo.setSelected(false);
				tv_plan.setSelected(true);
				fl_teacherdetatils.setVisibility(View.GONE);
				fl_plan.setVisibility(View.VISIBLE);
				// Switching to the plan adapter also moves pull-to-refresh to the plan list, since
				// onFooterRefresh chooses by which tab is selected.
				lv_plan.setAdapter(adapter);
				page = 0;
				// 刷新数据--
				findAttachmentTeachListByTeacherId(teacherObj.getTeacherId());
				lv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 点击打开教案
						HashMap<String, String> map = new HashMap<String, String>();
						// Each attachment opens in the PDF viewer from its media URL, with the
						// attachment name as the title.
						map.put("url", "http://app.tutor-portal.example/media/" + list.get(position).getPath());
						map.put("title", list.get(position).getName());
						startActivity(MuPDFActivity.class, map);
					}
				});
			}
			break;
		}
	}

	/**
	 * Requests the profile with code 20. The user id sent is the logged-in student's id when there
	 * is one, otherwise the logged-in teacher's id.
	 */
	private void findTeacherById(String teacherId) {
		Type t = new TypeToken<BaseModel<TeacherObj>>() {
		}.getType();
		BaseAsyncTask<TeacherObj> task = new BaseAsyncTask<TeacherObj>(TeacherDetatilsActivity.this, t,
				20, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}

		task.execute(params);
	}

	/**
	 * Requests the current course page with code 17; nextPage is the shared counter as text.
	 */
	private void findCourseListByTeacherId(String teacherId) {
		Type t = new TypeToken<BaseModel<ArrayList<RecommendObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<RecommendObj>> task = new BaseAsyncTask<ArrayList<RecommendObj>>(
				TeacherDetatilsActivity.this, t, 17, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		params.put("nextPage", page + "");

		task.execute(params);
	}

	/**
	 * Requests the current plan attachment page with code 18, using the same page counter as the
	 * course list.
	 */
	private void findAttachmentTeachListByTeacherId(String teacherId) {
		Type t = new TypeToken<BaseModel<ArrayList<AttachmentTeachObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AttachmentTeachObj>> task = new BaseAsyncTask<ArrayList<AttachmentTeachObj>>(
				TeacherDetatilsActivity.this, t, 18, true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		params.put("nextPage", page + "");

		task.execute(params);
	}

	/**
	 * Sends the desired collection state as "type", with code 19 and the same user id rule as the
	 * profile request.
	 */
	private void attentionTeacherByTeacherId(String teacherId, String type) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(TeacherDetatilsActivity.this, t,
				19, true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		params.put("type", type);
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}

		task.execute(params);
	}

	/**
	 * Pull-up: the spinner is stopped at once, and the next page is requested for whichever list
	 * tab is selected.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		listview.onFooterRefreshComplete();
		page++;
		// The selected state of the course tab decides which list is paged; any other state pages
		// the plan list.
		if (tv_courseinfo.isSelected()) {
			findCourseListByTeacherId(teacherObj.getTeacherId());
		} else {
			findAttachmentTeachListByTeacherId(teacherObj.getTeacherId());
		}

	}

	/**
	 * Pull-down: resets to page 0, so onSuccess clears the list before refilling it.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		page = 0;
		if (tv_courseinfo.isSelected()) {
			findCourseListByTeacherId(teacherObj.getTeacherId());
		} else {
			findAttachmentTeachListByTeacherId(teacherObj.getTeacherId());
		}
	}

	/**
	 * Posts a notification with the text of a string resource and, if cancelTime is positive,
	 * removes it after that many milliseconds. Any exception is printed and swallowed.
	 */
	private void showNotification(long cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
			// A fixed id lets each call cancel the previous notification before posting, so at
			// most one is shown.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			// The pending intent wraps an empty Intent and is used only to build the notification.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// The delayed message carries the manager and the id so that handleMessage can cancel
			// exactly this notification.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, TeacherDetatilsActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当即分享
	private void share() {
		// Picks the ShareSDK platform named in shareData and builds the params for its kind of
		// share.
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		// WeChat and Moments need the WeChat client; when the platform is not valid, a toast is
		// posted and nothing is shared.
		if ((WechatMoments.NAME.equals(shareData.getPlatName()) || Wechat.NAME.equals(shareData.getPlatName()))
				&& !plat.isValid()) {
			Message msg = new Message();
			msg.what = MSG_TOAST;
			msg.obj = getString(R.string.wechat_client_inavailable);
			UIHandler.sendMessage(msg, this);
			return;
		}
		// Plain text is the default. An existing local image upgrades the share to an image, and a
		// URL upgrades it to a web page. Because onClick always sets a URL, a found image file
		// gives SHARE_WEBPAGE.
		int shareType = Platform.SHARE_TEXT;
		// The local file is checked first; the image URL branch is only used when no local file
		// exists.
		if (!TextUtils.isEmpty(shareData.getImagePath()) && (new File(shareData.getImagePath())).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else {
				if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			}
		} else {
			if (!TextUtils.isEmpty(shareData.getImageUrl())) {
				shareType = Platform.SHARE_IMAGE;
				if (!TextUtils.isEmpty(shareData.getUrl())) {
					shareType = Platform.SHARE_WEBPAGE;
				} else {
					if (shareData.getImagePath().endsWith(".gif")) {
						shareType = Platform.SHARE_EMOJI;
					}
				}
			}
		}

		// The "sharing" notice is shown only when the running class is exactly this activity, not
		// a subclass.
		if (TeacherDetatilsActivity.class.equals(getClass())) {
			showNotification(2000, R.string.sharing);
		}

		// Results come back to onComplete, onError or onCancel on this activity.
		plat.setPlatformActionListener(this);
		Platform.ShareParams sp = null;
		// The Weibo params get the image URL here; their text and image path are set after the
		// chain.
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new SinaWeibo.ShareParams();
			((SinaWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new TencentWeibo.ShareParams();
			((TencentWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			// The WeChat params carry the share type, text, URL and image path, and return early,
			// so the shared text step after the chain is skipped.
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			wechatSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				wechatSp.imagePath = shareData.getImagePath();
				wechatSp.imageUrl = shareData.getImageUrl();
			}
			wechatSp.text = shareData.getContent();
			wechatSp.url = shareData.getUrl();
			wechatSp.imagePath = shareData.getImagePath();
			plat.share(wechatSp);
			return;
		} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			// The Moments content goes into the title field rather than text, and this branch also
			// returns early.
			WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			momentsSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				momentsSp.imagePath = shareData.getImagePath();
				momentsSp.imageUrl = shareData.getImageUrl();
			}
			if (teacherObj != null) {
				momentsSp.title = shareData.getContent();
			}
			momentsSp.url = shareData.getUrl();
			momentsSp.imagePath = shareData.getImagePath();
			plat.share(momentsSp);
			return;
		}

		// Only the Weibo branches reach this point with sp assigned.
		sp.text = shareData.getContent();
		sp.imagePath = shareData.getImagePath();
		plat.share(sp);
	}

	/**
	 * Cancel is posted as arg1 2, with the action and platform, for handleMessage.
	 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Success is posted as arg1 1, with the result map as the payload.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Failure is posted as arg1 0, with the Throwable as the payload, so handleMessage can inspect
	 * its class name.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);

		ShareSDK.logDemoEvent(4, platform);
	}

	/**
	 * The "what" values used on UIHandler messages; handleMessage switches on them.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	/**
	 * Handles share results, delayed notification cancels and toasts. It returns false for every
	 * message.
	 */
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_ACTION_CALLBACK: {
			switch (msg.arg1) {
			// On success sharedata() is called first. Sina Weibo gets no success notice; other
			// platforms get a 2000 ms notice.
			case 1: {
				// 成功
				sharedata();
				if (SinaWeibo.NAME.equals(shareData.getPlatName())) {

				} else {
					showNotification(2000, R.string.ShareSuccess);
				}
			}
				break;
			case 0: {
				// 失败
				String expName = msg.obj.getClass().getSimpleName();
				// Missing-client and timeline-not-supported errors are matched by simple class
				// name and shown as "WeChat unavailable"; any other error shows a generic failure.
				if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)) {

					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
			}
				break;
			case 2: {
				// 取消
				showNotification(2000, R.string.ShareStop);
			}
				break;
			}
		}
			break;
		// Delayed cancel posted by showNotification: arg1 holds the notification id and obj holds
		// the manager.
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_TOAST: {
			showToast(String.valueOf(msg.obj));
		}
			break;
		}
		return false;
	}

}
