/*
 * Shows the details of one exam guide and lets the user share it. getData sets up ShareSDK, reads
 * the ContentObj passed as the "data" extra and requests info code 47. onSuccess then fills the
 * views and two lists from the returned ExamVoObj. The share button opens a popup built in
 * findView. Picking a platform there fills a ShareObj from examVoObj and calls share(), which
 * picks the share type and parameters. ShareSDK callbacks wrap their results in messages sent
 * through UIHandler, and handleMessage turns them into notifications or a toast. The views must be
 * found before onSuccess or onClick can write to them.
 */
package com.zenmelia.taisi.ui.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zenmelia.taisi.adapter.CourseRecommendAdapter;
import com.zenmelia.taisi.adapter.FujianAdapter;
import com.zenmelia.taisi.finals.OtherFinals;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.AttachmentTeachObj;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.ContentObj;
import com.zenmelia.taisi.obj.ExamVoObj;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.obj.ShareObj;
import com.zenmelia.taisi.widget.CustomMeasureHeightListView;
import com.zenmelia.taisi.widget.PopupWindowView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 攻略（考试）详情页面
 */

public class StrategyDetailsActivity extends BaseInteractActivity implements
		View.OnClickListener, Handler.Callback, PlatformActionListener {
	/**
	 * Text views filled from examVoObj each time the info code 47 response arrives.
	 */
	private TextView tv_name, tv_publishTime, tv_firstType, tv_course,
			tv_teacher_name, tv_grade, tv_primary;
	private TextView tv_importKnowlege1;
	private LinearLayout ll_parent, ll_prent;
	private ImageView iv_collect, iv_share, img, img_V;
	/**
	 * These three platform rows and the cancel text belong to shareView, not to the activity
	 * layout.
	 */
	private LinearLayout ll_wxpyq, ll_wechat, ll_xlwb;
	private TextView tv_sharecancel;
	private CustomMeasureHeightListView lv_course, lv_fujian;
	private CourseRecommendAdapter adapter;
	private FujianAdapter adapter1;
	/**
	 * Set from examVoObj in onSuccess; the item click listeners index them by list position, so
	 * they must stay the same lists the adapters were built from.
	 */
	private ArrayList<RecommendObj> courseVolist;
	private ArrayList<AttachmentTeachObj> attachmentlist;

	private ExamVoObj examVoObj;
	private ContentObj obj;

	/**
	 * Popup currently on screen, cleared to null by its dismiss listener.
	 */
	private PopupWindowView pwv;
	private View shareView;
	/**
	 * Message codes read by handleMessage; for MSG_ACTION_CALLBACK, arg1 holds 1 for success, 2
	 * for cancel and 0 for error.
	 */
	private static final int MSG_ACTION_CALLBACK = 0x1;
	private static final int MSG_CANCEL_NOTIFY = 0x2;
	private static final int MSG_TOAST = 0x3;
	/**
	 * Created on the first click and then reused, so later shares overwrite its platform, content,
	 * url and image path.
	 */
	private ShareObj shareData;
	private int page;
	private ArrayList<ContentObj> content;

	public StrategyDetailsActivity() {
		super(R.layout.act_strategydetails);
	}

	@Override
	public void onClick(View v) {
		// platName stays empty for the share button and for cancel, so the sharing block below is
		// skipped for those clicks.
		String platName = "";
		switch (v.getId()) {
		case R.id.iv_share:// 分享
			// Shows shareView in a popup tied to ll_parent; w and h come from the base class.
			pwv = new PopupWindowView(this, w, h, shareView,
					ll_parent, 1);
			pwv.getwindow().setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							pwv = null;
						}
					});
			break;
		case R.id.ll_wxpyq:// 朋友圈
			platName = WechatMoments.NAME;
			break;
		case R.id.ll_wechat:// 微信好友
			platName = Wechat.NAME;
			break;
		case R.id.ll_xlwb: // 新浪微博
			platName = SinaWeibo.NAME;
			break;
		case R.id.tv_sharecancel:// 取消
			pwv.popupWindowDismiss();
			break;
		default:
			break;
		}

		if (shareData == null) {
			shareData = new ShareObj();
		}
		String countent;
		if (!(TextUtils.isEmpty(platName))) {
			// examVoObj is filled only by the info-code 47 response, so nothing is shared before it
			// arrives or when it failed. obj comes from the launching intent.
			if (obj != null && examVoObj != null) {
				shareData.setPlatName(platName);

				// Moments keeps only the first 7 characters of the joined text and WeChat the
				// first 10, then each adds "..." and the invite code. For example, with name 期末复习
				// the text starts 考试攻略:期末复习, and substring(0, 7) keeps 考试攻略:期末.
				if (platName.equals(WechatMoments.NAME)
						) {
					countent = ("考试攻略:" + examVoObj.getName() + ","
							+ examVoObj.getFirstType() + ","
							+ examVoObj.getCourse() + ","
							+ examVoObj.getImportKnowlege()).substring(0, 7)
							+ "..." + ",邀请码:"
							+ getLoginObj().getInviteCode() + ",www.edu-share.example";
				} else if (platName.equals(Wechat.NAME) ) {
					countent = ("考试攻略:" + examVoObj.getName() + ","
							+ examVoObj.getFirstType() + ","
							+ examVoObj.getCourse() + ","
							+ examVoObj.getImportKnowlege()).substring(0, 10)
							+ "..." + ",邀请码:"
							+ getLoginObj().getInviteCode() + ",www.edu-share.example";
				} else {
					// Sina Weibo gets the full untruncated text.
					countent = "考试攻略:" + examVoObj.getName() + ","
							+ examVoObj.getFirstType() + ","
							+ examVoObj.getCourse() + ","
							+ examVoObj.getImportKnowlege() + ",邀请码:"
							+ getLoginObj().getInviteCode()+ ",www.edu-share.example";
				}
				shareData.setContent(countent);
				shareData.setUrl("www.edu-share.example");
				// Looks up the disk-cache file for the same image URL that onSuccess displays.
				// share() later checks that this file exists before it treats the share as an
				// image share.
				if (!TextUtils.isEmpty(examVoObj.getImageUrl())) {
					shareData.setImagePath(ImageLoader.getInstance().getDiskCache()
							.get("http://app.edu-share.example/files/" + examVoObj.getImageUrl())
							.getAbsolutePath());
				} else {
					// Without an image name, a default picture under OtherFinals.DIR_IMG is used
					// instead.
					shareData.setImagePath(OtherFinals.DIR_IMG
							+ "defcouse_icon.jpg");
				}
				share();
			}
		}

	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only info code 47 is handled; any other code is ignored.
		switch (res.getInfCode()) {
		case 47:// 攻略详情
			examVoObj = (ExamVoObj) res.getObject();
			attachmentlist = examVoObj.getAttachmentVoList();
			courseVolist = examVoObj.getCourseVoList();
			tv_name.setText(examVoObj.getName());
			// A publish time equal to the literal 今天 (today) uses colour tff4e00; any other value
			// uses ta2a2a2.
			if (("今天").equals(examVoObj.getPublishTime())) {
				tv_publishTime.setTextColor(getResources().getColor(
						R.color.tff4e00));
			} else {
				tv_publishTime.setTextColor(getResources().getColor(
						R.color.ta2a2a2));
			}
			tv_publishTime.setText(examVoObj.getPublishTime());
			tv_firstType.setText(examVoObj.getFirstType());
			tv_course.setText(examVoObj.getCourse());
			tv_teacher_name.setText(examVoObj.getTeacher_name());
			tv_importKnowlege1.setText(examVoObj.getImportKnowlege());
			tv_grade.setText(examVoObj.getTeacherGrade());
			tv_primary.setText(examVoObj.getPrimary());
			// Loads the image from the files host plus the image name, or falls back to the
			// bundled def_couse drawable.
			if (!TextUtils.isEmpty(examVoObj.getImageUrl())) {
				ImageLoader.getInstance().displayImage("http://app.edu-share.example/files/" + examVoObj.getImageUrl(),
						img);
			} else {
				img.setImageResource(R.drawable.def_couse);
			}

			// Fresh adapters are built on every response, so the lists always show the latest
			// ExamVoObj.
			adapter = new CourseRecommendAdapter(this, courseVolist);

			lv_course.setAdapter(adapter);
			adapter1 = new FujianAdapter(this, attachmentlist);

			lv_fujian.setAdapter(adapter1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// ShareSDK is set up here, before any share can be started.
		ShareSDK.initSDK(this);
		// findExamVo reads obj.getExamId() straight away, so the launching intent must carry this
		// extra.
		obj = (ContentObj) getIntent().getSerializableExtra("data");
		findExamVo();
	}

	private void findExamVo() {
		Type type = new TypeToken<BaseModel<ExamVoObj>>() {
		}.getType();
		// The TypeToken lets the response be read as BaseModel<ExamVoObj>, and 47 is the info code
		// that onSuccess switches on.
		BaseAsyncTask<ExamVoObj> task = new BaseAsyncTask<ExamVoObj>(this,
				type, 47);
		HashMap<String, String> params = new HashMap<>();
		params.put("examId", obj.getExamId());
		// A logged-in student sends the student id; otherwise the teacher id is sent.
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else {
			params.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("攻略详情");
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		// INVISIBLE hides the collect icon but keeps its space in the layout.
		iv_collect.setVisibility(View.INVISIBLE);
		img_V = (ImageView) findViewById(R.id.img_V);

		lv_course = (CustomMeasureHeightListView) findViewById(R.id.lv_course);
		lv_fujian = (CustomMeasureHeightListView) findViewById(R.id.lv_fujian);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_publishTime = (TextView) findViewById(R.id.tv_publishTime);
		tv_firstType = (TextView) findViewById(R.id.tv_firstType);
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_primary = (TextView) findViewById(R.id.tv_primary);
		tv_importKnowlege1 = (TextView) findViewById(R.id.tv_importKnowlege1);
		img = (ImageView) findViewById(R.id.img);
		lv_fujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<>();
				// The attachment path is added to the files host URL, and the PDF opens in
				// MuPDFActivity with the attachment name as its title.
				map.put("url",
						"http://app.edu-share.example/files/" + attachmentlist.get(position).getPath());
				map.put("title", attachmentlist.get(position).getName());
				startActivity(MuPDFActivity.class, map);

			}
		});

		lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<>();
				// Opens the course screen with flag "1" and the course id under the key "couseId".
				map.put("flag", "1");
				map.put("couseId", courseVolist.get(position).getCourseId());
				startActivity(CourseDetailsActivity.class, map);
			}
		});

		ll_prent = (LinearLayout) findViewById(R.id.ll_prent);
		// Inflated once with no parent and reused by every popup created in onClick.
		shareView = LayoutInflater.from(this).inflate(R.layout.share_view, null);
		ll_wxpyq = (LinearLayout) shareView.findViewById(R.id.ll_wxpyq);
		ll_wxpyq.setOnClickListener(this);
		ll_wechat = (LinearLayout) shareView.findViewById(R.id.ll_wechat);
		ll_wechat.setOnClickListener(this);
		ll_xlwb = (LinearLayout) shareView.findViewById(R.id.ll_xlwb);
		ll_xlwb.setOnClickListener(this);
		tv_sharecancel = (TextView) shareView.findViewById(R.id.tv_sharecancel);
		tv_sharecancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	private void share() {
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		// WeChat and Moments go ahead only when the platform is valid. Otherwise the else branch
		// sends a MSG_TOAST telling the user the WeChat client is unavailable.
		if (!((WechatMoments.NAME.equals(shareData.getPlatName()) || Wechat.NAME
				.equals(shareData.getPlatName())) && !plat.isValid())) {
			// Text is the default share type. An existing image file upgrades it to image, then to
			// webpage if a url is set, or to emoji for a .gif path. onClick always sets the url,
			// so a cached image there gives SHARE_WEBPAGE.
			int shareType = Platform.SHARE_TEXT;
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

			// The listener is registered before share() so that onComplete, onCancel and onError
			// on this activity receive the result.
			plat.setPlatformActionListener(this);
			Platform.ShareParams sp = null;
			if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
				sp = new SinaWeibo.ShareParams();
				((SinaWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
			} else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
				sp = new TencentWeibo.ShareParams();
				((TencentWeibo.ShareParams) sp).imageUrl = shareData
						.getImageUrl();
			} else if (Wechat.NAME.equals(shareData.getPlatName())) {
				// WeChat gets type, text, url and image path, then returns early. imagePath is set
				// again after the image branch, so it is sent whatever the share type.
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
				// Moments puts the content into title rather than text, and only when obj is
				// present.
				WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
				momentsSp.shareType = shareType;
				if (shareType == Platform.SHARE_IMAGE) {
					momentsSp.imagePath = shareData.getImagePath();
					momentsSp.imageUrl = shareData.getImageUrl();
				}
				if (obj != null) {
					momentsSp.title = shareData.getContent();
				}
				momentsSp.url = shareData.getUrl();
				momentsSp.imagePath = shareData.getImagePath();
				plat.share(momentsSp);
				return;
			}
			// Reached only for the Sina and Tencent branches, which send text and the image path.
			sp.text = shareData.getContent();
			sp.imagePath = shareData.getImagePath();
			plat.share(sp);
		} else {
			Message msg = new Message();
			msg.what = MSG_TOAST;
			msg.obj = getString(R.string.wechat_client_inavailable);
			UIHandler.sendMessage(msg, this);
		}
	}

	/**
	 * Cancels any earlier notification with the same id and posts a new auto-cancel one. When
	 * cancelTime is positive, a MSG_CANCEL_NOTIFY is queued to remove it after that many
	 * milliseconds. All exceptions are caught and printed.
	 */
	private void showNotification(int cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			// The PendingIntent wraps an empty Intent.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always returns false after handling.
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: // 操作回调
		{
			switch (msg.arg1) {
			case 1: // 成功
			{
				sharedata();
				// On success sharedata() runs, and every platform except Sina Weibo also gets a
				// success notification.
				if (!SinaWeibo.NAME.equals(shareData.getPlatName())) {
					showNotification(2000, R.string.ShareSuccess);
				}
			}
				break;
			case 2: // 取消
			{
				showNotification(2000, R.string.ShareStop);
			}
				break;
			case 0: // 错误
			{
				// The error is classified by the thrown object's simple class name; the two WeChat
				// client exceptions get their own message.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: // 移除通知
		{
			// The NotificationManager and the id travel in the message fields set by
			// showNotification.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_TOAST:
			showToast(String.valueOf(msg.obj));
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback only packs its result into a MSG_ACTION_CALLBACK message and
		// hands it to handleMessage through UIHandler. arg2 carries the action, which
		// handleMessage does not read.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = data;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The stack trace is printed before the error is passed on as the message object.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

}
