/*
 * Lets the user edit a preset invitation message and share it through the ShareSDK platform named
 * in the incoming ShareObj. getData reads that object, refreshView sets the title and fills the
 * text, and the right-hand button calls share. share picks a share type, finishes the activity and
 * hands platform-specific ShareParams to the SDK. For the two weibo platforms the "@" view opens a
 * friend picker, and its result is appended to the text. SDK callbacks become UIHandler messages,
 * and handleMessage shows a status notification that a delayed message later removes.
 */
package com.zenmelia.taisi.ui.share;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.ShareObj;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as its own click listener, ShareSDK listener and handler callback, so every message it
 * posts to UIHandler comes back to handleMessage here.
 */
@SuppressLint("NewApi")
public class InviteFriendActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private EditText et_content;

	private ShareObj shareData;

	/**
	 * Default invitation text that refreshView writes into et_content; the user may edit it before
	 * sharing.
	 */
	private final String shareMsg = "我正在使用“TheMall紫峰”和你分享，这是一款非常实用的购物广场客户端，在这里还可以参加紫峰广场丰富多彩的活动。";
	/**
	 * Codes that handleMessage switches on: SDK results, delayed notification removal, and toasts.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	@SuppressLint("HandlerLeak")
	public InviteFriendActivity() {
		// The layout id is handed to BaseActivity.
		super(R.layout.act_invite_friends);
	}

	@Override
	protected void getData() {
		// Initialised here so that ShareSDK.getPlatform in share can find the platform later.
		ShareSDK.initSDK(this);
		// Falls back to an empty ShareObj when the intent has no "data" extra, so shareData itself
		// is never null afterwards.
		shareData = (ShareObj) getIntent().getSerializableExtra("data");
		if (shareData == null) {
			shareData = new ShareObj();
		}
	}

	@Override
	protected void findView() {
		TextView tv_at = (TextView) findViewById(R.id.tv_at);
		tv_at.setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void refreshView() {
		// Sina Weibo gets its own title; every other platform, not only Tencent Weibo, shows the
		// Tencent title.
		if (shareData.getPlatName().equals(SinaWeibo.NAME)) {
			tv_title
					.setText(getResources().getString(R.string.share_sina));
		} else {
			tv_title.setText(getResources().getString(
					R.string.share_tencent));
		}
		// Resets the field to the default message each time refreshView runs, replacing any
		// earlier edits.
		et_content
				.setText(shareMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:// 分享消息
			// Trimmed, so input made only of spaces counts as empty and is refused with a toast.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(getResources().getString(R.string.EmptyShare));
				return;
			}
			share(content);
			break;
		case R.id.tv_at:
			// Friend picking is offered only for Tencent Weibo and Sina Weibo. The platform name
			// goes to FriendsListActivity with request code 2, which onActivityResult matches.
			if (!TencentWeibo.NAME.equals(shareData.getPlatName())
					&& !SinaWeibo.NAME.equals(shareData.getPlatName())) {
				showToast(getResources().getString(
						R.string.OnlyTencentSina));
				return;
			}
			startActivityForResult(FriendsListActivity.class, shareData.getPlatName(), 2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				// Appends the returned "result" string to the current text without trimming; e.g.
				// "hi " plus "abc" becomes "hi abc".
				String content = et_content.getText().toString();
				content += data.getStringExtra("result");

				et_content.setText(content);
			}
			break;
		}
	}

	/**
	 * 分享成功、失败的通知
	 * 
	 * @param cancelTime
	 *            毫秒
	 * @param stringId
	 *            字符串资源id
	 */
	private void showNotification(long cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The same fixed id is used for cancel, notify and the delayed cancel, so each new
			// status replaces the previous one instead of stacking.
			nm.cancel(165191050);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			// The PendingIntent wraps an empty Intent; FLAG_AUTO_CANCEL below clears the
			// notification once it is tapped.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// 触发通知
			nm.notify(165191050, notification);

			// With a cancelTime of 2000, MSG_CANCEL_NOTIFY removes the notification about two
			// seconds later. Zero or less leaves it until it is tapped or replaced.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = 165191050;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			// Any failure in building or posting the notification is only logged, so sharing
			// carries on regardless.
			e.printStackTrace();
		}
	}

	/** 执行分享 */
	private void share(String content) {
		// Stored first because every ShareParams branch below reads the text back from shareData.
		shareData.setContent(content);
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		// For WeChat and WeChat Moments, an invalid platform posts the client-unavailable toast
		// and returns before finish(), so the user stays on this screen.
		if (WechatMoments.NAME.equals(shareData.getPlatName())
				|| Wechat.NAME.equals(shareData.getPlatName())) {
			if (!plat.isValid()) {
				Message msg = new Message();
				msg.what = MSG_TOAST;
				msg.obj = getString(R.string.wechat_client_inavailable);
				UIHandler.sendMessage(msg, this);
				return;
			}
		}
		// A local image that exists wins over imageUrl. Either image gives SHARE_IMAGE, which
		// becomes SHARE_WEBPAGE when a url is set. E.g. an existing imagePath plus a url gives
		// SHARE_WEBPAGE; no image at all gives SHARE_TEXT. Only the WeChat branches use the
		// result.
		int shareType = Platform.SHARE_TEXT;
		if (!TextUtils.isEmpty(shareData.getImagePath())
				&& new File(shareData.getImagePath()).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			}
		} else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			}
		}
		if (equals(this)) {
			showNotification(2000, R.string.sharing);
		}
		// finish() only asks the activity to close; the rest of this method still runs, and
		// results arrive later through the listener methods and UIHandler.
		finish();

		// 设置分享事件回调
		plat.setPlatformActionListener(this);

		// 执行图文分享
		Platform.ShareParams sp = null;
		// Sina and Tencent Weibo set only imageUrl here and then continue to the common text and
		// imagePath lines at the end. The WeChat and QZone branches fill their own params and
		// return.
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new SinaWeibo.ShareParams();
			((SinaWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new TencentWeibo.ShareParams();
			((TencentWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams sp2 = new Wechat.ShareParams();
			sp2.shareType = shareType;
			// Image fields are set for image and webpage shares (the page's thumbnail); a text
			// share for WeChat leaves them unset.
			if (shareType != Platform.SHARE_TEXT) {
				sp2.imagePath = shareData.getImagePath();
				sp2.imageUrl = shareData.getImageUrl();
			}
			sp2.url = shareData.getUrl();
			sp2.text = shareData.getContent();
			sp2.title = getResources().getString(R.string.app_name);
			plat.share(sp2);
			return;
		} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.shareType = shareType;
			if (shareType != Platform.SHARE_TEXT) {
				sp2.imagePath = shareData.getImagePath();
				sp2.imageUrl = shareData.getImageUrl();
			}
			sp2.url = shareData.getUrl();
			sp2.text = shareData.getContent();
			sp2.title = getResources().getString(R.string.app_name);
			plat.share(sp2);
			return;
		} else if (QZone.NAME.equals(shareData.getPlatName())) {
			QZone.ShareParams sp2 = new QZone.ShareParams();
			sp2.text = shareData.getContent();
			sp2.imagePath = shareData.getImagePath();
			sp2.imageUrl = shareData.getImageUrl();
			sp2.title = getResources().getString(R.string.app_name);
			sp2.titleUrl = "http://www.baidu.com";
			sp2.site = getResources().getString(R.string.app_name);
			sp2.siteUrl = "http://www.baidu.com";

			// Passes true to the SDK's SSO setting before sharing to QZone.
			plat.SSOSetting(true);
			plat.share(sp2);
			return;
		} else if (Email.NAME.equals(shareData.getPlatName())) {
			sp = new Email.ShareParams();
		} else if (ShortMessage.NAME.equals(shareData.getPlatName())) {
			sp = new ShortMessage.ShareParams();
		}

		// Reached by Sina Weibo, Tencent Weibo, Email and ShortMessage, each of which gets the
		// content and the local image path.
		sp.text = shareData.getContent();
		sp.imagePath = shareData.getImagePath();
		plat.share(sp);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// arg1 carries the outcome (0 failure, 1 success, 2 cancel) and arg2 the SDK action;
		// handleMessage switches on arg1.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2; // 取消
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1; // 成功
		msg.arg2 = action;
		// On success the SDK's result map travels in obj, though handleMessage does not read it.
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0; // 失败
		msg.arg2 = action;
		// The Throwable travels in obj so that handleMessage can choose its text from the
		// exception's class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, plat);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case MSG_ACTION_CALLBACK:
			switch (msg.arg1) {
			case 0: // 失败
				// Compares simple class names, so the two WeChat exception types get the
				// client-unavailable text and any other error gets the generic failure text.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
				break;

			case 1: // 成功
				showNotification(2000, R.string.ShareSuccess);
				break;

			case 2: // 取消
				showNotification(2000, R.string.ShareStop);
				break;
			}
			break;
		case MSG_CANCEL_NOTIFY:
			// Uses the manager and the id that showNotification packed into the message.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
			break;
		case MSG_TOAST:
			String text = String.valueOf(msg.obj);
			showToast(text);
			break;
		}

		// Returns false for every message, including those it handled.
		return false;
	}
}
