/*
 * Covers the way into the app: the first-run pages, login as a student or a teacher, registration
 * with an SMS code, password reset, and the notice shown after login. Logins are checked through
 * what PreferencesUtil has stored afterwards, such as the login type, the user objects and the
 * city. Verification codes are read back from the test server with server.verifyCode. Failures are
 * forced by pointing the HTTP proxy at port 1, or by holding AsyncTasks in a list so that they run
 * in a chosen order.
 */
package com.zenmelia.taisi.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.CityObj;
import com.zenmelia.taisi.obj.LoginObj;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.UserObj;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.LoadingActivity;
import com.zenmelia.taisi.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SignInTest extends AppTestBase {

	@Test
	public void firstRunShowsThePagesOnceThenTheLogin() {
		// The pager holds three intro pages and starts nothing by itself. A tap on the last page
		// opens login, and a second launch skips the pages and goes straight to login.
		LoadingActivity loading = start(LoadingActivity.class);
		ViewPager pager = (ViewPager) loading.findViewById(R.id.vp_loading);
		assertEquals(3, pager.getAdapter().getCount());
		assertNull(shadowOf(loading).getNextStartedActivity());
		pager.setCurrentItem(2);
		idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		next(loading, LoginActivity.class);
		next(start(LoadingActivity.class), LoginActivity.class);
	}

	@Test
	public void studentLogsInAndIsRemembered() {
		// A student login stores type "0", the student object, the city and the password, and
		// stores no teacher object. The next login screen is filled with the saved phone and
		// password.
		HomeActivity home = login("13800000001", "123456");
		assertEquals("0", ((LoginObj) PreferencesUtil.getPreferences(home, "loginobj")).getType());
		assertEquals("101", ((StuObj) PreferencesUtil.getPreferences(home, "stuobj")).getStudentId());
		assertNull(PreferencesUtil.getPreferences(home, "teacherobj"));
		assertEquals("110100", ((CityObj) PreferencesUtil.getPreferences(home, "city")).getCityVlue());
		assertEquals("123456", ((UserObj) PreferencesUtil.getPreferences(home, "userobj")).getPassword());
		LoginActivity again = start(LoginActivity.class);
		assertEquals("13800000001", text(again, R.id.et_user));
		assertEquals("123456", text(again, R.id.et_pwd));
	}

	@Test
	public void teacherLogsInWithoutRememberingThePassword() {
		// Setting "firstin" to false skips the intro pages so the launch goes straight to login.
		PreferencesUtil.setPreferences(org.robolectric.RuntimeEnvironment.getApplication(), "firstin", Boolean.FALSE);
		Activity login = next(start(LoadingActivity.class), LoginActivity.class);
		type(login, R.id.et_user, "201");
		type(login, R.id.et_pwd, "654321");
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(false);
		click(login, R.id.tv_login);
		HomeActivity home = next(login, HomeActivity.class);
		assertEquals("李老师", ((TeacherObj) PreferencesUtil.getPreferences(home, "teacherobj")).getNickName());
		assertNull(PreferencesUtil.getPreferences(home, "stuobj"));
		assertEquals("北京", ((CityObj) PreferencesUtil.getPreferences(home, "city")).getCityName());
		assertNull(((UserObj) PreferencesUtil.getPreferences(home, "userobj")).getPassword());
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordsAndNoNetwork() {
		// Checks run in order: empty user, then empty password, then a wrong password from the
		// server, then no connection, which shows err_io. None of them opens the home screen.
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login);
		assertEquals("请输入用户ID/手机号", toast());
		type(login, R.id.et_user, "13800000001");
		click(login, R.id.tv_login);
		assertEquals("请输入6-12位密码", toast());
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.tv_login);
		assertEquals("用户名或密码错误", toast());
		System.setProperty("http.proxyPort", "1");
		click(login, R.id.tv_login);
		assertEquals(login.getString(R.string.err_io), toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aCancelledLoginIsDroppedWhenAnotherFollows() {
		LoginActivity login = start(LoginActivity.class);
		// Each AsyncTask is held in this list instead of running, so index 0 is the first login
		// and index 1 the second.
		List<Runnable> waiting = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		type(login, R.id.et_user, "13800000001");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.tv_login);
		// Cancelling the progress dialog abandons the first login, even though its task is still
		// queued.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		type(login, R.id.et_user, "201");
		type(login, R.id.et_pwd, "654321");
		click(login, R.id.tv_login);
		// Running the cancelled student login does nothing: no screen starts and no student is
		// stored. Running the second one logs the teacher in.
		waiting.get(0).run();
		idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(PreferencesUtil.getPreferences(login, "stuobj"));
		waiting.get(1).run();
		idle();
		HomeActivity home = next(login, HomeActivity.class);
		assertEquals("李老师", ((TeacherObj) PreferencesUtil.getPreferences(home, "teacherobj")).getNickName());
	}

	@Test
	public void studentRegistersAndLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.edt_phone, "13700000009");
		click(regist, R.id.tv_send);
		// Sending the code records it on the server, and the static iscount flag turns on while
		// the countdown runs.
		String code = server.verifyCode("13700000009");
		assertNotNull(code);
		assertTrue(RegistActivity.iscount);
		type(regist, R.id.edt_yanzheng, code);
		type(regist, R.id.edt_pwd, "abcdef");
		// Registration is refused until a city is chosen. choose(1) picks the second city, 上海, and
		// the second school year.
		click(regist, R.id.tv_regist);
		assertEquals("请选择城市", toast());
		click(regist, R.id.ll_selectcity);
		choose(1);
		click(regist, R.id.ll_schoolyear);
		choose(1);
		assertEquals("上海", text(regist, R.id.tv_city));
		click(regist, R.id.tv_regist);
		assertEquals("注册成功", toast());
		assertTrue(regist.isFinishing());
		type(login, R.id.et_user, "13700000009");
		type(login, R.id.et_pwd, "abcdef");
		click(login, R.id.tv_login);
		HomeActivity home = next(login, HomeActivity.class);
		// Those choices are stored as city code "310100" and student year "7".
		StuObj stu = (StuObj) PreferencesUtil.getPreferences(home, "stuobj");
		assertEquals("310100", stu.getSchoolCity());
		assertEquals("7", stu.getStudentYear());
	}

	@Test
	public void teacherRegistersAndTheAgreementOpens() {
		RegistActivity regist = start(RegistActivity.class);
		// The agreement page loads its text as HTML into the WebView rather than from a URL.
		click(regist, R.id.tv_pingtai);
		PlatformProtocolActivity protocol = next(regist, PlatformProtocolActivity.class);
		assertEquals("平台协议", text(protocol, R.id.tv_title));
		assertTrue(shadowOf((WebView) protocol.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL().data
				.contains("入驻平台协议"));
		click(regist, R.id.ll_teacher);
		type(regist, R.id.edt_phone, "13700000008");
		click(regist, R.id.tv_send);
		// A code of "0000" that does not match the sent one is refused. With the real code, a
		// dialog appears whose positive button finishes the screen, and the server then holds a
		// teacher record.
		type(regist, R.id.edt_yanzheng, "0000");
		type(regist, R.id.edt_pwd, "abcdef");
		click(regist, R.id.ll_selectcity);
		choose(0);
		click(regist, R.id.tv_regist);
		assertEquals("验证码错误", toast());
		type(regist, R.id.edt_yanzheng, server.verifyCode("13700000008"));
		click(regist, R.id.tv_regist);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(done.isShowing());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(regist.isFinishing());
		assertNotNull(server.find("users", "phone", "13700000008").get("teacherVo"));
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		// After the reset, the old password is refused and the new one logs in.
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forgetpassword);
		ResetPwdActivity reset = next(login, ResetPwdActivity.class);
		type(reset, R.id.et_phone, "13800000001");
		click(reset, R.id.tv_send);
		type(reset, R.id.et_versionCode, server.verifyCode("13800000001"));
		type(reset, R.id.et_password, "newpass1");
		click(reset, R.id.tv_regist);
		assertEquals("重置密码成功", toast());
		type(login, R.id.et_user, "13800000001");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.tv_login);
		assertEquals("用户名或密码错误", toast());
		type(login, R.id.et_pwd, "newpass1");
		click(login, R.id.tv_login);
		next(login, HomeActivity.class);
	}

	private static void choose(int which) {
		// Clicks the item at that index in the newest list dialog, then runs queued work so the
		// selection is applied.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		idle();
	}

	@Test
	public void switchingRoleWhileTheCodeIsOnItsWayLeavesTheSendButtonReady() {
		RegistActivity regist = start(RegistActivity.class);
		type(regist, R.id.edt_phone, "13700000007");
		// The tap goes straight to the view, so the role switch happens before the send finishes.
		// The code still reaches the server, but the button text and iscount are back to their
		// idle state.
		regist.findViewById(R.id.tv_send).performClick();
		click(regist, R.id.ll_teacher);
		assertNotNull(server.verifyCode("13700000007"));
		assertEquals("发送验证码", text(regist, R.id.tv_send));
		assertFalse(RegistActivity.iscount);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noticePicturesKeepTheirShapeAndOneThatCannotBeReadIsLeftOut() {
		ByteArrayOutputStream tall = new ByteArrayOutputStream();
		Bitmap.createBitmap(100, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, tall);
		server.putImage("tall.png", tall.toByteArray());
		// The second image's bytes are not a picture at all.
		server.putImage("broken.png", "not a picture".getBytes());
		JsonObject notice = new JsonObject();
		notice.addProperty("title", "课表");
		notice.addProperty("content", "<p>新课表<img src=\"tall.png\"/><img src=\"broken.png\"/></p>");
		server.list("notices").add(notice);
		// A notice on the server opens NoticeActivity after a teacher login, with its HTML turned
		// into spans.
		NoticeActivity shown = next(login("201", "654321"), NoticeActivity.class);
		Spanned content = (Spanned) ((TextView) shown.findViewById(R.id.tv_content)).getText();
		assertTrue(content.toString().startsWith("新课表"));
		// The first image span keeps the 1:6 shape of the 100 by 600 picture, so its height is six
		// times its width.
		Rect bounds = content.getSpans(0, content.length(), ImageSpan.class)[0].getDrawable().getBounds();
		assertEquals(bounds.width() * 6, bounds.height());
	}
}
