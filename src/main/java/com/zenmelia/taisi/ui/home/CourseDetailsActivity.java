/*
 * Shows one course's detail screen. getData reads the course id and a flag from the launching
 * intent and requests the course-and-teacher record; the flag decides whether findView shows the
 * related-course tab. Replies come back to onSuccess by interface code: 22 stores the record in
 * catObj and fills the course panel, and 23 loads a page of related courses into the list. catObj
 * is the shared state read by the tab fillers, the buy, call and rating handlers and the share
 * text. A share choice in onClick builds a ShareObj for share(); the ShareSDK callbacks post
 * messages that handleMessage turns into toasts or notifications.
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
import android.view.ViewGroup;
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

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.XGAdapter;
import com.zenmelia.taisi.finals.OtherFinals;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CourseAndTeacherObj;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.obj.ShareObj;
import com.zenmelia.taisi.ui.calendar.CalendarActivity;
import com.zenmelia.taisi.ui.order.SubmitOrdersActivity;
import com.zenmelia.taisi.widget.PopupWindowView;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程详情
 * 
 */
public class CourseDetailsActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, Handler.Callback,
		PlatformActionListener {
	/**
	 * Panel selectors for titleSelect: 0 is the course info panel, 1 the teacher panel and 2 the
	 * related-course list, matching tabs tv_type1 to tv_type3.
	 */
	public static final int COURSEDETAIS = 0;// 课程 详情
	public static final int TEACHERINFO = 1;// 老师 信息
	public static final int RELAVANTCOURSE = 2;// 相关课程
	/**
	 * Containers for the three panels; after any titleSelect call exactly one of them is VISIBLE.
	 */
	private FrameLayout fl_courseinfo, fl_teacherdetatils, fl_courseconsult;

	private TextView tv_type1, tv_type2, tv_type3;
	/**
	 * Divider views, each shown or hidden together with the matching ll_fieldN row in onSuccess.
	 */
	private View view1, view2, view3, view4, view5, view6;
	private ImageView iv_share, iv_collect;
	/**
	 * ll_prent anchors the share popup and ll_ratdown anchors the rating popup.
	 */
	private LinearLayout ll_prent, ll_wechat, ll_xlwb, ll_wxpyq, ll_ratbtn,
			ll_ratdown, ll_country, ll_field1, ll_field2, ll_field3, ll_field4,
			ll_field5, ll_field6;
	private ImageView iv_sex, iv_call;
	/**
	 * The one popup currently open, either share or rating. Each popup's dismiss listener resets
	 * it to null, and while it is non-null a second tap on iv_share or ll_ratbtn opens nothing.
	 */
	private PopupWindowView pwv;
	/**
	 * shareView and ratView are inflated once in findView and reused as the content of every popup
	 * built later.
	 */
	private View shareView, ratView, v_country;
	private TextView tv_sharecancel, tv_field1, tv_field2, tv_field3, tv_field4, tv_field5, tv_field6,
			tv_fieldName1, tv_fieldName2, tv_fieldName3, tv_fieldName4, tv_fieldName5, tv_fieldName6;

	// ratView
	private RatingBar rb_ratingBarZH, rb_ratingBarZY, rb_ratingBarJX,
			rb_ratingBarTD, rb_ratingBarFS, rb_ratingBarCJ;

	// 相关课程
	private ListView lv_courseconsult;
	/**
	 * Backing list for adapter; onSuccess case 23 fills it and the related-course item click reads
	 * it by position.
	 */
	private ArrayList<RecommendObj> list;
	private XGAdapter adapter;
	private PullToRefreshView listview;

	// 课程信息
	private ImageView iv_pic, iv_isnew, iv_isre, iv_ishui, iv_calendar;
	private TextView tv_name, tv_courseHour, tv_price, tv_courseId, tv_country,
			tv_subject, tv_studyYear, tv_content, tv_teachMemo, tv_preEffect,
			tv_courseLimit, tv_buy;
	private RatingBar rb_ratingBar, rb_courseratingBar;

	// 教师信息
	private ImageView iv_head, iv_lv;
	private TextView tv_id, tv_teachername, tv_grade, tv_area, tv_uprate,
			tv_note;
	private LinearLayout ll_major, ll_finishschool, ll_titlename;

	// 老师详情
	private TextView tv_teachersubject, tv_rangearea, tv_serviceway,
			tv_coursenumber, tv_finishschool, tv_major, tv_titlename,
			tv_teacheryear, tv_prise;
	private String courseId;
	private CourseAndTeacherObj catObj;
	/**
	 * Zero-based page index sent as "nextPage". It is reset to 0 by the tab and by a header pull,
	 * raised by a footer pull and stepped back when a later page comes back empty.
	 */
	private int page = 0;
	/**
	 * Taken from the intent's "flag"; "1" hides the related-course tab. The related-course click
	 * launches with "1", so a details screen opened from a related course offers no further
	 * related list.
	 */
	private String isVisb = "";

	// 分享
	private ShareObj shareData;
	/**
	 * Message codes dispatched by handleMessage; they are posted through UIHandler with this
	 * activity as the callback.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	/**
	 * Hands the screen's layout to the base activity.
	 */
	public CourseDetailsActivity() {
		super(R.layout.act_coursedetails);
	}

	@Override
	protected void getData() {
		// Expects a HashMap<String, String> holding "flag" and "couseId" (key spelled as written).
		// The related-course click handler writes the same keys.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		isVisb = map.get("flag");
		courseId = map.get("couseId");
		// Asynchronous; the reply reaches onSuccess with code 22, and catObj stays null until
		// then.
		findCourseById(courseId);

	}

	@Override
	protected void findView() {
		// The list has to exist before XGAdapter is built on it below.
		list = new ArrayList<RecommendObj>();
		tv_title.setText("课程详情");
		ll_field1=(LinearLayout) findViewById(R.id.ll_field1);
		ll_field2=(LinearLayout) findViewById(R.id.ll_field2);
		ll_field3=(LinearLayout) findViewById(R.id.ll_field3);
		ll_field4=(LinearLayout) findViewById(R.id.ll_field4);
		ll_field5=(LinearLayout) findViewById(R.id.ll_field5);
		ll_field6=(LinearLayout) findViewById(R.id.ll_field6);
		
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
		view4=findViewById(R.id.view4);
		view5=findViewById(R.id.view5);
		view6=findViewById(R.id.view6);
		
		tv_field1=(TextView) findViewById(R.id.tv_field1);
		tv_field2=(TextView) findViewById(R.id.tv_field2);
		tv_field3=(TextView) findViewById(R.id.tv_field3);
		tv_field4=(TextView) findViewById(R.id.tv_field4);
		tv_field5=(TextView) findViewById(R.id.tv_field5);
		tv_field6=(TextView) findViewById(R.id.tv_field6);
		
		tv_fieldName1=(TextView) findViewById(R.id.tv_fieldName1);
		tv_fieldName2=(TextView) findViewById(R.id.tv_fieldName2);
		tv_fieldName3=(TextView) findViewById(R.id.tv_fieldName3);
		tv_fieldName4=(TextView) findViewById(R.id.tv_fieldName4);
		tv_fieldName5=(TextView) findViewById(R.id.tv_fieldName5);
		tv_fieldName6=(TextView) findViewById(R.id.tv_fieldName6);

		// 标题
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type1.setOnClickListener(this);
		// Tab 1 starts selected, but titleSelect is not called here, so which panel shows first
		// comes from the layout.
		tv_type1.setSelected(true);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type2.setOnClickListener(this);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type3.setOnClickListener(this);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		// 课程详情 收藏
		iv_collect.setVisibility(View.GONE);

		fl_courseinfo = (FrameLayout) findViewById(R.id.fl_courseinfo);
		fl_teacherdetatils = (FrameLayout) findViewById(R.id.fl_teacherdetatils);
		fl_courseconsult = (FrameLayout) findViewById(R.id.fl_courseconsult);

		// 相关课程
		adapter = new XGAdapter(this, list);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		ll_prent = (LinearLayout) findViewById(R.id.ll_prent);
		
		// Relies on isVisb having been set by getData; while it is still "" the third tab is
		// shown.
		if ("1".equals(isVisb)) {
			tv_type3.setVisibility(View.GONE);
		} else {
			tv_type3.setVisibility(View.VISIBLE);
		}
		// 电话
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		// 分享
		LayoutInflater li = LayoutInflater.from(this);
		// Inflated without a parent so the view can be handed to each new PopupWindowView.
		shareView = li.inflate(R.layout.share_view, null);
		tv_sharecancel = (TextView) shareView.findViewById(R.id.tv_sharecancel);
		tv_sharecancel.setOnClickListener(this);
		ll_wxpyq = (LinearLayout) shareView.findViewById(R.id.ll_wxpyq);
		ll_wxpyq.setOnClickListener(this);
		ll_wechat = (LinearLayout) shareView.findViewById(R.id.ll_wechat);
		ll_wechat.setOnClickListener(this);
		ll_xlwb = (LinearLayout) shareView.findViewById(R.id.ll_xlwb);
		ll_xlwb.setOnClickListener(this);

		lv_courseconsult = (ListView) findViewById(R.id.lv_courseconsult);
		lv_courseconsult.setAdapter(adapter);
		// Opens another instance of this screen for the tapped course, with flag "1" so that
		// instance hides its own related tab.
		lv_courseconsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("flag", "1");
				map.put("couseId", list.get(position).getCourseId());
				startActivity(CourseDetailsActivity.class, map);
			}
		});

		// Content of the teacher rating popup; the ll_ratbtn branch of onClick fills its six bars.
		ratView = li.inflate(R.layout.comment_item, null);
		rb_ratingBarZH = (RatingBar) ratView.findViewById(R.id.rb_ratingBarZH);
		rb_ratingBarZY = (RatingBar) ratView.findViewById(R.id.rb_ratingBarZY);
		rb_ratingBarJX = (RatingBar) ratView.findViewById(R.id.rb_ratingBarJX);
		rb_ratingBarTD = (RatingBar) ratView.findViewById(R.id.rb_ratingBarTD);
		rb_ratingBarFS = (RatingBar) ratView.findViewById(R.id.rb_ratingBarFS);
		rb_ratingBarCJ = (RatingBar) ratView.findViewById(R.id.rb_ratingBarCJ);
		// These two calls only look up views. The data is written later by initCourse and
		// initTeacherData, once catObj has arrived.
		findCourse();
		findTeacherDetatil();

	}

	/**
	 * Binds the course panel's views and wires the buy button to onClick.
	 */
	private void findCourse() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_isnew = (ImageView) findViewById(R.id.iv_isnew);
		iv_isre = (ImageView) findViewById(R.id.iv_isre);
		iv_ishui = (ImageView) findViewById(R.id.iv_ishui);
		iv_calendar = (ImageView) findViewById(R.id.iv_calendar);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_courseHour = (TextView) findViewById(R.id.tv_courseHour);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_courseId = (TextView) findViewById(R.id.tv_courseId);
		ll_country = (LinearLayout) findViewById(R.id.ll_country);
		v_country = findViewById(R.id.v_country);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_studyYear = (TextView) findViewById(R.id.tv_studyYear);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_teachMemo = (TextView) findViewById(R.id.tv_teachMemo);
		tv_preEffect = (TextView) findViewById(R.id.tv_preEffect);
		tv_courseLimit = (TextView) findViewById(R.id.tv_courseLimit);
		rb_courseratingBar = (RatingBar) findViewById(R.id.rb_courseratingBar);

		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
	}

	/**
	 * Fills the course panel from catObj.getCourseVo() and does nothing while catObj is null. It
	 * runs when the response for code 22 arrives and again each time tab 1 is chosen.
	 */
	private void initCourse() {
		if (catObj != null) {

			// The image path is relative and is prefixed with the server base; an empty path falls
			// back to the def_couse drawable.
			if (!TextUtils.isEmpty(catObj.getCourseVo().getImageUrl())) {
				displayImage(
						iv_pic,
						"http://app.courses.example/app/"
								+ catObj.getCourseVo().getImageUrl());
			} else {
				iv_pic.setImageResource(R.drawable.def_couse);
			}

			// Badge flags arrive as strings. Only "1" shows a badge; any other value, null
			// included, hides it.
			if ("1".equals(catObj.getCourseVo().getIsNew())) {
				iv_isnew.setVisibility(View.VISIBLE);
			} else {
				iv_isnew.setVisibility(View.GONE);
			}

			if ("1".equals(catObj.getCourseVo().getIshot())) {
				iv_isre.setVisibility(View.VISIBLE);
			} else {
				iv_isre.setVisibility(View.GONE);
			}

			if ("1".equals(catObj.getCourseVo().getIspreferential())) {
				iv_ishui.setVisibility(View.VISIBLE);
			} else {
				iv_ishui.setVisibility(View.GONE);
			}

			tv_name.setText(catObj.getCourseVo().getName());
			tv_courseHour.setText(catObj.getCourseVo().getCourseHour());
			tv_price.setText(catObj.getCourseVo().getPrice());
			tv_courseId.setText(catObj.getCourseVo().getCourseId());
			// The country row and its divider are hidden together when the country is empty, and
			// the old text is cleared.
			if (TextUtils.isEmpty(catObj.getCourseVo().getCountry())) {
				v_country.setVisibility(View.GONE);
				ll_country.setVisibility(View.GONE);
				tv_country.setText("");
			} else {
				v_country.setVisibility(View.VISIBLE);
				ll_country.setVisibility(View.VISIBLE);
				tv_country.setText(catObj.getCourseVo().getCountry());
			}

			tv_subject.setText(catObj.getCourseVo().getSubject());
			tv_studyYear.setText(catObj.getCourseVo().getStudyYear());
			tv_content.setText(catObj.getCourseVo().getContent());
			tv_teachMemo.setText(catObj.getCourseVo().getTeachMemo());
			tv_preEffect.setText(catObj.getCourseVo().getPreEffect());
			// Appends the day unit, so a limit of "30" shows as "30天".
			tv_courseLimit.setText(catObj.getCourseVo().getCourseLimit() + "天");

			// The score string is parsed as a float; when it is empty the bar keeps its current
			// rating.
			if (!TextUtils.isEmpty(catObj.getCourseVo().getEvalutionScore())) {
				rb_courseratingBar.setRating(Float.parseFloat(catObj
						.getCourseVo().getEvalutionScore()));
			}
			// Each initCourse call replaces this listener. The listener reads catObj when it is
			// clicked, not when it is set.
			iv_calendar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳入日历显示课程排课日期
					if (catObj.getCourseVo().getCourseDateList() != null
							&& catObj.getCourseVo().getCourseDateList().size() > 0) {
						// Copies each schedule entry's date string into a list for
						// CalendarActivity; a null or empty schedule shows a toast instead.
						ArrayList<String> dataList = new ArrayList<String>();
						for (int i = 0; i < catObj.getCourseVo()
								.getCourseDateList().size(); i++) {
							dataList.add(catObj.getCourseVo()
									.getCourseDateList().get(i).getCourseDate());
						}
						startActivity(CalendarActivity.class, dataList);
					} else {
						showToast("还没有排课日期");
					}

				}
			});

			// 老师登录时隐藏购买按钮
			if (getTeacherObj() != null) {
				tv_buy.setVisibility(View.GONE);
			} else {
				tv_buy.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds the teacher panel's views and wires the rating button ll_ratbtn to onClick.
	 */
	private void findTeacherDetatil() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_lv = (ImageView) findViewById(R.id.iv_lv);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_id = (TextView) findViewById(R.id.tv_id); 
		tv_teachername = (TextView) findViewById(R.id.tv_teachername);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_uprate = (TextView) findViewById(R.id.tv_uprate);
		tv_note = (TextView) findViewById(R.id.tv_note);
		// 评价
		rb_ratingBar = (RatingBar) findViewById(R.id.rb_ratingBar);
		ll_ratdown = (LinearLayout) findViewById(R.id.ll_ratdown);
		ll_ratbtn = (LinearLayout) findViewById(R.id.ll_ratbtn);
		ll_ratbtn.setOnClickListener(this);
		ll_titlename = (LinearLayout) findViewById(R.id.ll_titlename);
		ll_major = (LinearLayout) findViewById(R.id.ll_major);
		ll_finishschool = (LinearLayout) findViewById(R.id.ll_finishschool);

		tv_teachersubject = (TextView) findViewById(R.id.tv_teachersubject);
		tv_rangearea = (TextView) findViewById(R.id.tv_rangearea);
		tv_serviceway = (TextView) findViewById(R.id.tv_serviceway);
		tv_coursenumber = (TextView) findViewById(R.id.tv_coursenumber);
		tv_finishschool = (TextView) findViewById(R.id.tv_finishschool);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_teacheryear = (TextView) findViewById(R.id.tv_teacheryear);
		tv_prise = (TextView) findViewById(R.id.tv_prise);

	}

	/**
	 * Fills the teacher panel from catObj.getTeacherVo() and does nothing while catObj is null.
	 * Only titleSelect(TEACHERINFO) calls it, so the panel stays empty until tab 2 is tapped.
	 */
	private void initTeacherData() {
		if (catObj != null) {
			if (!TextUtils.isEmpty(catObj.getTeacherVo().getImagePath())) {
				displayImage(
						iv_head,
						"http://app.courses.example/app/"
								+ catObj.getTeacherVo().getImagePath());
			} else {
				iv_head.setImageResource(R.drawable.def_people);
			}

			// An audit status of "1" shows the iv_lv badge.
			if ("1".equals(catObj.getTeacherVo().getAuditStatus())) {
				iv_lv.setVisibility(View.VISIBLE);
			} else {
				iv_lv.setVisibility(View.GONE);
			}

			// "女" (female) selects sex1; any other value, null included, selects sex_icon.
			if ("女".equals(catObj.getTeacherVo().getSex())) {
				iv_sex.setImageResource(R.drawable.sex1);
			} else {
				iv_sex.setImageResource(R.drawable.sex_icon);
			}

			tv_id.setText(catObj.getTeacherVo().getTeacherId());
			tv_teachername.setText(catObj.getTeacherVo().getNickName());
			tv_grade.setText(catObj.getTeacherVo().getGrade());
			tv_area.setText(catObj.getTeacherVo().getArea());
			// Type "1" shows the school, major and title rows. onSuccess uses the same test to
			// label tab 2 as teacher info rather than institution info.
			if ("1".equals(catObj.getTeacherVo().getType())) {
				ll_titlename.setVisibility(View.VISIBLE);
				ll_major.setVisibility(View.VISIBLE);
				ll_finishschool.setVisibility(View.VISIBLE);
				tv_finishschool.setText(catObj.getTeacherVo().getFinishSchool());
				tv_major.setText(catObj.getTeacherVo().getMajor());
				tv_titlename.setText(catObj.getTeacherVo().getTitle());
			} else {
				ll_titlename.setVisibility(View.GONE);
				ll_major.setVisibility(View.GONE);
				ll_finishschool.setVisibility(View.GONE);

			}
			// An empty rate clears the label instead of showing the bare "提分率:" prefix.
			if (!TextUtils.isEmpty(catObj.getTeacherVo().getUpRate())) {
				tv_uprate.setText("提分率:" + catObj.getTeacherVo().getUpRate());
			} else {
				tv_uprate.setText("");
			}
			tv_note.setText(catObj.getTeacherVo().getNote());
			tv_teachersubject.setText(catObj.getTeacherVo().getSubject());
			tv_rangearea.setText(catObj.getTeacherVo().getRangeArea());
			tv_serviceway.setText(catObj.getTeacherVo().getServiceWay());
			tv_coursenumber.setText(catObj.getTeacherVo().getCourseNums());
			// These three are written again whatever the type, so the hidden rows still carry the
			// values.
			tv_finishschool.setText(catObj.getTeacherVo().getFinishSchool());
			tv_major.setText(catObj.getTeacherVo().getMajor());
			tv_titlename.setText(catObj.getTeacherVo().getTitle());

			tv_teacheryear.setText(catObj.getTeacherVo().getTeacherYear());
			tv_prise.setText(catObj.getTeacherVo().getPrise());
			// "0" clears the collected state; any other value, null included, marks it collected.
			if ("0".equals(catObj.getTeacherVo().getIsCollection())) {
				iv_collect.setSelected(false);
			} else {
				iv_collect.setSelected(true);
			}

			// An empty evaluation shows a default of 1.5 stars.
			if (!TextUtils.isEmpty(catObj.getTeacherVo().getEvalution())) {
				rb_ratingBar.setRating(Float.parseFloat(catObj.getTeacherVo()
						.getEvalution()));
			} else {
				rb_ratingBar.setRating(Float.parseFloat("1.5"));
			}

		}

	}

	@Override
	protected void refreshView() {

	}

	/**
	 * The switch handles the tapped view. The three share entries only set platName, and the block
	 * after the switch builds the share text and calls share() when platName is set and catObj is
	 * loaded.
	 */
	@Override
	public void onClick(View v) {
		String platName = "";
		switch (v.getId()) {
		case R.id.tv_type1:
			tv_type1.setSelected(true);
			tv_type2.setSelected(false);
			tv_type3.setSelected(false);
			titleSelect(COURSEDETAIS);
			break;
		case R.id.tv_type2:
			tv_type1.setSelected(false);
			tv_type2.setSelected(true);
			tv_type3.setSelected(false);
			titleSelect(TEACHERINFO);
			break;
		case R.id.tv_type3:
			tv_type1.setSelected(false);
			tv_type2.setSelected(false);
			tv_type3.setSelected(true);
			titleSelect(RELAVANTCOURSE);
			break;
		case R.id.iv_share:
			// Opens the share popup only when no popup is open.
			if (pwv == null) {
				pwv = new PopupWindowView(this, w, h, shareView, ll_prent,
						1);
				pwv.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Clearing the reference on dismiss lets the next tap build a new popup.
						pwv = null;
					}

				});

			}
			break;
		case R.id.tv_buy:
			// Nothing to order before the course response arrives.
			if (catObj == null) {
				break;
			}
			// Passes flag 1 and the whole course-and-teacher object to the order screen.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("flag", 1);
			map.put("catObj", catObj);
			startActivity(SubmitOrdersActivity.class, map);

			break;
		case R.id.ll_wxpyq:// 微信朋友圈
			platName = WechatMoments.NAME;
			break;
		case R.id.ll_wechat:// 微信好友
			platName = Wechat.NAME;
			break;
		case R.id.ll_xlwb:// 新浪微博
			platName = SinaWeibo.NAME;
			break;
		case R.id.tv_sharecancel:// 取消
			// Dismissing the popup runs its dismiss listener, which resets pwv to null.
			pwv.popupWindowDismiss();
			break;
		case R.id.ll_ratbtn:
			// Opens the rating popup only when no popup is open and the course record has loaded.
			if (pwv == null && catObj != null) {
				pwv = new PopupWindowView(this, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, ratView, ll_ratdown,
						2);
				pwv.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						pwv = null;
					}
				});
				// The five sub-scores are read only when the overall evaluation is non-empty;
				// otherwise the six bars keep their previous ratings.
				if (!TextUtils.isEmpty(catObj.getTeacherVo().getEvalution())) {
					rb_ratingBarZH.setRating(Float.parseFloat(catObj
							.getTeacherVo().getEvalution()));
					rb_ratingBarZY.setRating(Float.parseFloat(catObj
							.getTeacherVo().getTeacherZY()));
					rb_ratingBarJX.setRating(Float.parseFloat(catObj
							.getTeacherVo().getTeacherJX()));
					rb_ratingBarTD.setRating(Float.parseFloat(catObj
							.getTeacherVo().getTeacherTD()));
					rb_ratingBarFS.setRating(Float.parseFloat(catObj
							.getTeacherVo().getTeacherFS()));
					rb_ratingBarCJ.setRating(Float.parseFloat(catObj
							.getTeacherVo().getTeacherCJ()));
				}
			}
			break;
		case R.id.iv_call:
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission. Nothing happens without a loaded record and
			// a phone number.
			if (catObj != null && !TextUtils.isEmpty(catObj.getTeacherVo().getTeacherPhone())) {
				Intent phoneIntent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + catObj.getTeacherVo().getTeacherPhone()));
				startActivity(phoneIntent);
			}
			break;
		}

		// Created on every click, share or not, so shareData is never null once any view has been
		// clicked.
		if (shareData == null) {
			shareData = new ShareObj();
		}
		if (!TextUtils.isEmpty(platName) && catObj != null) {
			shareData.setPlatName(platName);
			String countent;
			// The two WeChat targets cut the joined text before adding the invite code. For
			// Moments the cut is 7 characters, so name "Math" gives "课程推荐:Ma"; for Wechat it is 10
			// characters, giving "课程推荐:Math,". Then "..." and the invite code follow. Other
			// platforms get the full text.
			if (platName.equals(WechatMoments.NAME)) {
				countent = ("课程推荐:"
						+ catObj.getCourseVo().getName()
						+ ","
						+ catObj.getCourseVo().getPrice()
						+ ","
						+ catObj.getCourseVo().getSubject() + ","
						+ catObj.getCourseVo().getStudyYear())
								.substring(0, 7) + "..." + ",邀请码:"
						+ getLoginObj().getInviteCode() + ",www.courses.example";
			} else if (platName.equals(Wechat.NAME)) {
				countent = ("课程推荐:"
						+ catObj.getCourseVo().getName()
						+ ","
						+ catObj.getCourseVo().getPrice()
						+ ","
						+ catObj.getCourseVo().getSubject() + ","
						+ catObj.getCourseVo().getStudyYear())
								.substring(0, 10) + "..." + ",邀请码:"
						+ getLoginObj().getInviteCode() + ",www.courses.example";
			} else {
				countent = "课程推荐:" + catObj.getCourseVo().getName() + ","
						+ catObj.getCourseVo().getPrice() + ","
						+ catObj.getCourseVo().getSubject() + ","
						+ catObj.getCourseVo().getStudyYear() + ",邀请码:"
						+ getLoginObj().getInviteCode() + ",www.courses.example";
			}
			shareData.setContent(countent);
			// Because a URL is always set here, share() picks a webpage share whenever a local
			// image file exists.
			shareData.setUrl("www.courses.example");
			// Takes the disk-cache file that the image loader keeps for the same URL displayImage
			// used. share() then checks that the file exists before choosing an image-based type.
			// Courses without an image use a default file under OtherFinals.DIR_IMG.
			if (!TextUtils.isEmpty(catObj.getCourseVo().getImageUrl())) {
				shareData.setImagePath(ImageLoader.getInstance().getDiskCache()
						.get("http://app.courses.example/app/"+catObj.getCourseVo().getImageUrl())
						.getAbsolutePath());
			} else {
				shareData.setImagePath(OtherFinals.DIR_IMG
						+ "defcouse_icon.jpg");
			}
			share();
		}
	}

	/**
	 * Shows one panel and refreshes its content. The course and teacher panels are refilled from
	 * the cached catObj; the related list is fetched again.
	 */
	private void titleSelect(int type) {
		switch (type) {
		case COURSEDETAIS:
			fl_courseinfo.setVisibility(View.VISIBLE);
			fl_teacherdetatils.setVisibility(View.GONE);
			fl_courseconsult.setVisibility(View.GONE);
			initCourse();
			break;
		case TEACHERINFO:
			fl_courseinfo.setVisibility(View.GONE);
			fl_teacherdetatils.setVisibility(View.VISIBLE);
			fl_courseconsult.setVisibility(View.GONE);

			initTeacherData();
			break;
		case RELAVANTCOURSE:
			fl_courseinfo.setVisibility(View.GONE);
			fl_teacherdetatils.setVisibility(View.GONE);
			fl_courseconsult.setVisibility(View.VISIBLE);

			// Choosing the tab always restarts at page 0, and the page-0 reply replaces the whole
			// list.
			page = 0;
			findRelationCourseByCourseId(courseId);
			break;

		default:
			break;
		}
	}

	/**
	 * Ends the pull indicator at once, before the reply, then asks for the next page. If that page
	 * is empty, onSuccess steps page back. For example, page 2 empty sets page back to 1, so the
	 * next pull asks for 2 again.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		listview.onFooterRefreshComplete();
		page++;
		findRelationCourseByCourseId(courseId);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts from page 0; the reply clears the list before adding results.
		listview.onHeaderRefreshComplete();
		page = 0;
		findRelationCourseByCourseId(courseId);
	}

	/**
	 * Dispatches on the interface code given to BaseAsyncTask: 22 is the course with its teacher,
	 * and 23 is one page of related courses.
	 */
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 22:
			catObj = (CourseAndTeacherObj) res.getObject();
			// The course object carries six optional named fields. Each field's row and divider
			// are shown with its value and name when its show flag is set, and hidden otherwise.
			RecommendObj obj=catObj.getCourseVo();
			if (obj.isCourseField1Show()) {
				ll_field1.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				tv_field1.setText(obj.getCourseField1());
				tv_fieldName1.setText(obj.getCourseField1Name());

			}else{
				ll_field1.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
			
			if (obj.isCourseField2Show()) {
				ll_field2.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				tv_field2.setText(obj.getCourseField2());
				tv_fieldName2.setText(obj.getCourseField2Name());

			}else{
				ll_field2.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
			}
			if (obj.isCourseField3Show()) {
				ll_field3.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				tv_field3.setText(obj.getCourseField3());
				tv_fieldName3.setText(obj.getCourseField3Name());

			}else{
				ll_field3.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
			}
			if (obj.isCourseField4Show()) {
				ll_field4.setVisibility(View.VISIBLE);
				view4.setVisibility(View.VISIBLE);
				tv_field4.setText(obj.getCourseField4());
				tv_fieldName4.setText(obj.getCourseField4Name());

			}else{
				ll_field4.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
			}
			if (obj.isCourseField5Show()) {
				ll_field5.setVisibility(View.VISIBLE);
				view5.setVisibility(View.VISIBLE);
				tv_field5.setText(obj.getCourseField5());
				tv_fieldName5.setText(obj.getCourseField5Name());

			}else{
				ll_field5.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
			}
			if (obj.isCourseField6Show()) {
				ll_field6.setVisibility(View.VISIBLE);
				view6.setVisibility(View.VISIBLE);
				tv_field6.setText(obj.getCourseField6());
				tv_fieldName6.setText(obj.getCourseField6Name());

			}else{
				ll_field6.setVisibility(View.GONE);
				view6.setVisibility(View.GONE);
			}
			// Labels tab 2 and fills the course panel. The teacher panel is not filled until tab 2
			// is chosen.
			if (catObj != null) {
				if ("1".equals(catObj.getTeacherVo().getType())) {
					tv_type2.setText("老师信息");
				} else {
					tv_type2.setText("机构信息");
				}
				initCourse();
			}
			break;

		case 23:
			ArrayList<RecommendObj> courselist = (ArrayList<RecommendObj>) res
					.getObject();

			// Page 0 replaces the list and later pages append to it. For example, pages 0 and 1
			// with 10 items each give 20 rows.
			if (page == 0) {
				list.clear();
			}
			if (!courselist.isEmpty()) {
				list.addAll(courselist);
			} else {
				// An empty later page undoes the increment from onFooterRefresh; an empty page 0
				// just leaves the list cleared.
				if (page != 0) {
					page--;
				}
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	/**
	 * 根据课程id查找课程
	 * 
	 * @param courseId
	 */
	private void findCourseById(String courseId) {
		// The TypeToken gives Gson the generic reply type BaseModel<CourseAndTeacherObj>, and code
		// 22 routes the reply back to onSuccess. userId is the student id when a student is logged
		// in, otherwise the teacher id.
		Type t = new TypeToken<BaseModel<CourseAndTeacherObj>>() {
		}.getType();
		BaseAsyncTask<CourseAndTeacherObj> task = new BaseAsyncTask<CourseAndTeacherObj>(
				this, t, 22, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(params);
	}

	/**
	 * 根据课程id查找相关课程
	 * 
	 * @param courseId
	 */
	private void findRelationCourseByCourseId(String courseId) {
		// Requests one page of related courses, with page sent as a decimal string; the reply
		// arrives under code 23.
		Type t = new TypeToken<BaseModel<ArrayList<RecommendObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<RecommendObj>> task = new BaseAsyncTask<ArrayList<RecommendObj>>(
				this, t, 23, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		params.put("nextPage", page + "");
		task.execute(params);
	}

	/**
	 * && binds tighter than ||, so non-WeChat platforms always proceed, while Wechat and
	 * WechatMoments proceed only when plat.isValid() is true; otherwise a toast message is posted.
	 */
	private void share() {
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		if (!WechatMoments.NAME.equals(shareData.getPlatName())
				&& !Wechat.NAME.equals(shareData.getPlatName())
				|| plat.isValid()) {
			// Text is the default. An existing local image file gives an image share, which
			// becomes a webpage share when a URL is set, or an emoji share when there is no URL
			// and the path ends in ".gif". A remote image URL follows the same steps. As onClick
			// sets both, a cached course image gives SHARE_WEBPAGE.
			int shareType = Platform.SHARE_TEXT;// 默认分享text
			if (!TextUtils.isEmpty(shareData.getImagePath())
					&& new File(shareData.getImagePath()).exists()) {
				shareType = Platform.SHARE_IMAGE;
				if (!TextUtils.isEmpty(shareData.getUrl())) {
					shareType = Platform.SHARE_WEBPAGE;
				} else if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			} else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
				shareType = Platform.SHARE_IMAGE;
				if (!TextUtils.isEmpty(shareData.getUrl())) {
					shareType = Platform.SHARE_WEBPAGE;
				} else if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			}

			if (TeacherDetatilsActivity.class.equals(this)) {
				showNotification(2000, R.string.sharing);
			}

			// Results come back to this activity's onComplete, onError and onCancel.
			plat.setPlatformActionListener(this);

			// Sina and Tencent fill the generic text and imagePath at the end of this method; the
			// two WeChat branches build their own params and return early.
			Platform.ShareParams sp = null;
			if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
				sp = new SinaWeibo.ShareParams();
				((SinaWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
			} else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
				sp = new TencentWeibo.ShareParams();
				((TencentWeibo.ShareParams) sp).imageUrl = shareData
						.getImageUrl();
			} else if (Wechat.NAME.equals(shareData.getPlatName())) {
				Wechat.ShareParams wechatSp = new Wechat.ShareParams();
				wechatSp.shareType = shareType;
				if (shareType == Platform.SHARE_IMAGE) {
					wechatSp.imagePath = shareData.getImagePath();
					wechatSp.imageUrl = shareData.getImageUrl();
				}
				wechatSp.text = shareData.getContent();
				wechatSp.url = shareData.getUrl();
				// imagePath is set again here whatever the share type, so it is always sent.
				wechatSp.imagePath = shareData.getImagePath();
				plat.share(wechatSp);
				return;
			} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
				WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
				momentsSp.shareType = shareType;
				if (shareType == Platform.SHARE_IMAGE) {
					momentsSp.imagePath = shareData.getImagePath();
					momentsSp.imageUrl = shareData.getImageUrl();
				}

				if (catObj != null) {
					// Moments receives the content as its title; no text field is set.
					momentsSp.title = shareData.getContent();
				}
				momentsSp.url = shareData.getUrl();
				momentsSp.imagePath = shareData.getImagePath();
				plat.share(momentsSp);
				return;
			}
			sp.text = shareData.getContent();
			sp.imagePath = shareData.getImagePath();
			plat.share(sp);
		} else {
			// Goes through UIHandler so handleMessage shows the toast.
			Message msg = new Message();
			msg.what = MSG_TOAST;
			msg.obj = getString(R.string.wechat_client_inavailable);
			UIHandler.sendMessage(msg, this);
		}
	}

	/**
	 * Posts a single notification under a fixed id with auto-cancel and an empty-intent
	 * PendingIntent. It then schedules MSG_CANCEL_NOTIFY to remove it after cancelTime
	 * milliseconds (2000 at every call site). Any exception is printed and swallowed.
	 */
	private void showNotification(int cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears any earlier notification under the same id before posting the new one.
			nm.cancel(165191050);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(165191050, notification);

			// With zero or a negative time no removal is scheduled, and the notification stays
			// until tapped.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = 165191050;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each ShareSDK callback only packs its outcome into a MSG_ACTION_CALLBACK message (arg1 is 1
	 * success, 0 error, 2 cancel; arg2 is the action) and posts it, so the notification work
	 * happens in handleMessage.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		// The result map rides along, but handleMessage does not read it for successes.
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		// The Throwable rides along so handleMessage can check its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, plat);
	}

	/**
	 * Returns false for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TOAST: {
			showToast(String.valueOf(msg.obj));
		}
			break;
		case MSG_ACTION_CALLBACK: {
			switch (msg.arg1) {
			case 1: {// 成功
				// Calls sharedata() first; a Sina Weibo success then shows no notification.
				sharedata();
				if (!SinaWeibo.NAME.equals(shareData.getPlatName())) {
					showNotification(2000, R.string.ShareSuccess);
				}
			}
				break;
			case 0: {// 失败
				// Matches by simple class-name string, so either WeChat client exception gives the
				// "client unavailable" text and every other error gives the generic failure text.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
			}
				break;
			case 2: {// 取消
				showNotification(2000, R.string.ShareStop);
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			// obj carries the NotificationManager and arg1 the id, both set in showNotification.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		return false;
	}
}
