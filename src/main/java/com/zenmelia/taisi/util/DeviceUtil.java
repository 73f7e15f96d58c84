/*
 * Static helpers read the device id, Android release and model from the platform, and an instance
 * method hides the soft keyboard.
 */
package com.zenmelia.taisi.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtil {

    /**
     * A null context gives an empty string and skips the lookup.
     */
    public static String getIMEI(Context ctx) {
        if (ctx == null)
            return "";
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取系统版本
     */

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Needs a DeviceUtil instance, unlike the other helpers; a null EditText does nothing.
     */
    public void hideKeyboard(Context ctx, EditText et) {
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }

    }

}
