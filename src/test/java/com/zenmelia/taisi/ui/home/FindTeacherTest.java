/*
 * Exercises the find-teacher screen opened from the home tab's icon: paging by pull, keyword
 * search, and the subject, type, teaching-years and score-rate filter popups. addTeachers puts ten
 * more teachers into the stub server's users before the screen opens, so the 13 results span two
 * pages of 10. TeacherDetailsTest reuses the static helpers open, shown, popup and choose.
 */
package com.zenmelia.taisi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FindTeacherTest extends AppTestBase {

	/** Logs in as the student and opens the screen as the home tab's find-teacher icon does. */
	static FindTeacherActivity open() {
		return open(login("13800000001", "123456"));
	}

	static FindTeacherActivity open(HomeActivity home) {
		click(home, R.id.iv_findteacher);
		return next(home, FindTeacherActivity.class);
	}

	/** The nicknames the teacher list shows. */
	static List<String> shown(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_findteacher);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TeacherObj) lv.getAdapter().getItem(i)).getNickName());
		}
		return names;
	}


	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the row of the open popup's list whose dictionary name is name. */
	static void choose(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((TypeValueObj) lv.getAdapter().getItem(i)).getDictName())) {
				// Passes a real row view from getView, so the click listener receives a view as it
				// would on a tap; a name that matches no row ends in an AssertionError.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Adds ten teachers of 数学, 老师0 to 老师9, after the shipped three. */
	private void addTeachers() {
		for (int i = 0; i < 10; i++) {
			JsonObject vo = new JsonObject();
			// Ids run from 900 to 909, and all ten share the same city and the subject 数学; each
			// user entry carries its fields under teacherVo.
			vo.addProperty("teacherId", "90" + i);
			vo.addProperty("nickName", "老师" + i);
			vo.addProperty("city", "110100");
			vo.addProperty("subject", "数学");
			JsonObject user = new JsonObject();
			user.add("teacherVo", vo);
			server.list("users").add(user);
		}
	}

	@Test
	public void theListPagesWithPullUpAndRefreshesWithPullDown() {
		// Called before open(), so the first load already includes the added teachers.
		addTeachers();
		FindTeacherActivity find = open();
		assertEquals("老师", text(find, R.id.tv_title));
		// The first page of 10 is the shipped three, then 老师0 to 老师6.
		assertEquals(Arrays.asList("李老师", "王老师", "明德教育", "老师0", "老师1", "老师2", "老师3", "老师4", "老师5",
				"老师6"), shown(find));
		ListView lv = (ListView) find.findViewById(R.id.lv_findteacher);
		// Selecting row 9 brings the end of the list into view, so the negative drag on the outer
		// listview counts as a pull-up; 老师7 to 老师9 land at positions 10 to 12.
		lv.setSelection(9);
		idle();
		pull(find.findViewById(R.id.listview), -300);
		assertEquals(Arrays.asList("老师7", "老师8", "老师9"), shown(find).subList(10, 13));
		pull(find.findViewById(R.id.listview), -300);
		assertEquals(13, shown(find).size());
		// a failed later page keeps the rows shown and is asked for again
		pullOffline(lv, true);
		assertEquals(13, shown(find).size());
		pull(lv, true);
		// The retry after the offline pull asks for page 2 again.
		assertEquals("2", lastRequest().get("nextPage"));
		// Back at row 0, a positive drag is a pull-down, which reloads the first 10.
		lv.setSelection(0);
		idle();
		pull(find.findViewById(R.id.listview), 300);
		assertEquals(10, shown(find).size());
	}

	@Test
	public void aKeywordSearchNarrowsTheListAndFindingNothingEmptiesIt() {
		addTeachers();
		FindTeacherActivity find = open();
		click(find, R.id.iv_find);
		assertEquals(View.VISIBLE, find.findViewById(R.id.rl2).getVisibility());
		type(find, R.id.edt_input, "老师");
		idle();
		// a filter popup closed without a pick leaves the pulls on the search text
		click(find, R.id.ll_subject);
		popup().dismiss();
		pull((ListView) find.findViewById(R.id.lv_findteacher), true);
		// 老师 matches 李老师, 王老师 and 老师0 to 老师9, twelve names, so the second page holds only 老师8 and
		// 老师9.
		assertEquals(Arrays.asList("老师8", "老师9"), shown(find).subList(10, shown(find).size()));
		type(find, R.id.edt_input, "王");
		idle();
		assertEquals(Arrays.asList("王老师"), shown(find));
		type(find, R.id.edt_input, "203");
		idle();
		assertEquals(Arrays.asList("明德教育"), shown(find));
		type(find, R.id.edt_input, "没有这个老师");
		idle();
		assertTrue(shown(find).isEmpty());
		click(find, R.id.tv_cancel);
		assertEquals(View.VISIBLE, find.findViewById(R.id.rl1).getVisibility());
		// 取消 ends the search: the whole list is back and its pulls page it without the text
		assertEquals(10, shown(find).size());
		pull((ListView) find.findViewById(R.id.lv_findteacher), true);
		assertEquals(13, shown(find).size());
		// The pull sends selectName as an empty string, so the old search text no longer shapes
		// paging.
		assertEquals("", lastRequest().get("selectName"));
	}

	@Test
	public void eachFilterPopupNarrowsTheList() {
		addTeachers();
		FindTeacherActivity find = open();
		click(find, R.id.ll_subject);
		View subjects = popup().getContentView();
		// The subject popup has two lists, a category and its subjects; picking 数学 drops 王老师 from
		// the front.
		choose((ListView) subjects.findViewById(R.id.lv_class), "学科辅导");
		choose((ListView) subjects.findViewById(R.id.lv_classify), "数学");
		assertEquals(Arrays.asList("李老师", "明德教育", "老师0"), shown(find).subList(0, 3));
		pull((ListView) find.findViewById(R.id.lv_findteacher), true);
		// The second page brings the count to 12: the two matching shipped teachers plus the ten
		// added.
		assertEquals(12, shown(find).size());
		click(find, R.id.ll_organization);
		// The list is fetched once and reused for the type, years and rate popups, which show it
		// again each time.
		ListView one = (ListView) popup().getContentView().findViewById(R.id.lv_oneclass);
		choose(one, "机构");
		assertEquals(Arrays.asList("明德教育"), shown(find));
		assertFalse(popup().isShowing());
		click(find, R.id.ll_ofschoolage);
		choose(one, "10年");
		assertEquals(Arrays.asList("李老师"), shown(find));
		click(find, R.id.ll_mentionfraction);
		choose(one, "90%");
		// 90% keeps 李老师 and 明德教育; 全部 then widens the list enough to show 王老师 again.
		assertEquals(Arrays.asList("李老师", "明德教育"), shown(find));
		click(find, R.id.ll_mentionfraction);
		choose(one, "全部");
		assertEquals(Arrays.asList("李老师", "王老师", "明德教育"), shown(find).subList(0, 3));
	}
}
