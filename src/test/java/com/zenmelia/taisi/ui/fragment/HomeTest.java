/*
 * Robolectric tests of the home screen after logging in against the stubserver AppServer. Each
 * test seeds or edits the server's JSON records and logs in through the base class. It then drives
 * views by id and checks the screens started, the text shown and the requests the server logged.
 * The tests cover banner scrolling, the category grid, the redirects and dialogs that follow
 * login, choosing a city, and the message centre. The private helpers read Robolectric's queue of
 * started activities and scan the server's request log, taking the last match for a path as the
 * one to check.
 */
package com.zenmelia.taisi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.CityObj;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.home.CourseConsultActivity;
import com.zenmelia.taisi.ui.home.ExamWaysActivity;
import com.zenmelia.taisi.ui.home.FindTeacherActivity;
import com.zenmelia.taisi.ui.home.RecommendActivity;
import com.zenmelia.taisi.ui.msg_center.MsgcenterActivity;
import com.zenmelia.taisi.ui.select.SelectCityActivity;
import com.zenmelia.taisi.ui.signin.NoticeActivity;
import com.zenmelia.taisi.ui.webview.BannerWebActivity;
import com.zenmelia.taisi.ui.webview.WebViewActivity;
import com.zenmelia.taisi.util.PreferencesUtil;
import com.zenmelia.taisi.widget.BannerPager;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppServer;

public class HomeTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannersScrollWithTheirDotsAndATapOpensThatBanner() {
		// A footer picture whose data is no picture shows as the unknown-image mark.
		server.putImage("broken.png", "no picture".getBytes());
		// The first advert's footer gets an img tag pointing at the broken picture, so the banner
		// page has to render it without failing.
		server.list("adverts").get(0).getAsJsonObject()
				.addProperty("footer", "<p>咨询电话见首页<img src='broken.png'/></p>");
		HomeActivity home = login("13800000001", "123456");
		BannerPager pager = (BannerPager) home.findViewById(R.id.bp_homebanner);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.ll_dots);
		// Two dots with the first one selected: the pager starts on the first of two banners.
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// A tap on the pager has to open the page of the banner now showing, with its title,
		// author and HTML body.
		tap(pager);
		BannerWebActivity banner = next(home, BannerWebActivity.class);
		assertEquals("暑期班开课", text(banner, R.id.tv_title));
		assertEquals("教务处", text(banner, R.id.tv_name));
		// The body reaches the WebView through loadDataWithBaseURL, which Robolectric's shadow
		// records, so the HTML itself can be checked.
		assertTrue(shadowOf((WebView) banner.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data
				.contains("暑期班七月开课"));
		// v_id is visible for this banner and gone for the second one, so it follows each banner's
		// own data.
		assertEquals(View.VISIBLE, banner.findViewById(R.id.v_id).getVisibility());
		// U+FFFC is the object replacement character that a text span holds for an image; trim
		// allows for whitespace around the footer.
		assertEquals("咨询电话见首页\uFFFC", text(banner, R.id.tv_footer).trim());

		// Four seconds of main-looper time lets the pager's timed advance run; item 101 with the
		// second of two dots selected fits 101 % 2 = 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(101, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		// The second tap has to open the banner now shown, not the first one again.
		tap(pager);
		banner = next(home, BannerWebActivity.class);
		assertEquals("名师直播", text(banner, R.id.tv_title));
		assertEquals(View.GONE, banner.findViewById(R.id.v_id).getVisibility());
	}

	@Test
	public void categoriesIconsAndTheMessageDotOpenTheirScreens() {
		HomeActivity home = login("13800000001", "123456");
		// Selecting the first bottom tab shows the home page, where the red dot marks the
		// student's unread message.
		click(home, R.id.ll_bottom1);
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_reddot).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_homelist);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is the second category; its id travels as the string extra data, 302 here,
		// just as position 0 gives 301 in CoursesTest.
		grid.performItemClick(null, 1, 1);
		Intent course = shadowOf(home).getNextStartedActivity();
		assertEquals(CourseConsultActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("302", course.getSerializableExtra("data"));
		// started() takes each intent off the queue, so these two checks see each icon's own
		// launch in turn.
		click(home, R.id.iv_findteacher);
		assertEquals(FindTeacherActivity.class.getName(), started(home));
		click(home, R.id.iv_exam);
		assertEquals(ExamWaysActivity.class.getName(), started(home));
	}

	@Test
	public void aStudentWithCoursesToSeeGoesToTheRecommendations() {
		// showCourseStatus 1 on the student's record makes login open the recommendations, and the
		// notice-status request is never sent.
		server.find("users", "phone", "13800000001").getAsJsonObject("studentVo").addProperty("showCourseStatus", "1");
		HomeActivity home = login("13800000001", "123456");
		assertEquals(RecommendActivity.class.getName(), started(home));
		assertFalse(requested("/m/notice/findNoticeStatus"));
	}

	@Test
	public void anUnreadNoticeOpensOnceForTeachersAndStudents() {
		// An unread notice added to the server's list, for the logins below to find.
		JsonObject notice = new JsonObject();
		notice.addProperty("title", "停课通知");
		notice.addProperty("author", "教务处");
		notice.addProperty("content", "<p>周五停课。</p>");
		server.list("notices").add(notice);
		HomeActivity home = login("201", "654321");
		// This account has nothing unread, so its red dot stays gone while the notice opens on its
		// own.
		assertEquals(View.GONE, home.findViewById(R.id.iv_reddot).getVisibility());
		NoticeActivity shown = next(home, NoticeActivity.class);
		assertEquals("停课通知", text(shown, R.id.tv_title));
		// The notice's left title reads as a close button, and its HTML body shows as plain text.
		assertEquals("关闭", text(shown, R.id.tv_left));
		assertEquals("周五停课。", text(shown, R.id.tv_content).trim());
		// Logging in again with the same account opens nothing, so the notice counts as seen; the
		// student still gets it once, on the next line.
		assertNull(shadowOf(login("201", "654321")).getNextStartedActivity());
		next(login("13800000001", "123456"), NoticeActivity.class);
	}

	@Test
	public void onlyANewerVersionOffersTheUpdate() {
		login("13800000001", "123456");
		// The app reports its own version as 1.0; with no newer record on the server the update
		// dialog is not showing.
		assertEquals("1.0", lastRequest("/m/version/getVersion").get("versionCode"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		JsonObject version = new JsonObject();
		version.addProperty("versionType", "2");
		version.addProperty("versionCode", "1.2");
		version.addProperty("updateUrl", "download.example/taisi-1.2.apk");
		// A 1.2 record on the server makes the next login show the update dialog.
		server.list("versions").add(version);
		HomeActivity home = login("13800000001", "123456");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle());
		// Pressing the positive button and idling starts an ACTION_VIEW intent for the download.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/taisi-1.2.apk", view.getDataString());
	}

	@Test
	public void theChosenCityShowsOnTheHomeTabAndIsKeptForTheCourses() {
		HomeActivity home = login("13800000001", "123456");
		// The left title starts at the default city, which CoursesTest sees sent as teachCity
		// 110100.
		assertEquals("北京", text(home, R.id.tv_left));
		click(home, R.id.tv_left);
		SelectCityActivity select = next(home, SelectCityActivity.class);
		ListView cities = (ListView) select.findViewById(R.id.lv_city);
		assertEquals(2, cities.getAdapter().getCount());
		// Picking the second of the two cities has to finish the picker at once.
		cities.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		// After resume the home tab shows the new city, which is stored under the preference key
		// city as a CityObj.
		resume(home);
		assertEquals("上海", text(home, R.id.tv_left));
		assertEquals("310100", ((CityObj) PreferencesUtil.getPreferences(home, "city")).getCityVlue());
		((AdapterView<?>) home.findViewById(R.id.gv_homelist)).performItemClick(null, 0, 0);
		next(home, CourseConsultActivity.class);
		// The next course-list request sends the stored city's code as teachCity.
		assertEquals("310100", lastRequest("/m/course/findCourseList").get("teachCity"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void messagesOpenAsReadAndSeveralAreDeleted() {
		server.putImage("broken.png", "no picture".getBytes());
		// Message 501 gets a footer with an unreadable image, checked on its page below.
		server.find("messages", "id", "501").addProperty("footer", "<p>taisi<img src='broken.png'/></p>");
		HomeActivity home = login("13800000001", "123456");
		click(home, R.id.iv_right);
		MsgcenterActivity msgs = next(home, MsgcenterActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.lv_msg);
		assertEquals(2, list.getAdapter().getCount());
		// Opening the first message shows it and marks it read on the server with readStatus 1.
		list.performItemClick(null, 0, 0);
		WebViewActivity msg = next(msgs, WebViewActivity.class);
		assertEquals("课程已确认", text(msg, R.id.tv_title));
		assertEquals("您的课程已确认。", text(msg, R.id.tv_content));
		assertEquals("taisi\uFFFC", text(msg, R.id.tv_footer).trim());
		assertEquals("1", AppServer.str(server.find("messages", "id", "501"), "readStatus"));
		// After resume the home tab hides the red dot, since no unread message is left.
		resume(home);
		assertEquals(View.GONE, home.findViewById(R.id.iv_reddot).getVisibility());

		// tv_right switches the list into selection mode, and the left title becomes the confirm
		// button.
		click(msgs, R.id.tv_right);
		assertEquals("确定", text(msgs, R.id.tv_left));
		// Confirming with nothing selected shows a toast.
		click(msgs, R.id.tv_left);
		assertEquals("请选择要删除的消息", toast());
		// In selection mode, row taps select rows instead of opening them; both rows are picked
		// here.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		// getView with a null convertView builds a fresh row, so the mark reflects the adapter's
		// selection state.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_delete).getVisibility());
		click(msgs, R.id.tv_left);
		// The ids go out in one request, joined by commas in row order: 501,502.
		assertEquals("501,502", lastRequest("/m/message/deleteMessageById").get("msgId"));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("删除", text(msgs, R.id.tv_right));
		// The list empties, the right title returns to its label, and one message record is left
		// on the server.
		assertEquals(1, server.list("messages").size());
	}

	@Test
	public void messagesPageWithPullUpAndRefreshWithPullDown() {
		// Twelve more messages for user 101, ids 600 to 609 then 6010 and 6011; with the two
		// already there, that user has 14.
		for (int i = 0; i < 12; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", "60" + i);
			m.addProperty("userId", "101");
			m.addProperty("title", "消息" + i);
			server.list("messages").add(m);
		}
		HomeActivity home = login("13800000001", "123456");
		click(home, R.id.iv_right);
		MsgcenterActivity msgs = next(home, MsgcenterActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.lv_msg);
		assertEquals(10, list.getAdapter().getCount());
		pull(list, true);
		// The first page holds ten, and the pull-up brings the other four: 10 + 4 = 14.
		assertEquals(14, list.getAdapter().getCount());
		pull(list, true);
		// With nothing left, another pull-up adds no rows.
		assertEquals(14, list.getAdapter().getCount());
		pull(list, true);
		// Pages count from 0, as the pull-down in CoursesTest shows, so page 2 came back empty and
		// is asked for again.
		assertEquals("2", lastRequest("/m/message/findMyMessageList").get("nextPage"));
		pull(list, false);
		// A pull-down reloads from the start, back to the ten rows of the first page.
		assertEquals(10, list.getAdapter().getCount());
	}

	/** A finger down and up in place, as a tap on the banner. */
	private static void tap(View view) {
		// Down and up share one time and the point (10, 10), so there is no movement to scroll the
		// pager; idle then runs what the tap posted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	/**
	 * Takes the next started intent off Robolectric's queue and returns its class name; it throws
	 * NullPointerException when nothing was started.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Scans the whole request log and keeps the last entry whose path matches, so the result is
	 * null when the path was never requested.
	 */
	private Map<String, String> lastRequest(String path) {
		Map<String, String> last = null;
		for (Map<String, String> request : server.requests()) {
			if (path.equals(request.get("path"))) {
				last = request;
			}
		}
		return last;
	}

	private boolean requested(String path) {
		return lastRequest(path) != null;
	}
}
