/*
 * Drives the exam guide list against the stub server: paging by pull-up, refreshing by pull-down,
 * narrowing through the category and subject popups, and keyword search from the search bar. Each
 * test opens the screen through open(), then checks both the rows the ListView holds and the
 * parameters of the request the screen sent, read back through lastRequest() and
 * server.requests(). StrategyDetailsTest also uses open and rows to reach a guide's page.
 */
package com.zenmelia.taisi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.ContentObj;
import com.zenmelia.taisi.obj.TypeValueObj;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The exam guides list, as the home tab's exam icon opens it. */
public class ExamWaysTest extends AppTestBase {

	/** Logs in as the student and opens the guides the way HomeFragment does (no extras). */
	static ExamWaysActivity open() {
		login("13800000001", "123456");
		return start(ExamWaysActivity.class);
	}

	static ListView rows(ExamWaysActivity exams) {
		return (ListView) exams.findViewById(R.id.lv_exammsg);
	}

	/**
	 * Reads the adapter item, not a row view, so it works for rows that are not drawn; the item
	 * must be a ContentObj or the cast fails.
	 */
	static String name(ListView list, int position) {
		return ((ContentObj) list.getItemAtPosition(position)).getName();
	}

	/**
	 * The page number the screen asked for last, as a string: "0" for a refresh, then "1" and "2"
	 * for each later pull-up.
	 */
	private String lastPage() {
		return lastRequest().get("nextPage");
	}

	/**
	 * Asserts that the latest popup is showing before reading it, so a click that opened nothing
	 * fails here instead of returning the list of a closed popup.
	 */
	private static ListView popupRows() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.lv_oneclass);
	}

	private static void pick(ListView list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	/** Types words, which searches as they change, then sends the search key, which searches once more. */
	private void search(EditText input, String words) {
		input.setText(words);
		// Counted after setText, so requests started by the typing itself are left out, and
		// exactly one more must come from the search key.
		int before = server.requests().size();
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		List<Map<String, String>> requests = server.requests();
		assertEquals(before + 1, requests.size());
		assertEquals("/m/exam/findExamList", requests.get(before).get("path"));
		assertEquals(words, requests.get(before).get("keywords"));
	}

	@Test
	public void listPagesWithPullUpAndRefreshesWithPullDown() {
		ExamWaysActivity exams = open();
		assertEquals("考试攻略", text(exams, R.id.tv_title));
		ListView list = rows(exams);
		// The first page holds 10 rows; the first pull-up asks for page 1 and adds 2, making 12,
		// and the next asks for page 2 and adds none.
		assertEquals(10, list.getCount());
		assertEquals("中考数学函数专题", name(list, 0));
		pull(list, true);
		assertEquals("1", lastPage());
		assertEquals(12, list.getCount());
		assertEquals("SAT数学", name(list, 11));
		pull(list, true);
		assertEquals("2", lastPage());
		assertEquals(12, list.getCount());
		// a failed later page keeps the rows shown and is asked for again
		pullOffline(list, true);
		assertEquals(12, list.getCount());
		pull(list, true);
		// Still "2": the failed pull did not move the page counter on.
		assertEquals("2", lastPage());
		// a failed refresh shows the rows of the last page loaded
		pullOffline(list, false);
		assertEquals("网络连接失败，请稍后重试", toast());
		assertEquals(2, list.getCount());
		assertEquals("雅思口语", name(list, 0));
		// A refresh that works starts again from page "0" with 10 rows.
		pull(list, false);
		assertEquals("0", lastPage());
		assertEquals(10, list.getCount());
	}

	@Test
	public void categoryAndSubjectPopupsNarrowTheList() {
		ExamWaysActivity exams = open();
		// The subject popup needs a category first; without one it only shows a toast.
		click(exams, R.id.ll_course);
		assertEquals("请先选择分类", toast());
		click(exams, R.id.ll_assort);
		ListView categories = popupRows();
		assertEquals("全部", ((TypeValueObj) categories.getItemAtPosition(0)).getDictName());
		pick(categories, 1);
		// Row 1 of the category popup is 学科辅导, which cuts the list to 9 rows; subject row 0, 数学,
		// then cuts it to 5, and every row keeps the category.
		assertEquals("学科辅导", text(exams, R.id.tv_firstname));
		assertEquals(9, rows(exams).getCount());
		click(exams, R.id.ll_course);
		pick(popupRows(), 0);
		assertEquals("数学", text(exams, R.id.tv_courses));
		assertEquals(5, rows(exams).getCount());
		assertEquals("学科辅导", ((ContentObj) rows(exams).getItemAtPosition(4)).getFirstType());
		click(exams, R.id.iv_find);
		assertEquals(5, rows(exams).getCount());
		click(exams, R.id.ll_assort);
		// Category row 0, 全部, resets both labels and brings back the unfiltered 10 rows, and a
		// refresh keeps that count.
		pick(popupRows(), 0);
		assertEquals("全部", text(exams, R.id.tv_firstname));
		assertEquals("科目", text(exams, R.id.tv_courses));
		assertEquals(10, rows(exams).getCount());
		pull(rows(exams), false);
		assertEquals(10, rows(exams).getCount());
		// a pick while searching keeps the search text, as the pulls do
		((EditText) exams.findViewById(R.id.edt_input)).setText("英语");
		click(exams, R.id.ll_assort);
		pick(popupRows(), 1);
		// With 英语 typed, 学科辅导 gives 4 rows and adding 数学 gives none.
		assertEquals(4, rows(exams).getCount());
		click(exams, R.id.ll_course);
		pick(popupRows(), 0);
		assertEquals(0, rows(exams).getCount());
	}

	@Test
	public void keywordSearchFromTheSearchKey() {
		ExamWaysActivity exams = open();
		click(exams, R.id.iv_find);
		assertEquals(View.VISIBLE, exams.findViewById(R.id.rl2).getVisibility());
		EditText input = (EditText) exams.findViewById(R.id.edt_input);
		// After a pull-up to 12 rows, the search key with no text reloads the first page of 10.
		pull(rows(exams), true);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals(10, rows(exams).getCount());
		search(input, "函数");
		assertEquals(1, rows(exams).getCount());
		assertEquals("中考数学函数专题", name(rows(exams), 0));
		search(input, "309");
		assertEquals("高考数学数列", name(rows(exams), 0));
		search(input, "没有这个攻略");
		assertEquals(0, rows(exams).getCount());
		click(exams, R.id.tv_cancel);
		assertEquals(View.GONE, exams.findViewById(R.id.rl2).getVisibility());
		// 取消 ends the search: the list is back and its pulls page it without the text
		assertEquals(10, rows(exams).getCount());
		pull(rows(exams), true);
		assertEquals("1", lastPage());
		// The pull sends keywords as an empty string, not the last search text.
		assertEquals("", lastRequest().get("keywords"));
		assertEquals(12, rows(exams).getCount());
	}
}
