/*
 * Counts down for a resend-verification-code button shared by the registration and password-reset
 * screens. One of the tv overloads has to be called before the timer starts. It stores the button,
 * the activity and the flag that picks which screen's static iscount is set to true while ticking
 * and back to false on finish.
 */
package com.zenmelia.taisi.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.signin.RegistActivity;
import com.zenmelia.taisi.ui.signin.ResetPwdActivity;

public class MyCount extends CountDownTimer {

    private TextView tv;
    private RegistActivity registActivity;
    private ResetPwdActivity resetPwdActivity;
    /**
     * 1 must pair with the RegistActivity overload and 2 with the ResetPwdActivity one, since each
     * branch reads only that activity; any other value makes both callbacks do nothing.
     */
    private int flag;


    public MyCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void tv(TextView tv, RegistActivity mactivity, int state) {
        flag = state;
        this.tv = tv;
        this.registActivity = mactivity;
    }

    public void tv(TextView tv, ResetPwdActivity mactivity, int state) {
        flag = state;
        this.tv = tv;
        this.resetPwdActivity = mactivity;
    }

    @Override
    public void onFinish() {
        if (flag == 1) {
            RegistActivity.iscount = false;
            tv.setText("重新获取");
            tv.setBackgroundResource(R.drawable.bc_yanzheng);
            return;
        } else if (flag == 2) {
            ResetPwdActivity.iscount = false;
            tv.setText("重新获取");
            tv.setBackgroundResource(R.drawable.bc_yanzheng);
            return;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (flag == 1) {
            RegistActivity.iscount = true;
            // Shows whole seconds left, truncated: 59400 ms shows as 59.
            tv.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
            tv.setTextColor(registActivity.getResources().getColor(R.color.t959595));
            tv.setBackgroundResource(R.drawable.daojishi);
        } else if (flag == 2) {
            ResetPwdActivity.iscount = true;
            tv.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
            tv.setTextColor(resetPwdActivity.getResources().getColor(R.color.t959595));
            tv.setBackgroundResource(R.drawable.daojishi);
        }
    }

}
