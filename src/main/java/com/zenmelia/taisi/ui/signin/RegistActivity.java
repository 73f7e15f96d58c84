/*
 * Registers a new teacher or student account from one form. The role rows at the top decide which
 * fields apply, the city and school-year rows fetch option lists and show them in a picker, and
 * the send row requests a verification code for the entered phone and arms a one-minute countdown.
 * Each network request is a BaseAsyncTask tagged with an integer, and onSuccess switches on that
 * same integer to decide what the response holds. The picker stores the chosen position in
 * cityindex or schoolyearindex and the name in the matching TextView. registApp reads the list
 * entry at that position only when the name is non-empty.
 */
package com.zenmelia.taisi.ui.signin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.util.MyCount;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RegistActivity extends BaseInteractActivity implements View.OnClickListener {
    // 教师radio
    private RelativeLayout ll_teacher;
    // 学生radio
    private RelativeLayout ll_student;
    // 入住平台协议
    private TextView tv_pingtai;
    // 输入手机号
    private EditText edt_phone;
    // 验证码
    private EditText edt_yanzheng;
    // 设置密码
    private EditText edt_pwd;
    // 选择城市
    private LinearLayout ll_selectcity;
    // 选择学龄
    private LinearLayout ll_schoolyear;
    // 邀请码
    private EditText edt_invitecode;
    // 注册
    private TextView tv_regist;
    // 勾选状态切换注册按钮背景
    private CheckBox blu_check;
    // 注册返回的老师信息
    private TeacherObj teacherObj;
    /**
     * Student data returned by a successful student registration (info code 0), stored just before
     * the screen finishes.
     */
    private StuObj stuObj;
    // 选择城市
    private TextView tv_city;
    // 选择学年
    private TextView tv_schoolyear;
    // 发送验证码
    private TextView tv_send;
    // 网络：城市列表
    private ArrayList<TypeValueObj> citylist;
    // 选择的城市
    private int cityindex = -1;
    // 学龄列表
    private ArrayList<TypeValueObj> schooleyearlist;
    // 选择的学年
    private int schoolyearindex = -1;
    // 设置一分钟倒计时
    private MyCount mCount;
    // 试图防止频繁点击
    public static boolean iscount = false;

    public RegistActivity() {
        super(R.layout.act_regist);
    }

    /**
     * Hides the soft keyboard on every click, then dispatches on the clicked view's id; only the
     * views given this listener in findView reach here.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.ll_teacher:
                // 老师
                if (mCount != null) {
                    // Cancels a pending countdown and restores the send button's text, color and
                    // background, and clears iscount so a new code can be requested right away for
                    // the new role.
                    iscount = false;
                    mCount.cancel();
                    tv_send.setText("发送验证码");
                    tv_send.setTextColor(Color.WHITE);
                    tv_send.setBackgroundResource(R.drawable.bc_yanzheng);
                    mCount = null;
                }
                // Marks teacher as the selected role; the register click reads
                // ll_teacher.isSelected() to choose usertype 1, and the school-year row is hidden
                // because teachers never send it.
                ll_teacher.setSelected(true);
                ll_student.setSelected(false);
                // Re-checks the agreement box, which through the listener set in findView also
                // turns the register button blue again if it had been cleared.
                blu_check.setChecked(true);
                ll_schoolyear.setVisibility(View.GONE);
                edt_phone.setText("");
                edt_yanzheng.setText("");
                edt_pwd.setText("");
                edt_invitecode.setText("");
                // Both indices return to -1 together with their names being cleared, keeping the
                // rule that a non-empty name means a valid index.
                cityindex = -1;
                schoolyearindex = -1;
                tv_schoolyear.setText("");
                tv_city.setText("");
                break;
            case R.id.ll_student:
                // Same reset as the teacher branch, for the student role; the school-year row is
                // shown because checkAll requires one for students.
                if (mCount != null) {
                    iscount = false;
                    tv_send.setText("发送验证码");
                    tv_send.setTextColor(Color.WHITE);
                    tv_send.setBackgroundResource(R.drawable.bc_yanzheng);
                    mCount.cancel();
                    mCount = null;
                }
                ll_teacher.setSelected(false);
                ll_student.setSelected(true);
                blu_check.setChecked(true);
                ll_schoolyear.setVisibility(View.VISIBLE);
                edt_phone.setText("");
                edt_yanzheng.setText("");
                edt_pwd.setText("");
                edt_invitecode.setText("");
                cityindex = -1;
                schoolyearindex = -1;
                tv_schoolyear.setText("");
                tv_city.setText("");
                break;
            case R.id.tv_pingtai:
                startActivity(PlatformProtocolActivity.class);
                break;
            case R.id.ll_selectcity:
                // Requests the city options tagged 4; onSuccess handles code 4 by filling citylist
                // and opening the picker.
                getTypeValue("code_city", 4);
                break;
            case R.id.ll_schoolyear:
                getTypeValue("code_study_year", 5);
                break;
            case R.id.tv_regist:
                // The selected role sets usertype, 1 for teacher and 0 for student, and registApp
                // runs only after checkAll accepts the form for that role.
                if (ll_teacher.isSelected()) {
                    if (checkAll(1)) {
                        registApp(1);
                        System.out.println("注册老师");
                    }
                } else {
                    if (checkAll(0)) {
                        registApp(0);
                    }
                }
                break;
            case R.id.tv_send:
                // A new 60-second countdown with one-second ticks is built only while iscount is
                // false; it is started only from onSuccess code 3, after the server answers the
                // code request.
                if (!iscount) {
                    mCount = new MyCount(60000, 1000);
                    mCount.tv(tv_send, RegistActivity.this, 1);
                    getVerifyCode();
                }
                break;

            default:
                break;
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

    @Override
    public void onSuccess(BaseModel res) {
        // Dispatches on the response's info code, which matches the number the request passed when
        // its task was built: 1 teacher registration, 0 student registration, 3 verification code,
        // 4 city list, 5 school-year list.
        switch (res.getInfCode()) {
            case 1:
                // Unlike the student branch, this does not call finish; the dialog from
                // showDialogRegist carries the next step for teachers.
                teacherObj = (TeacherObj) res.getObject();
                showDialogRegist("注册成功，请在www.learning-site.example右上角点击老师登录按钮完善老师资料");
                break;
            case 0:
                stuObj = (StuObj) res.getObject();
                showToast("注册成功");
                finish();
                break;
            case 3:
                // Starts the 60-second countdown created in onClick, with one tick per second,
                // unless a role switch has dropped it while the code was on its way.
                if (mCount != null) {
                    mCount.start();
                }
                break;
            case 4:
                // Names are copied in list order, so picker position i matches citylist index i;
                // for example picking the third name sets cityindex to 2, and registApp sends the
                // value of citylist.get(2).
                citylist = (ArrayList<TypeValueObj>) res.getObject();
                String[] strCitylist = new String[citylist.size()];
                for (int i = 0; i < citylist.size(); i++) {
                    strCitylist[i] = citylist.get(i).getDictName();
                }
                select(strCitylist, 0);
                break;
            case 5:
                // Same mapping for school years: picker position i stays equal to schooleyearlist
                // index i, which select stores in schoolyearindex.
                schooleyearlist = (ArrayList<TypeValueObj>) res.getObject();
                String[] strSchooleyearlist = new String[schooleyearlist.size()];
                for (int i = 0; i < schooleyearlist.size(); i++) {
                    strSchooleyearlist[i] = schooleyearlist.get(i).getDictName();
                }
                select(strSchooleyearlist, 1);
                break;
        }
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView() {
        tv_title.setText("注册");
        ll_teacher = (RelativeLayout) findViewById(R.id.ll_teacher);
        ll_teacher.setOnClickListener(this);
        ll_student = (RelativeLayout) findViewById(R.id.ll_student);
        ll_student.setOnClickListener(this);
        // Student is the default role, so the school-year row stays visible and the register click
        // sends usertype 0 unless the teacher row is tapped.
        ll_student.setSelected(true);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_yanzheng = (EditText) findViewById(R.id.edt_yanzheng);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        ll_selectcity = (LinearLayout) findViewById(R.id.ll_selectcity);
        ll_selectcity.setOnClickListener(this);
        ll_schoolyear = (LinearLayout) findViewById(R.id.ll_schoolyear);
        ll_schoolyear.setOnClickListener(this);
        edt_invitecode = (EditText) findViewById(R.id.edt_invitecode);
        tv_schoolyear = (TextView) findViewById(R.id.tv_schoolyear);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        blu_check = (CheckBox) findViewById(R.id.blu_check);
        tv_regist.setOnClickListener(this);
        // The box starts checked; its listener swaps the register button between the blue and gray
        // backgrounds as the box is checked or cleared.
        blu_check.setChecked(true);
        blu_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            tv_regist.setBackgroundResource(R.drawable.blu_regist);
                        } else {
                            tv_regist.setBackgroundResource(R.drawable.gray_btn);
                        }
                    }
                });
        tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
        tv_pingtai.setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    /**
     * Builds the request for the chosen role and runs it as a BaseAsyncTask tagged with usertype,
     * so the reply reaches onSuccess as code 1 or 0. The Gson TypeToken captures the generic type
     * the response is parsed into.
     */
    private void registApp(int usertype) {
        if (usertype == 1) {
            Type t = new TypeToken<BaseModel<TeacherObj>>() {
            }.getType();
            BaseAsyncTask<TeacherObj> task = new BaseAsyncTask<TeacherObj>(
                    RegistActivity.this, t, usertype);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", edt_phone.getText().toString());
            params.put("password", edt_pwd.getText().toString());
            // The city value is looked up by cityindex only when tv_city has text, because select
            // sets both at once; an empty name means cityindex is still -1.
            if (!TextUtils.isEmpty(tv_city.getText().toString())) {
                params.put("city", citylist.get(cityindex).getDictValue());
            }
            // The invite code is sent even when empty, since checkAll never asks for it.
            params.put("inviteCode", edt_invitecode.getText().toString());
            params.put("verifyCode", edt_yanzheng.getText().toString());
            task.execute(params);
        } else {
            Type t = new TypeToken<BaseModel<StuObj>>() {
            }.getType();
            BaseAsyncTask<StuObj> task = new BaseAsyncTask<StuObj>(
                    RegistActivity.this, t, usertype);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", edt_phone.getText().toString());
            params.put("password", edt_pwd.getText().toString());
            // The school year is guarded the same way: its label is set only together with
            // schoolyearindex.
            if (!TextUtils.isEmpty(tv_schoolyear.getText().toString())) {
                params.put("studentYear", schooleyearlist.get(schoolyearindex)
                        .getDictValue());
            }
            if (!TextUtils.isEmpty(tv_city.getText().toString())) {
                // Students send the city value under schoolCity, while teachers use city.
                params.put("schoolCity", citylist.get(cityindex).getDictValue());
            }
            params.put("inviteCode", edt_invitecode.getText().toString());
            params.put("verifyCode", edt_yanzheng.getText().toString());
            task.execute(params);
        }
    }

    /**
     * 判断项目是否填写完整
     */
    private boolean checkAll(int usertype) {
        // Checks fields in a fixed order and shows only the first problem: phone, code, password
        // present, password length 6 to 12, city, then school year for usertype 0. For example a
        // 5-character password stops at the length check, and the city is never looked at.
        boolean result = false;
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(edt_yanzheng.getText().toString())) {
            showToast("请输入4位数字验证码");
        } else if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
            showToast("请输入6-12位密码");
        } else if (edt_pwd.getText().toString().length() < 6
                || edt_pwd.getText().toString().length() > 12) {
            showToast("请输入6-12位密码");
        } else if (TextUtils.isEmpty(tv_city.getText().toString())) {
            showToast("请选择城市");
        } else if (usertype == 0) {
            if (TextUtils.isEmpty(tv_schoolyear.getText().toString())) {
                showToast("请选择学龄");
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    // 获取验证码
    private void getVerifyCode() {
        // The code is requested only for a non-empty phone, tagged 3 so onSuccess starts the
        // countdown; type is sent as 1 here, while the reset screen sends 2.
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            showToast("请输入手机号");
        } else {
            Type t = new TypeToken<BaseModel<Object>>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                    RegistActivity.this, t, 3);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", edt_phone.getText().toString());
            params.put("type", "1");
            task.execute(params);
        }
    }

    /**
     * Shows the options as a dialog list. Code 0 writes the choice to the city fields and code 1
     * to the school-year fields, storing both the position and the name so registApp can map the
     * name back to its list entry.
     */
    public void select(final String[] strlist, final int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (code) {
                    case 0:
                        cityindex = which;
                        tv_city.setText(strlist[which]);
                        break;
                    case 1:
                        schoolyearindex = which;
                        tv_schoolyear.setText(strlist[which]);
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
        // After the dialog is shown, its window height is set to h / 2.
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        params.height = h / 2;
        alert.getWindow().setAttributes(params);
    }
}
