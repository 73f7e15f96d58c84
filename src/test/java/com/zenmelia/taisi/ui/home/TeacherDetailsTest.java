/*
 * Opens teacher and institution pages, either from a find-teacher row or directly with the teacher
 * id "202" as the intent's data extra. The tests check the profile, the ratings popup, the course
 * and plan tabs, when the call button appears, following, and WeChat sharing. Orders and follows
 * live in the stub server, so a test changes those lists and clicks tv_teacherinfo again before
 * checking the page.
 */
package com.zenmelia.taisi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.artifex.mupdf.MuPDFActivity;
import com.google.gson.JsonObject;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.center.MyCollectActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeacherDetailsTest extends AppTestBase {

	/** Logs in as the student, finds the teacher by name and opens their row's page. */
	static TeacherDetatilsActivity page(String nickName) {
		return page(FindTeacherTest.open(), nickName);
	}

	/**
	 * The nickname must be among the rows the list has loaded, since its index there is the row
	 * that gets clicked.
	 */
	static TeacherDetatilsActivity page(FindTeacherActivity find, String nickName) {
		int row = FindTeacherTest.shown(find).indexOf(nickName);
		clickRow((ListView) find.findViewById(R.id.lv_findteacher), row);
		return next(find, TeacherDetatilsActivity.class);
	}

	/**
	 * Builds the row view from the adapter, so rows that are not drawn yet can still be clicked.
	 */
	static void clickRow(ListView lv, int row) {
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		idle();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void aRowOpensTheTeachersPageWithItsCoursesAndPlans() {
		TeacherDetatilsActivity page = page("王老师");
		// The row passes the teacher id as a String extra.
		assertEquals("202", page.getIntent().getSerializableExtra("data"));
		assertEquals("老师详情", text(page, R.id.tv_title));
		assertEquals("王老师", text(page, R.id.tv_teachername));
		assertEquals("提分率:80%", text(page, R.id.tv_uprate));
		assertEquals("北京师范大学", text(page, R.id.tv_finishschool));
		assertEquals(View.VISIBLE, visibility(page, R.id.ll_major));
		assertEquals("1", text(page, R.id.tv_coursenumber));
		// The ratings popup shows two bars, set to 4.5 and 5.
		click(page, R.id.ll_ratbtn);
		View ratings = FindTeacherTest.popup().getContentView();
		assertEquals(4.5f, ((RatingBar) ratings.findViewById(R.id.rb_ratingBarZY)).getRating(), 0);
		assertEquals(5f, ((RatingBar) ratings.findViewById(R.id.rb_ratingBarTD)).getRating(), 0);

		// The course tab and the plan tab share lv_plan: it holds 1 course, then 2 plans after
		// tv_plan is clicked.
		click(page, R.id.tv_courseinfo);
		ListView lv = (ListView) page.findViewById(R.id.lv_plan);
		assertEquals(1, lv.getAdapter().getCount());
		clickRow(lv, 0);
		CourseDetailsActivity course = next(page, CourseDetailsActivity.class);
		@SuppressWarnings("unchecked")
		HashMap<String, String> opened = (HashMap<String, String>) course.getIntent().getSerializableExtra("data");
		// The course arrives as a map whose id key is couseId, set to 606 here.
		assertEquals("606", opened.get("couseId"));
		assertEquals("英语语法精讲", text(course, R.id.tv_name));

		click(page, R.id.tv_plan);
		assertEquals(2, lv.getAdapter().getCount());
		clickRow(lv, 0);
		MuPDFActivity pdf = next(page, MuPDFActivity.class);
		@SuppressWarnings("unchecked")
		HashMap<String, String> data = (HashMap<String, String>) pdf.getIntent().getSerializableExtra("data");
		assertEquals("英语语法教案.pdf", data.get("title"));
		// The viewer's text sits two levels down: the first child of the content view, then that
		// child's second child, then its first child.
		ViewGroup viewer = (ViewGroup) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
		TextView file = (TextView) ((ViewGroup) viewer.getChildAt(1)).getChildAt(0);
		assertEquals("英语语法教案：时态、语态、从句。", file.getText().toString());
	}

	@Test
	public void anInstitutionHidesTheTeacherRowsAndThePhoneShowsOnlyOncePaid() {
		// An institution row gets the 机构 titles and hides the major row.
		TeacherDetatilsActivity institution = page("明德教育");
		assertEquals("机构详情", text(institution, R.id.tv_title));
		assertEquals("机构信息", text(institution, R.id.tv_teacherinfo));
		assertEquals(View.GONE, visibility(institution, R.id.ll_major));

		// Started from an intent that holds only the id, with no row click.
		TeacherDetatilsActivity page = start(TeacherDetatilsActivity.class,
				new Intent().putExtra("data", "202"));
		assertEquals(View.GONE, visibility(page, R.id.iv_call));
		JsonObject order = new JsonObject();
		order.addProperty("studentId", "101");
		order.addProperty("teacherId", "202");
		// An order between this student and this teacher with status "1" still leaves the call
		// hidden; the same object is then set to "2" in place, and after the reload the call
		// shows.
		order.addProperty("orderStatus", "1");
		server.list("orders").add(order);
		click(page, R.id.tv_teacherinfo);
		assertEquals(View.GONE, visibility(page, R.id.iv_call));
		order.addProperty("orderStatus", "2");
		click(page, R.id.tv_teacherinfo);
		assertEquals(View.VISIBLE, visibility(page, R.id.iv_call));
		// The click starts ACTION_CALL with the teacher's phone as a tel: URI.
		click(page, R.id.iv_call);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
	}

	@Test
	public void ratingsAndCallWaitForTheTeacher() {
		login("13800000001", "123456");
		// Port 1 is set while the page starts, so its teacher never loads; with useAsProxy()
		// called again, the ratings and call clicks open nothing.
		System.setProperty("http.proxyPort", "1");
		TeacherDetatilsActivity page = start(TeacherDetatilsActivity.class, new Intent().putExtra("data", "202"));
		server.useAsProxy();
		click(page, R.id.ll_ratbtn);
		click(page, R.id.iv_call);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void followAndUnfollowTheTeacher() {
		// Logs in as the teacher account; its follow shows up as one row in MyCollectActivity,
		// reached from the third bottom tab.
		HomeActivity home = login("201", "654321");
		TeacherDetatilsActivity page = page(FindTeacherTest.open(home), "王老师");
		assertFalse(page.findViewById(R.id.iv_collect).isSelected());
		click(page, R.id.iv_collect);
		assertTrue(page.findViewById(R.id.iv_collect).isSelected());
		click(home, R.id.ll_bottom3);
		click(home, R.id.ll_collect);
		ListView follows = (ListView) next(home, MyCollectActivity.class).findViewById(R.id.lv_collect);
		assertEquals(1, follows.getAdapter().getCount());
		assertEquals("王老师", text(follows.getAdapter().getView(0, null, follows), R.id.tv_teacherNickname));
		// Reloading keeps the follow selected; the next click unfollows and empties the server's
		// follows list.
		click(page, R.id.tv_teacherinfo);
		assertTrue(page.findViewById(R.id.iv_collect).isSelected());
		click(page, R.id.iv_collect);
		assertFalse(page.findViewById(R.id.iv_collect).isSelected());
		assertEquals(0, server.list("follows").size());
	}

	@Test
	public void shareTheTeacherThroughWechat() {
		TeacherDetatilsActivity page = page("王老师");
		click(page, R.id.iv_share);
		View popup = FindTeacherTest.popup().getContentView();
		popup.findViewById(R.id.ll_wechat).performClick();
		idle();
		// Without authorisation, the screen only shows a toast and records no share.
		assertEquals(page.getString(R.string.wechat_client_inavailable), toast());
		assertEquals(0, server.list("shares").size());

		Platform wechat = ShareSDK.getPlatform(page, Wechat.NAME);
		wechat.authorize();
		popup.findViewById(R.id.ll_wechat).performClick();
		idle();
		// The text is built from profile fields other than the nickname, cut short with "...", and
		// then followed by the invite code.
		assertEquals("老师推荐:王芳,东城...,邀请码:S0001,www.tutor-portal.example", wechat.getShared().get(0).text);
		assertEquals("101", server.list("shares").get(0).getAsJsonObject().get("userId").getAsString());
		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		// The ticker is compared with the ShareSuccess string resource rather than with a literal.
		assertEquals(page.getString(R.string.ShareSuccess), shown.tickerText);
	}
}
