/*
 * Robolectric tests of the course page and the screens around it: details, the teacher and
 * related-course tabs, buying, the schedule calendar, the recommendations list and sharing. Pages
 * are reached as a user reaches them, through CoursesTest's category and row helpers: home grid,
 * course list, then the course page. course(home, position) is public and takes a home that is
 * already logged in, so the same path works under another account. Requests, started intents,
 * popups, toasts and notifications are checked through the server log and Robolectric shadows.
 */
package com.zenmelia.taisi.ui.home;

import static com.zenmelia.taisi.ui.home.CoursesTest.copies;
import static com.zenmelia.taisi.ui.home.CoursesTest.ids;
import static com.zenmelia.taisi.ui.home.CoursesTest.row;
import static com.zenmelia.taisi.ui.home.CoursesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.calendar.CalendarActivity;
import com.zenmelia.taisi.ui.order.SubmitOrdersActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class CourseDetailsTest extends AppTestBase {

	/** Opens a course's page from its row in the category list, as the user does. */
	private static CourseDetailsActivity course(int position) {
		// Position 0 is course 601 in the first category's list.
		return course(login("13800000001", "123456"), position);
	}

	public static CourseDetailsActivity course(HomeActivity home, int position) {
		CourseConsultActivity consult = CoursesTest.category(home);
		// row builds the row view and idles, so the course page's start is already queued when
		// next takes it.
		row(consult, R.id.lv_courseconsult, position);
		return next(consult, CourseDetailsActivity.class);
	}

	@Test
	public void coursePageShowsTheCourseItsTeacherAndRelatedCourses() {
		CourseDetailsActivity page = course(0);
		assertEquals("初一数学同步班", text(page, R.id.tv_name));
		assertEquals("数学", text(page, R.id.tv_subject));
		assertEquals("初一", text(page, R.id.tv_studyYear));
		assertEquals("上课地点", text(page, R.id.tv_fieldName1));
		// This course shows only its first place field; buy and share are present and collect is
		// hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_field1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_field2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_country).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_buy).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_collect).getVisibility());

		// tv_type2 switches to the teacher tab, which holds the call button.
		click(page, R.id.tv_type2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.fl_teacherdetatils).getVisibility());
		assertEquals("李老师", text(page, R.id.tv_teachername));
		click(page, R.id.iv_call);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the teacher's phone number as a tel: URI.
		assertEquals("tel:13900000001", call.getDataString());

		click(page, R.id.tv_type3);
		// The related tab lists 602 to 604, so row 1 opens 603, whose page has no related tab of
		// its own.
		assertEquals("[602, 603, 604]", ids(page, R.id.lv_courseconsult));
		row(page, R.id.lv_courseconsult, 1);
		CourseDetailsActivity related = next(page, CourseDetailsActivity.class);
		assertEquals("小学奥数", text(related, R.id.tv_name));
		assertEquals(View.GONE, related.findViewById(R.id.tv_type3).getVisibility());
	}

	@Test
	public void buyOpensTheOrderForAStudentButATeacherHasNoBuyButton() {
		CourseDetailsActivity page = course(0);
		click(page, R.id.tv_buy);
		SubmitOrdersActivity order = next(page, SubmitOrdersActivity.class);
		assertEquals("初一数学同步班", text(order, R.id.tv_name));

		// A second login, with the teacher's phone, opens the same course; the course request
		// carries userId 201 and the buy button is gone.
		page = course(login("13900000001", "654321"), 0);
		assertEquals("201", lastRequestOf("/m/course/findCourseById").get("userId"));
		assertEquals(View.GONE, page.findViewById(R.id.tv_buy).getVisibility());
	}

	@Test
	public void buyRatingsAndCallWaitForTheCourse() {
		login("13800000001", "123456");
		// The page is started directly with a map extra, using the key couseId as it stands.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("flag", "0");
		data.put("couseId", "601");
		// The proxy port is set before the page starts, and the server becomes the proxy only
		// afterwards, so the page's first load runs under that setting.
		System.setProperty("http.proxyPort", "1");
		CourseDetailsActivity page = start(CourseDetailsActivity.class, new Intent().putExtra("data", data));
		server.useAsProxy();
		click(page, R.id.tv_buy);
		click(page, R.id.tv_type2);
		click(page, R.id.ll_ratbtn);
		click(page, R.id.iv_call);
		// None of the four taps may start a screen or open a popup.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void calendarMarksTheCourseDatesMonthByMonth() {
		CourseDetailsActivity page = course(0);
		click(page, R.id.iv_calendar);
		CalendarActivity calendar = next(page, CalendarActivity.class);
		assertEquals("2025年3月", text(calendar, R.id.tv_month));
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		assertEquals("六", ((TextView) grid.getChildAt(5)).getText().toString());
		// The first seven children are weekday headers, so child 7 + 5 = 12 is the first week's
		// sixth column, under header 5, where day 1 falls.
		assertEquals("1", ((TextView) grid.getChildAt(7 + 5)).getText().toString());
		// Only the course's dates in the month shown are marked, and each month change marks the
		// grid again.
		assertEquals("[8, 15]", marked(calendar));
		click(calendar, R.id.btn_next_month);
		assertEquals("2025年4月", text(calendar, R.id.tv_month));
		assertEquals("[5]", marked(calendar));
		// Two steps back land one month before the first month shown, which has no course date.
		click(calendar, R.id.btn_prev_month);
		click(calendar, R.id.btn_prev_month);
		assertEquals("2025年2月", text(calendar, R.id.tv_month));
		assertEquals("[]", marked(calendar));
	}

	@Test
	public void courseWithoutDatesShowsItsToast() {
		// Position 2 is course 603, which has no scheduled dates.
		CourseDetailsActivity page = course(2);
		click(page, R.id.iv_calendar);
		assertEquals("还没有排课日期", toast());
		// The toast takes the calendar's place: no activity is started.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void recommendedCoursesPageAndOpenTheirCourse() {
		// Ten copies of 601 join the records before login, so the recommendations run to a second
		// page.
		copies(server, "601", 10);
		server.find("users", "phone", "13800000001").getAsJsonObject("studentVo").addProperty("showCourseStatus", "1");
		RecommendActivity recommend = next(login("13800000001", "123456"), RecommendActivity.class);
		assertEquals("推荐", text(recommend, R.id.tv_title));
		assertEquals(10, rows(recommend, R.id.lv_recommend));
		pull((ListView) recommend.findViewById(R.id.lv_recommend), true);
		// Ten rows, then a pull-up to 13; course 603 is never among them.
		assertEquals(13, rows(recommend, R.id.lv_recommend));
		assertFalse(ids(recommend, R.id.lv_recommend).contains("603"));
		row(recommend, R.id.lv_recommend, 1);
		CourseDetailsActivity page = next(recommend, CourseDetailsActivity.class);
		assertEquals("初一英语阅读", text(page, R.id.tv_name));
		// A course opened from the recommendations hides the related tab, as one opened from the
		// related tab does.
		assertEquals(View.GONE, page.findViewById(R.id.tv_type3).getVisibility());
	}

	@Test
	public void shareToWechatFriendsIsReportedAndNoticed() {
		CourseDetailsActivity page = course(0);
		Platform wechat = ShareSDK.getPlatform(page, Wechat.NAME);
		// WeChat is authorized before sharing; the moments test below skips this and expects the
		// wechat_client_inavailable toast.
		wechat.authorize();
		share(page, R.id.ll_wechat);
		// The shared text cuts the course name short with ... and adds the invite code and site.
		assertEquals("课程推荐:初一数学同...,邀请码:S0001,www.courses.example", wechat.getShared().get(0).text);
		// The share is reported to the server as the last request.
		assertEquals("/m/exam/share", lastPath());
		Notification notice = shadowOf((NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// A notification whose ticker is ShareSuccess confirms the share.
		assertEquals(page.getString(R.string.ShareSuccess), notice.tickerText.toString());
	}

	@Test
	public void momentsNeedWechatAndWeiboSharesWithoutANotice() {
		CourseDetailsActivity page = course(0);
		share(page, R.id.ll_wxpyq);
		assertEquals(page.getString(R.string.wechat_client_inavailable), toast());
		assertTrue(ShareSDK.getPlatform(page, WechatMoments.NAME).getShared().isEmpty());
		share(page, R.id.ll_xlwb);
		// The Weibo text starts with name, price, subject and year joined by commas, and no
		// notification follows.
		assertTrue(ShareSDK.getPlatform(page, SinaWeibo.NAME).getShared().get(0).text.startsWith("课程推荐:初一数学同步班,200,数学,初一"));
		assertEquals("/m/exam/share", lastPath());
		assertEquals(0, shadowOf((NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** Opens the share popup from the title bar and picks a platform in it. */
	private static void share(CourseDetailsActivity page, int platform) {
		click(page, R.id.iv_share);
		// The popup is the latest one Robolectric recorded for the application, and it has to be
		// showing before a platform in it is clicked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(platform).performClick();
		// Idling lets the share and its request finish before the caller checks them.
		idle();
	}

	private Map<String, String> lastRequestOf(String path) {
		Map<String, String> last = null;
		for (Map<String, String> request : server.requests()) {
			if (path.equals(request.get("path"))) {
				last = request;
			}
		}
		return last;
	}

	private String lastPath() {
		// Path of the most recent request of any kind; it throws when the log is empty.
		return server.requests().get(server.requests().size() - 1).get("path");
	}

	/** The days that the calendar's grid shows marked. */
	private static String marked(CalendarActivity calendar) {
		// Collects the day text of each cell whose tvtext view is activated, in grid order.
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.tvtext);
			if (cell.isActivated()) {
				days.add(cell.getText().toString());
			}
		}
		// List.toString gives the [8, 15] form the tests compare against.
		return days.toString();
	}
}
