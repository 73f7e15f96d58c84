/*
 * Robolectric tests of a course category's list: its tabs, paging with pull-up and pull-down, and
 * the filter screen whose result is handed back to the list. The package-visible static helpers
 * are shared with CourseDetailsTest. category opens the first category from the home grid, copies
 * adds to the server's course records, and rows, ids and row read and tap a course list. A filter
 * run takes two calls, in order. filter checks request code 6001 and takes the ScreenActivity.
 * screened presses its button and passes the result to the list through
 * shadowOf(consult).receiveResult.
 */
package com.zenmelia.taisi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppServer;

public class CoursesTest extends AppTestBase {

	/** Logs in as the student and opens the first category (301) from the home tab's grid. */
	private static CourseConsultActivity category() {
		return category(login("13800000001", "123456"));
	}

	static CourseConsultActivity category(HomeActivity home) {
		((AdapterView<?>) home.findViewById(R.id.gv_homelist)).performItemClick(null, 0, 0);
		// next takes the CourseConsultActivity that the grid tap started.
		return next(home, CourseConsultActivity.class);
	}

	@Test
	public void categoryShowsItsTabsAndTheCityCoursesOfEach() {
		CourseConsultActivity consult = category();
		LinearLayout tabs = (LinearLayout) consult.findViewById(R.id.ll_typevalue);
		assertEquals(2, tabs.getChildCount());
		assertEquals("同步辅导", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertTrue(tabs.getHeight() > 0);
		// The tab row has a height, and the first tab fills all of it.
		assertEquals(tabs.getHeight(), tabs.getChildAt(0).getHeight());
		assertEquals("[601, 602, 603]", ids(consult, R.id.lv_courseconsult));
		// With no city chosen, the list is asked for city 110100.
		assertEquals("110100", lastRequest().get("teachCity"));
		// tv1 shows the category's other list, which holds only 604; the second tab then has no
		// courses.
		click(consult, R.id.tv1);
		assertEquals("[604]", ids(consult, R.id.lv_courseconsult));
		// performClick then idle moves the selection from the first tab to the second.
		tabs.getChildAt(1).performClick();
		idle();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		assertEquals("[]", ids(consult, R.id.lv_courseconsult));
	}

	@Test
	public void courseListPagesUpAndRefreshesDown() {
		// Ten copies of 601 make 13 courses here: 601 to 603 plus ids 90 to 99.
		copies(server, "601", 10);
		CourseConsultActivity consult = category();
		assertEquals(10, rows(consult, R.id.lv_courseconsult));
		pull((ListView) consult.findViewById(R.id.lv_courseconsult), true);
		// First page of 10, then the pull-up adds the last 3.
		assertEquals(13, rows(consult, R.id.lv_courseconsult));
		pull((ListView) consult.findViewById(R.id.lv_courseconsult), true);
		// Pages count from 0, so the second pull-up asks for page 2, which is past the end and
		// adds nothing.
		assertEquals("2", lastRequest().get("nextPage"));
		assertEquals(13, rows(consult, R.id.lv_courseconsult));
		// a failed later page keeps the rows shown and is asked for again
		pullOffline((ListView) consult.findViewById(R.id.lv_courseconsult), true);
		assertEquals(13, rows(consult, R.id.lv_courseconsult));
		pull((ListView) consult.findViewById(R.id.lv_courseconsult), true);
		assertEquals("2", lastRequest().get("nextPage"));
		pull((ListView) consult.findViewById(R.id.lv_courseconsult), false);
		// A pull-down asks for page 0 and replaces the rows with the first ten.
		assertEquals("0", lastRequest().get("nextPage"));
		assertEquals(10, rows(consult, R.id.lv_courseconsult));
		pull((ListView) consult.findViewById(R.id.lv_courseconsult), true);
		// Switching to tv1 after paging shows only that list's single course.
		click(consult, R.id.tv1);
		assertEquals("[604]", ids(consult, R.id.lv_courseconsult));
	}

	@Test
	public void filtersNarrowTheListAndEmptyOnesDoNot() {
		CourseConsultActivity consult = category();
		ScreenActivity screen = filter(consult);
		click(screen, R.id.et_subject);
		choose(0);
		click(screen, R.id.et_studyYear);
		choose(1);
		click(screen, R.id.et_teachCity);
		// The city field's dialog offers two areas.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		choose(0);
		assertEquals("东城区", text(screen, R.id.et_teachCity));
		screened(consult, screen);
		assertEquals("[601]", ids(consult, R.id.lv_courseconsult));
		Map<String, String> sent = lastRequest();
		// Choices go out as codes: subject 1, study year 7 and area 110101, while the unset
		// country is sent as an empty string.
		assertEquals("1", sent.get("subject"));
		assertEquals("7", sent.get("studyYear"));
		assertEquals("110101", sent.get("rangeArea"));
		assertEquals("", sent.get("country"));

		screen = filter(consult);
		click(screen, R.id.et_price);
		choose(1);
		// A price choice on a reopened filter screen still leaves 601; choosing the first country
		// next leaves nothing.
		screened(consult, screen);
		assertEquals("[601]", ids(consult, R.id.lv_courseconsult));
		screen = filter(consult);
		click(screen, R.id.et_country);
		choose(0);
		screened(consult, screen);
		assertEquals("[]", ids(consult, R.id.lv_courseconsult));
	}

	@Test
	public void resetSendsNoFilterAtAll() {
		CourseConsultActivity consult = category();
		ScreenActivity screen = filter(consult);
		type(screen, R.id.et_name, "英语");
		click(screen, R.id.et_price);
		choose(0);
		click(screen, R.id.et_subject);
		choose(0);
		// Reset clears the typed name and both choices before the screen is sent.
		click(screen, R.id.tv_reset);
		Intent result = screened(consult, screen);
		// After reset the result has no price extra and no subject, and all three courses come
		// back.
		assertFalse(result.hasExtra("price"));
		assertNull(result.getStringExtra("subject"));
		assertEquals("[601, 602, 603]", ids(consult, R.id.lv_courseconsult));
	}

	private static ScreenActivity filter(CourseConsultActivity consult) {
		click(consult, R.id.iv_find);
		// peek leaves the start in the queue, so next can still take the ScreenActivity after the
		// request code is checked.
		IntentForResult forResult = shadowOf(consult).peekNextStartedActivityForResult();
		assertEquals(6001, forResult.requestCode);
		return next(consult, ScreenActivity.class);
	}

	/** Presses the filter button and hands its result back to the course list. */
	private static Intent screened(CourseConsultActivity consult, ScreenActivity screen) {
		click(screen, R.id.tv_screen);
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		// The request intent names ScreenActivity for Robolectric to match against the recorded
		// start for result; idle lets the list reload.
		shadowOf(consult).receiveResult(new Intent(consult, ScreenActivity.class), shadowOf(screen).getResultCode(), result);
		idle();
		return result;
	}

	private static void choose(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem picks the entry at that index in the latest dialog's list, and idle lets the
		// choice apply.
		shadowOf(dialog).clickOnItem(which);
		idle();
	}

	/** Adds n copies of a course under new ids to the replacement's records. */
	static void copies(AppServer server, String courseId, int n) {
		JsonObject course = server.find("courses", "courseId", courseId);
		for (int i = 0; i < n; i++) {
			// deepCopy keeps changes to a copy off the original; ids are 9 followed by i, so 90 to
			// 99 for ten copies.
			JsonObject copy = course.deepCopy();
			copy.addProperty("courseId", "9" + i);
			server.list("courses").add(copy);
		}
	}

	static int rows(Activity activity, int list) {
		// Counts the adapter's items, not the child views on screen.
		return ((ListView) activity.findViewById(list)).getAdapter().getCount();
	}

	static String ids(Activity activity, int list) {
		AdapterView<?> lv = (AdapterView<?>) activity.findViewById(list);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each item is read as a RecommendObj, and the list prints in the form [601, 602].
			ids.add(((RecommendObj) lv.getAdapter().getItem(i)).getCourseId());
		}
		return ids.toString();
	}

	/** Taps a row of a list as the user would. */
	static void row(Activity activity, int list, int position) {
		ListView lv = (ListView) activity.findViewById(list);
		// The view built by getView goes in with the click, and the position doubles as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}
}
