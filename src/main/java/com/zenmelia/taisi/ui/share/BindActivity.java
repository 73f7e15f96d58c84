/*
 * Shows one switch image for each of Sina Weibo, Tencent Weibo and QZone, reflecting whether
 * ShareSDK holds a valid account for that platform. Tapping a switch either unbinds or authorizes
 * that platform. Each get*State method reads isValid into a flag and picks the on or off drawable,
 * and refreshView runs all three. Unbinding happens inside onClick. Authorizing reports back
 * through the PlatformActionListener callbacks, which pack the result kind into arg1 (1 complete,
 * 2 error, 3 cancel) and post it to mHandler. mHandler then shows a toast and, on success, redraws
 * only the named platform.
 */
package com.zenmelia.taisi.ui.share;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;

import java.util.HashMap;

public class BindActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener {

    private ImageView iv_sina, iv_tencent, iv_qzone;
    /**
     * These flags are written only by the get*State methods. onClick reads them to choose between
     * removeAccount and authorize, so they are only as current as the last state read.
     */
    private boolean isSinaBind, isTecentBind, isQzoneBind;

    public BindActivity() {
        super(R.layout.act_bind);
    }

    @Override
    protected void getData() {
        // Initializes ShareSDK, which every getPlatform call in this class relies on.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void findView() {
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_sina.setOnClickListener(this);
        iv_tencent = (ImageView) findViewById(R.id.iv_tencent);
        iv_tencent.setOnClickListener(this);
        iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
        iv_qzone.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        // The title is set and all three switches are re-read each time the view is refreshed.
        tv_title.setText(getResources().getString(R.string.ShareSetup));
        getSinaState();
        getTencentState();
        getQzoneState();
    }

    private void getSinaState() {
        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        // The single isValid result decides both the flag and the image, so the two always agree.
        isSinaBind = sina.isValid();
        if (isSinaBind) {
            iv_sina.setImageResource(R.drawable.btn_switch_on);
        } else
            iv_sina.setImageResource(R.drawable.btn_switch_off);
    }

    private void getTencentState() {
        Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        isTecentBind = tencent.isValid();
        if (isTecentBind) {
            iv_tencent.setImageResource(R.drawable.btn_switch_on);
        } else
            iv_tencent.setImageResource(R.drawable.btn_switch_off);
    }

    private void getQzoneState() {
        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        isQzoneBind = qzone.isValid();
        if (isQzoneBind) {
            iv_qzone.setImageResource(R.drawable.btn_switch_on);
        } else
            iv_qzone.setImageResource(R.drawable.btn_switch_off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sina:
                Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                if (isSinaBind) {
                    // Unbinding is handled on the spot. The state is re-read right after
                    // removeAccount and the toast is shown without waiting for any callback.
                    sina.removeAccount();
                    getSinaState();
                    showToast(getResources().getString(R.string.SuccessUnbind));
                } else {
                    // The listener must be set before authorize so that the outcome reaches
                    // onComplete, onError or onCancel here.
                    sina.setPlatformActionListener(this);
                    sina.authorize();
                }
                break;
            case R.id.iv_tencent:
                Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                if (isTecentBind) {
                    tencent.removeAccount();
                    getTencentState();
                    showToast(getResources().getString(R.string.SuccessUnbind));
                } else {
                    tencent.setPlatformActionListener(this);
                    tencent.authorize();
                }
                break;
            case R.id.iv_qzone:
                Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
                if (isQzoneBind) {
                    qzone.removeAccount();
                    getQzoneState();
                    showToast(getResources().getString(R.string.SuccessUnbind));
                } else {
                    qzone.setPlatformActionListener(this);
                    qzone.authorize();
                }
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // arg1 = 3 marks a cancel. arg2 carries the action code, but mHandler does not read it.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        Message msg = new Message();
        // arg1 = 1 marks success. msg.obj holds the platform, so the handler can tell which switch
        // to redraw.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // After the stack trace prints, code 2 leads only to a failure toast. The switch image and
        // flag stay unchanged.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1: {
                    showToast(getResources().getString(R.string.BindSuccess));
                    // The platform name selects which single state method re-reads its flag and
                    // image. A name other than these three gets the toast only.
                    String plat = ((Platform) msg.obj).getName();
                    if (SinaWeibo.NAME.equals(plat)) {
                        getSinaState();
                    } else if (TencentWeibo.NAME.equals(plat)) {
                        getTencentState();
                    } else if (QZone.NAME.equals(plat)) {
                        getQzoneState();
                    }
                }
                break;
                case 2: {
                    showToast(getResources().getString(R.string.BindFail));
                }
                break;
                case 3: {
                    showToast(getResources().getString(R.string.BindStop));
                }
                break;
            }
        }
    };

}
