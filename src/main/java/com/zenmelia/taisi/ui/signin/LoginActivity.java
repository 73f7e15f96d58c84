/*
 * Signs a user in and stores the session for the rest of the app. loginApp checks both fields and
 * posts loginName and password through a BaseAsyncTask tagged 40. onSuccess saves the login result
 * and the typed user number, and keeps the password only when the checkbox is ticked. It then
 * stores either the teacher or the student object, clears the other, and opens HomeActivity.
 */
package com.zenmelia.taisi.ui.signin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CityObj;
import com.zenmelia.taisi.obj.LoginObj;
import com.zenmelia.taisi.obj.UserObj;
import com.zenmelia.taisi.ui.HomeActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 综合登陆模块，用户身份在登陆成功后区分
 */
public class LoginActivity extends BaseInteractActivity implements View.OnClickListener {

	private TextView tv_regist, tv_login, tv_forgetpassword;
	private EditText et_user;
	private EditText et_pwd;
	private CheckBox checkbox;
	/**
	 * Last successful login result; its type field decides between the teacher and the student
	 * branch.
	 */
	private LoginObj logobj;

	public LoginActivity() {
		super(R.layout.act_login);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only the reply to the request tagged 40 in loginApp is handled; other codes are ignored.
		if (res.getInfCode() == 40) {
			logobj = (LoginObj) res.getObject();
			setLoginObj(logobj);
			// 保存用户信息
			UserObj obj = new UserObj();
			obj.setUserNumber(et_user.getText().toString());
			if (checkbox.isChecked()) {
				obj.setPassword(et_pwd.getText().toString());
			} else {
				// With the box unticked a null password is stored, so findView leaves the password
				// field empty on the next visit.
				obj.setPassword(null);
			}
			setUserObj(obj);
			// 1为老师
			if ("1".equals(logobj.getType())) {
				setTeacherObj(logobj.getTeacherVo());
				setStuObj(null);
				// A city already chosen is kept; only when none is stored is one built from the
				// account's own city name and value.
				if (getCity() == null) {
					CityObj cityObj = new CityObj();
					cityObj.setCityName(logobj.getTeacherVo().getCityName());
					cityObj.setCityVlue(logobj.getTeacherVo().getCity());
					setCity(cityObj);
				}
			} else {// 其余为学生
				setStuObj(logobj.getStudentVo());
				setTeacherObj(null);
				if (getCity() == null) {
					CityObj cityObj = new CityObj();
					cityObj.setCityName(logobj.getStudentVo().getSchoolCityName());
					cityObj.setCityVlue(logobj.getStudentVo().getSchoolCity());
					setCity(cityObj);
				}
			}
			hideKeyboard();
			startActivity(HomeActivity.class);
			finish();
		}
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_title.setText("登录");
		ll_left.setVisibility(View.GONE);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		tv_forgetpassword.setOnClickListener(this);
		et_user = (EditText) findViewById(R.id.et_user);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_user.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing the user name wipes the password, so a remembered password does not stay
				// next to a different account.
				et_pwd.setText("");
			}
		});
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// The box starts ticked, so by default the password is remembered.
		checkbox.setChecked(true);
		if (getUserObj() != null) {
			// This setText fires the watcher above and clears the password field, which is why the
			// stored password is written only afterwards; swapping these steps would leave it
			// blank.
			et_user.setText(getUserObj().getUserNumber());
			if (!TextUtils.isEmpty(getUserObj().getPassword())) {
				et_pwd.setText(getUserObj().getPassword());
			} else {
				et_pwd.setText("");
			}
		} else {
			et_user.setText("");
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist:
			startActivity(RegistActivity.class);
			break;
		case R.id.tv_login:
			loginApp();
			break;
		case R.id.tv_forgetpassword:
			startActivity(ResetPwdActivity.class);
			break;
		}
	}

	private void loginApp() {
		if (TextUtils.isEmpty(et_user.getText().toString())) {
			showToast("请输入用户ID/手机号");
		} else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
			showToast("请输入6-12位密码");
		} else {
			Type t = new TypeToken<BaseModel<LoginObj>>() {
			}.getType();
			BaseAsyncTask<LoginObj> task = new BaseAsyncTask<LoginObj>(this, t, 40, true);
			HashMap<String, String> datas = new HashMap<String, String>();
			// Both values are trimmed before sending, while onSuccess stores the password as
			// typed.
			datas.put("loginName", et_user.getText().toString().trim());
			datas.put("password", et_pwd.getText().toString().trim());
			task.execute(datas);
		}
	}
}
