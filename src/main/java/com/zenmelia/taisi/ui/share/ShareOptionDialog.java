/*
 * Shows a chooser of share platforms for the content passed in the intent extra "data". findView
 * wires every button to onClick. onClick maps the pressed button to that platform's NAME, writes
 * it into the ShareObj and hands the object to ShareMsgActivity before closing. The cancel button
 * only closes the screen.
 */
package com.zenmelia.taisi.ui.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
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

/*
 * 用于第三方分享的选择类
 * */
public class ShareOptionDialog extends BaseActivity implements View.OnClickListener {

	/**
	 * Content to share, read from the intent in getData; it may be null until onClick replaces it
	 * with an empty ShareObj.
	 */
	private ShareObj data;

	public ShareOptionDialog() {
		super(R.layout.dia_share_choose, false);
	}

	@Override
	protected void getData() {
		// The share SDK is initialised here, before any platform NAME is chosen or
		// ShareMsgActivity is opened.
		ShareSDK.initSDK(this);
		// 要分享的内容对象
		data = (ShareObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {

		Button btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		Button btn_tecent = (Button) findViewById(R.id.btn_tencent);
		btn_tecent.setOnClickListener(this);
		Button btn_wechant = (Button) findViewById(R.id.btn_wechant);
		btn_wechant.setOnClickListener(this);
		Button btn_moments = (Button) findViewById(R.id.btn_wechatmoments);
		btn_moments.setOnClickListener(this);
		Button btn_qzone = (Button) findViewById(R.id.btn_qzone);
		btn_qzone.setOnClickListener(this);
		Button btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(this);
		Button btn_msg = (Button) findViewById(R.id.btn_shortMsg);
		btn_msg.setOnClickListener(this);
		Button tv_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// Stays empty for cancel or any unmapped view, which makes the final block skip the share
		// step.
		String platName = "";
		switch (v.getId()) {
		case R.id.btn_sina:
			platName = SinaWeibo.NAME;
			break;
		case R.id.btn_tencent:
			platName = TencentWeibo.NAME;
			break;
		case R.id.btn_wechant:
			platName = Wechat.NAME;
			break;
		case R.id.btn_wechatmoments:
			platName = WechatMoments.NAME;
			break;
		case R.id.btn_qzone:
			platName = QZone.NAME;
			break;
		case R.id.btn_qq:
			platName = QQ.NAME;
			break;
		case R.id.btn_shortMsg:
			platName = ShortMessage.NAME;
			break;
		case R.id.btn_email:
			platName = Email.NAME;
			break;
		// Cancel leaves platName empty, so after finish() the block at the end starts nothing.
		case R.id.btn_cancel:
			finish();
			break;
		}
		// Without an intent extra an empty ShareObj is sent, so ShareMsgActivity is never started
		// with a null object.
		if (data == null) {
			data = new ShareObj();
		}
		if (!TextUtils.isEmpty(platName)) {
			data.setPlatName(platName);
			startActivity(ShareMsgActivity.class, data);
			finish();
		}
	}
}
