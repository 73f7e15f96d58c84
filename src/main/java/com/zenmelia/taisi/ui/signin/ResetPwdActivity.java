/*
 * Resets a password by phone number. The send row requests a verification code and arms a
 * one-minute countdown, and the submit row validates the form and posts the phone, the code and
 * the new password. Requests are BaseAsyncTasks tagged 3 for the code and 35 for the reset, and
 * onSuccess switches on that tag: 3 starts the countdown and 35 closes the screen. The countdown
 * is built on click, started only from onSuccess, and cancelled in onDestroy, which also clears
 * the static iscount.
 */
package com.zenmelia.taisi.ui.signin;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.util.MyCount;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ResetPwdActivity extends BaseInteractActivity implements View.OnClickListener {
    // 输入手机号
    private EditText et_phone;
    // 验证码
    private EditText et_versionCode;
    // 发送验证码
    private TextView tv_send;
    // 密码
    private EditText et_password;
    // 设置倒计时
    private MyCount mCount;
    // 试图防止频繁点击
    public static boolean iscount = false;
    // 重置密码
    private TextView tv_regist;

    public ResetPwdActivity() {
        super(R.layout.act_reset);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            // A new countdown is built only while iscount is false, and onSuccess starts it once
            // the code request succeeds.
            case R.id.tv_send:
                if (!iscount) {
                    mCount = new MyCount(60000, 1000);
                    mCount.tv(tv_send, ResetPwdActivity.this, 2);
                    getVerifyCode();
                }
                break;
            case R.id.tv_regist:
                resetPassword();
                break;

            default:
                break;
        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Code 35 comes from the reset task and 3 from the code request, the numbers passed to
        // each BaseAsyncTask.
        switch (res.getInfCode()) {
            case 35:
                showToast("重置密码成功");
                finish();
                break;
            case 3:
                mCount.start();
                break;
        }
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView() {
        tv_title.setText("重置密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_versionCode = (EditText) findViewById(R.id.et_versionCode);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Checks phone, code and password presence, then accepts only 6 to 12 characters; for
        // example a 13-character password falls to the last else and shows the same prompt as an
        // empty one.
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(et_versionCode.getText().toString())) {
            showToast("请输入4位数字验证码");
        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
            showToast("请输入6-12位新密码");
        } else if (et_password.getText().toString().length() >= 6
                && et_password.getText().toString().length() <= 12) {
            Type t = new TypeToken<BaseModel<Object>>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                    ResetPwdActivity.this, t, 35, true);
            // The phone goes under loginName here, and all three values are trimmed before
            // sending, while the code request sends the phone as typed.
            HashMap<String, String> datas = new HashMap<String, String>();
            // loginName
            // password
            // verifyCode
            datas.put("loginName", et_phone.getText().toString().trim());
            datas.put("verifyCode", et_versionCode.getText().toString().trim());
            datas.put("password", et_password.getText().toString().trim());
            task.execute(datas);
        } else {
            showToast("请输入6-12位新密码");
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            showToast("请输入手机号");
        } else {
            Type t = new TypeToken<BaseModel<Object>>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                    ResetPwdActivity.this, t, 3);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", et_phone.getText().toString());
            // type is sent as 2 here, while the registration screen sends 1.
            params.put("type", "2");
            task.execute(params);
        }
    }

    @Override
    protected void onDestroy() {
        // iscount is static, so it is cleared along with cancelling the countdown to keep its
        // value from carrying over to the next instance of this screen.
        if (mCount != null) {
            iscount = false;
            mCount.cancel();
            mCount = null;
        }
        super.onDestroy();
    }
}
