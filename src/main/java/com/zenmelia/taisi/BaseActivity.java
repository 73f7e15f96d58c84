/*
 * Gives its subclasses a common skeleton and toolkit: onCreate records the display size and then
 * hands off to the three abstract hooks, and the title bar's back views are wired to finish.
 * Helpers show one reused toast, hide the soft keyboard, open other screens with an optional
 * Serializable extra under "data", and load pictures through the ImageLoader singleton. Server
 * requests go through BaseAsyncTask with a Gson TypeToken and a numeric inf code. The signed-in
 * user, city and cached lists are read and written through PreferencesUtil, with one fixed key
 * shared by each getter and setter pair.
 */
package com.zenmelia.taisi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CityObj;
import com.zenmelia.taisi.obj.CollectObj;
import com.zenmelia.taisi.obj.ContentObj;
import com.zenmelia.taisi.obj.LoginObj;
import com.zenmelia.taisi.obj.MsgObj;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.obj.UserObj;
import com.zenmelia.taisi.util.PreferencesUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the app's screens: sets the layout, binds the comm_title bar when there is one, then
 * runs getData, findView and refreshView in that order. Stored state uses BaseFragment's keys.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Layout resource given to the constructor and passed to setContentView in onCreate.
	 */
	protected int mLayoutId;
	/**
	 * When false, initTitle is skipped and every title view field below stays null, so subclasses
	 * must check before using them.
	 */
	protected boolean mHasTitle = true;
	/**
	 * Display width and height in pixels, filled in onCreate before getData runs, so all three
	 * hooks can use them.
	 */
	protected int w, h;
	/**
	 * Created on first use and then reused, so a new message replaces the text of the toast
	 * already showing instead of queueing a second one.
	 */
	protected Toast mToast;
	/**
	 * Title bar views; each is null when mHasTitle is false or when the layout has no view with
	 * that id.
	 */
	protected LinearLayout ll_left;
	protected ImageView iv_left, iv_collect, iv_share;
	protected TextView tv_left, tv_title, tv_right;

	/**
	 * Shorthand for a screen that has the title bar.
	 */
	public BaseActivity(int layoutId) {
		this(layoutId, true);
	}

	public BaseActivity(int layoutId, boolean hasTitle) {
		mLayoutId = layoutId;
		mHasTitle = hasTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitle and findView, because findViewById only searches the content
		// that has been set.
		setContentView(mLayoutId);
		if (mHasTitle) {
			initTitle();
		}
		w = getWindowManager().getDefaultDisplay().getWidth();
		h = getWindowManager().getDefaultDisplay().getHeight();
		// getData runs before findView, so it cannot rely on view fields; refreshView runs last,
		// when both data and views are ready.
		getData();
		findView();
		refreshView();
	}

	private void initTitle() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// One listener is shared by the left container and the left icon, so a tap on either
		// closes the screen.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Checked separately because a title layout may contain only one of the two back views.
		if (ll_left != null) {
			ll_left.setOnClickListener(back);
		}
		if (iv_left != null) {
			iv_left.setOnClickListener(back);
		}
	}

	protected abstract void getData();

	protected abstract void findView();

	protected abstract void refreshView();

	/**
	 * Null and empty messages are ignored, because TextUtils.isEmpty is true for both.
	 */
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			if (mToast == null) {
				mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(message);
			mToast.show();
		}
	}

	public void hideKeyboard() {
		// Uses whichever view has focus; when none has it, the view is null and the call below
		// does nothing.
		hideKeyboard(getCurrentFocus());
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * data must implement Serializable or the cast throws ClassCastException; the receiving screen
	 * reads it under the "data" key, and a null data adds no extra.
	 */
	public void startActivity(Class<?> cls, Object data) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
	}

	/**
	 * Same extra as startActivity(Class, Object); the result comes back to onActivityResult with
	 * requestCode.
	 */
	public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, requestCode);
	}

	// skips the bare image base URL (no file path appended), as BaseFragment does
	public void displayImage(ImageView iv, String imageUrl) {
		// imageUrl must not be null, since equals is called on it.
		if (!imageUrl.equals("http://img.example/upload/")) {
			// Options are rebuilt on every call; resetViewBeforeLoading clears a reused ImageView
			// so it doesn't show its old picture, and RGB_565 uses 2 bytes per pixel instead of 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imageUrl, iv, options);
		}
	}

	/** Asks for the dictionary values under code; the list comes back to onSuccess under inf. */
	protected void getTypeValue(String code, int inf) {
		// The anonymous subclass keeps the full generic type BaseModel<ArrayList<TypeValueObj>> at
		// runtime, which a plain class literal would lose.
		Type t = new TypeToken<BaseModel<ArrayList<TypeValueObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<TypeValueObj>> task = new BaseAsyncTask<ArrayList<TypeValueObj>>(this, t, inf);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		task.execute(params);
	}

	/** Reports a completed share to the server (inf 59) as the signed-in student or teacher. */
	protected void sharedata() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 59, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored student is checked first, so when both are stored the student id is sent;
		// when neither is, the request goes out without userId.
		if (getStuObj() != null) {
			params.put("userId", getStuObj().getStudentId());
		} else if (getTeacherObj() != null) {
			params.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(params);
	}

	/** Shows the registration result; closing it closes the screen. */
	protected void showDialogRegist(String message) {
		// setCancelable(false) stops the back key and outside taps from closing the dialog, so the
		// button, which also finishes the screen, is the only way out.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	/**
	 * Each getter casts whatever PreferencesUtil returns for its key, so a key must only be
	 * written by its matching setter; another type under the key throws ClassCastException here.
	 */
	protected StuObj getStuObj() {
		return (StuObj) PreferencesUtil.getPreferences(this, "stuobj");
	}

	protected void setStuObj(StuObj stuobj) {
		PreferencesUtil.setPreferences(this, "stuobj", stuobj);
	}

	protected TeacherObj getTeacherObj() {
		return (TeacherObj) PreferencesUtil.getPreferences(this, "teacherobj");
	}

	protected void setTeacherObj(TeacherObj teacherobj) {
		PreferencesUtil.setPreferences(this, "teacherobj", teacherobj);
	}

	protected UserObj getUserObj() {
		return (UserObj) PreferencesUtil.getPreferences(this, "userobj");
	}

	protected void setUserObj(UserObj userobj) {
		PreferencesUtil.setPreferences(this, "userobj", userobj);
	}

	protected LoginObj getLoginObj() {
		return (LoginObj) PreferencesUtil.getPreferences(this, "loginobj");
	}

	protected void setLoginObj(LoginObj loginobj) {
		PreferencesUtil.setPreferences(this, "loginobj", loginobj);
	}

	protected CityObj getCity() {
		return (CityObj) PreferencesUtil.getPreferences(this, "city");
	}

	protected void setCity(CityObj city) {
		PreferencesUtil.setPreferences(this, "city", city);
	}

	/**
	 * The cast is unchecked: element types are not verified, so a wrong element type only fails
	 * later, when an element is read as TypeValueObj.
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<TypeValueObj> getCityList() {
		return (ArrayList<TypeValueObj>) PreferencesUtil.getPreferences(this, "citylist");
	}

	protected void setCityList(ArrayList<TypeValueObj> citylist) {
		PreferencesUtil.setPreferences(this, "citylist", citylist);
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<MsgObj> getMsgList() {
		return (ArrayList<MsgObj>) PreferencesUtil.getPreferences(this, "msglist");
	}

	protected void setMsgList(ArrayList<MsgObj> msglist) {
		PreferencesUtil.setPreferences(this, "msglist", msglist);
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<TeacherObj> getTeacherList() {
		return (ArrayList<TeacherObj>) PreferencesUtil.getPreferences(this, "teacherlist");
	}

	protected void setTeacherList(ArrayList<TeacherObj> teacherlist) {
		PreferencesUtil.setPreferences(this, "teacherlist", teacherlist);
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<ContentObj> getContentList() {
		return (ArrayList<ContentObj>) PreferencesUtil.getPreferences(this, "contentlist");
	}

	protected void setContentList(ArrayList<ContentObj> contentlist) {
		PreferencesUtil.setPreferences(this, "contentlist", contentlist);
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<CollectObj> getCollectList() {
		return (ArrayList<CollectObj>) PreferencesUtil.getPreferences(this, "collectlist");
	}

	protected void setCollectList(ArrayList<CollectObj> collectlist) {
		PreferencesUtil.setPreferences(this, "collectlist", collectlist);
	}

	/**
	 * Reads the list stored by setCouseList under the same "couselist" key.
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<RecommendObj> getCouseList() {
		return (ArrayList<RecommendObj>) PreferencesUtil.getPreferences(this, "couselist");
	}

	protected void setCouseList(ArrayList<RecommendObj> couselist) {
		PreferencesUtil.setPreferences(this, "couselist", couselist);
	}
}
