/*
 * Exercises the more tab: the version row with and without a newer version on the server, the
 * about, user guide and cooperation pages filled from server text, and the feedback form. For
 * feedback, the tests cover the category popup, the required fields and the 200-character limit.
 * Tests log in as the student or the teacher account through more(), since the guide type and the
 * saved phone depend on who is logged in.
 */
package com.zenmelia.taisi.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

public class MoreTest extends AppTestBase {

	/** Logs in and opens the more tab. */
	private HomeActivity more(String user, String password) {
		// Clicking ll_bottom4 switches the home screen to the more tab, and the same HomeActivity
		// is returned.
		HomeActivity home = login(user, password);
		click(home, R.id.ll_bottom4);
		return home;
	}

	/**
	 * Reads the HTML that the screen last passed to loadDataWithBaseURL, so the check is on the
	 * served text, not on a rendered page.
	 */
	private static String page(Activity activity) {
		WebView webView = (WebView) activity.findViewById(R.id.wv_webview);
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The type parameter of the last request, which picks which page text is asked for.
	 */
	private String lastType() {
		return lastRequest().get("type");
	}

	@Test
	public void versionRowOffersTheNewVersion() {
		// A server version entry with code 1.1, newer than the v1.0 the app shows, lights up the
		// new label.
		server.list("versions").add(JsonParser.parseString(
				"{versionType: '2', versionCode: '1.1', updateUrl: 'download.example/taisi-1.1.apk'}"));
		HomeActivity home = more("13800000001", "123456");
		assertEquals("版本升级  v1.0", text(home, R.id.tv_versionName));
		assertEquals("new", text(home, R.id.tv_new));
		click(home, R.id.ll_versioncode);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否选择更新？", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/taisi-1.1.apk", view.getDataString());
	}

	@Test
	public void versionRowWithTheCurrentVersionOnlyToasts() {
		HomeActivity home = more("13800000001", "123456");
		// With no version entries, the label stays INVISIBLE rather than GONE, and the row only
		// shows a toast.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_new).getVisibility());
		click(home, R.id.ll_versioncode);
		assertEquals("未发现更新版本！", toast());
	}

	@Test
	public void pagesShowTheirTextsFromTheServer() {
		HomeActivity home = more("13800000001", "123456");
		click(home, R.id.ll_about);
		AboutUsActivity about = next(home, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertTrue(page(about).contains("taisi为学生与老师搭建的学习平台"));
		click(home, R.id.ll_userguide);
		GiudeActivity guide = next(home, GiudeActivity.class);
		// The student's guide asks with type 4 and the cooperation page with type 1; the teacher's
		// guide in the next test uses 3.
		assertEquals("4", lastType());
		assertTrue(page(guide).contains("学生使用指南"));
		click(home, R.id.ll_teamwork);
		TeacherCooperationActivity cooperation = next(home, TeacherCooperationActivity.class);
		assertEquals("1", lastType());
		assertTrue(page(cooperation).contains("欢迎机构与老师入驻"));
	}

	@Test
	public void teacherGetsTheTeachersGuide() {
		HomeActivity home = more("201", "654321");
		click(home, R.id.ll_userguide);
		GiudeActivity guide = next(home, GiudeActivity.class);
		assertEquals("3", lastType());
		assertTrue(page(guide).contains("老师使用指南"));
	}

	/** Clicks the category row at position in the popup shown last. */
	private static void choose(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_oneclass);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		// Every pick must close the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void feedbackIsSentWithItsCategory() {
		HomeActivity home = more("13800000001", "123456");
		click(home, R.id.ll_backinfo);
		MsgBackActivity back = next(home, MsgBackActivity.class);
		click(back, R.id.ll_feedback);
		// Category position 1 is 功能建议 and is saved as type "2"; position 3 in the next test saves
		// "4", one more than the position in both cases.
		choose(1);
		assertEquals("功能建议", text(back, R.id.tv_text));
		type(back, R.id.edt_input, "希望增加夜间模式");
		click(back, R.id.tv_commit);
		assertEquals("意见反馈成功！", toast());
		assertTrue(back.isFinishing());
		JsonObject saved = server.list("feedBacks").get(0).getAsJsonObject();
		assertEquals("2", saved.get("type").getAsString());
		assertEquals("希望增加夜间模式", saved.get("content").getAsString());
		// The phone comes from the logged-in account, not from the form.
		assertEquals("13800000001", saved.get("phone").getAsString());
	}

	@Test
	public void feedbackNeedsCategoryAndTextAndKeepsTo200Chars() {
		HomeActivity home = more("201", "654321");
		click(home, R.id.ll_backinfo);
		MsgBackActivity back = next(home, MsgBackActivity.class);
		// The request count taken here must not grow through the two rejected commits.
		int sent = server.requests().size();
		type(back, R.id.edt_input, "希望增加夜间模式");
		click(back, R.id.tv_commit);
		assertEquals("请选择页面意见", toast());
		click(back, R.id.ll_feedback);
		choose(3);
		type(back, R.id.edt_input, "");
		click(back, R.id.tv_commit);
		assertEquals("请输入反馈意见", toast());
		assertEquals(sent, server.requests().size());
		EditText input = (EditText) back.findViewById(R.id.edt_input);
		// 200 copies of 字, made by replacing the NUL characters of a new char[200].
		input.setText(new String(new char[200]).replace('\0', '字'));
		input.setSelection(200);
		// Appending past 200 characters at the end is refused: the length stays 200 and the limit
		// toast shows.
		input.getText().append("多");
		assertEquals(200, input.length());
		assertEquals(back.getString(R.string.limittextsize), toast());
		click(back, R.id.tv_commit);
		JsonObject saved = server.list("feedBacks").get(0).getAsJsonObject();
		assertEquals("4", saved.get("type").getAsString());
		assertEquals("13900000001", saved.get("phone").getAsString());
	}

	@Test
	public void versionRowWithoutTheCheckOnlyToasts() {
		HomeActivity home = login("13800000001", "123456");
		// Port 1 is set after login but before the tab opens, so the version check there fails and
		// the row behaves as if no update existed.
		System.setProperty("http.proxyPort", "1");
		click(home, R.id.ll_bottom4);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_new).getVisibility());
		click(home, R.id.ll_versioncode);
		assertEquals("未发现更新版本！", toast());
	}

	@Test
	public void feedbackPastedPastTheLimitIsCutAtOnceAndTheCursorStaysAfterIt() {
		// Started on its own, without logging in.
		MsgBackActivity back = start(MsgBackActivity.class);
		EditText input = (EditText) back.findViewById(R.id.edt_input);
		input.setText(new String(new char[199]).replace('\0', '字'));
		input.setSelection(50);
		// Five characters inserted at 50 into 199 would make 204; only 'a' is kept, so positions
		// 49 to 51 read 字a字 and the cursor sits at 51, right after it.
		input.getText().insert(50, "abcde");
		assertEquals(200, input.length());
		assertEquals("字a字", input.getText().subSequence(49, 52).toString());
		assertEquals(51, input.getSelectionStart());
	}
}
