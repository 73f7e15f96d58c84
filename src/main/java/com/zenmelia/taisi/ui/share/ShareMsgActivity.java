/*
 * Lets the user edit the text carried in a ShareObj and share it through the ShareSDK platform the
 * object names. getData reads the object, refreshView shows its content, and the share view saves
 * the edited text and calls share. share checks the client, picks a share type, finishes the
 * activity and hands platform-specific ShareParams to the SDK. SDK callbacks come back as
 * UIHandler messages, which handleMessage turns into a status notification removed later by a
 * delayed message.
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.ShareObj;

import java.io.File;
import java.util.HashMap;

/** 分享消息 */
@SuppressLint({ "HandlerLeak", "HandlerLeak", "NewApi" })
public class ShareMsgActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	private EditText et_share;

	private ShareObj shareData;

	// Codes that handleMessage switches on: SDK results, delayed notification removal, and toasts.
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	public ShareMsgActivity() {
		super(R.layout.act_share_content);
	}

	@Override
	protected void getData() {
		// Must run before share calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		// A missing "data" extra falls back to an empty ShareObj, so shareData itself is never
		// null afterwards.
		shareData = (ShareObj) getIntent().getSerializableExtra("data");
		if (shareData == null) {
			shareData = new ShareObj();
		}
	}

	@Override
	protected void findView() {
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);

		et_share = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void refreshView() {
		tv_title.setText(getResources().getString(R.string.share));
		// Starts from the content carried in the ShareObj.
		et_share.setText(shareData.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:// 分享消息
			// The trimmed text is saved into shareData before the check, because share reads it
			// from there; input made only of spaces becomes empty and is refused.
			shareData.setContent(et_share.getText().toString().trim());
			if (TextUtils.isEmpty(shareData.getContent())) {
				showToast(getResources().getString(R.string.EmptyShare));
				return;
			}
			share();
			break;
		}
	}

	private void showNotification(long cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// One fixed id is shared by cancel, notify and the delayed cancel, so a new status
			// replaces the old one.
			nm.cancel(165191050);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// 触发通知
			nm.notify(165191050, notification);

			// A cancelTime of 2000 removes the notification about two seconds later through
			// MSG_CANCEL_NOTIFY.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = 165191050;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			// Failures are only logged and do not stop sharing.
			e.printStackTrace();
		}
	}

	
	private void share() {
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		// WeChat targets and QQ each need a valid platform; otherwise a toast is posted and share
		// returns before finish(), leaving the screen open.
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
		if (QQ.NAME.equals(shareData.getPlatName())) {
			if (!plat.isValid()) {
				Message msg = new Message();
				msg.what = MSG_TOAST;
				msg.obj = getString(R.string.qq_client_inavailable);
				UIHandler.sendMessage(msg, this);
				return;
			}
		}
		// Same rules as in InviteFriendActivity, plus GIF handling: an image with no url whose
		// path or URL ends in ".gif" becomes SHARE_EMOJI. E.g. an existing "/x/a.gif" with no url
		// gives SHARE_EMOJI, and with a url gives SHARE_WEBPAGE. The suffix test is
		// case-sensitive.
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
			} else if (shareData.getImageUrl().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		}
		// Shows the "sharing" notification only when the runtime class is exactly
		// ShareMsgActivity, so a subclass skips it.
		if (ShareMsgActivity.class.equals(getClass())) {
			showNotification(2000, R.string.sharing);
		}
		// finish() does not end this method; the share call below still runs and its results come
		// back through UIHandler.
		finish();

		// 设置分享事件回调
		plat.setPlatformActionListener(this);

		// 执行图文分享
		Platform.ShareParams sp = null;
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new SinaWeibo.ShareParams();
			((SinaWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new TencentWeibo.ShareParams();
			((TencentWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams sp2 = new Wechat.ShareParams();
			sp2.shareType = shareType;
			// Text shares leave the image fields unset; image, webpage and emoji shares carry both
			// imagePath and imageUrl.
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
		} else if (QZone.NAME.equals(shareData.getPlatName())
				|| QQ.NAME.equals(shareData.getPlatName())) {
			// QQ reuses QZone's ShareParams and fills the same fields.
			QZone.ShareParams sp2 = new QZone.ShareParams();
			sp2.text = shareData.getContent();
			sp2.imagePath = shareData.getImagePath();
			sp2.imageUrl = shareData.getImageUrl();
			sp2.title = getResources().getString(R.string.app_name);
			sp2.titleUrl = "http://www.baidu.com";
			sp2.site = getResources().getString(R.string.app_name);
			sp2.siteUrl = "http://www.baidu.com";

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
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		// arg1 carries the outcome (0 failure, 1 success, 2 cancel) and arg2 the SDK action.
		msg.arg1 = 2; // 取消
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1; // 成功
		msg.arg2 = action;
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
				// Compares simple class names, so only the two WeChat exception types get the
				// client-unavailable text.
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
