/*
 * Opens the first guide from ExamWaysTest's list and checks its detail page, its PDF attachments,
 * its linked courses and sharing it through WeChat. Attachments are served from the stub server's
 * files map, written under OtherFinals.DIR_PDF and opened in MuPDFActivity; the server's shares
 * list records each share the screen reports.
 */
package com.zenmelia.taisi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.artifex.mupdf.MuPDFActivity;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.finals.OtherFinals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

/** A guide's page, its attachments and sharing it. */
public class StrategyDetailsTest extends AppTestBase {

	/** Opens the first guide from the list, as its row does. */
	private static StrategyDetailsActivity guide() {
		// Clicks row 0 with its drawn child view, then takes the activity that the click started.
		ExamWaysActivity exams = ExamWaysTest.open();
		ListView list = ExamWaysTest.rows(exams);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return next(exams, StrategyDetailsActivity.class);
	}

	/**
	 * Builds the row view from the adapter, so rows that are not drawn yet can still be clicked.
	 */
	private static void clickRow(StrategyDetailsActivity guide, int list, int position) {
		ListView rows = (ListView) guide.findViewById(list);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		idle();
	}

	@Test
	public void guidePageShowsItsDetailsAttachmentsAndCourses() throws Exception {
		StrategyDetailsActivity guide = guide();
		// The last request is the detail load, carrying guide id 301 and the logged-in student's
		// id 101.
		Map<String, String> asked = server.requests().get(server.requests().size() - 1);
		assertEquals("301", asked.get("examId"));
		assertEquals("101", asked.get("userId"));
		assertEquals("中考数学函数专题", text(guide, R.id.tv_name));
		assertEquals("学科辅导", text(guide, R.id.tv_firstType));
		assertEquals("数学", text(guide, R.id.tv_course));
		assertEquals("4.8", text(guide, R.id.tv_grade));
		assertEquals("一次函数与二次函数的图像和性质。", text(guide, R.id.tv_importKnowlege1));
		// The publish time must be drawn in exactly this ARGB colour.
		assertEquals(0xffff4e00, ((TextView) guide.findViewById(R.id.tv_publishTime)).getCurrentTextColor());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_share).getVisibility());

		ListView files = (ListView) guide.findViewById(R.id.lv_fujian);
		assertEquals(2, files.getCount());
		assertEquals("函数提纲.pdf", text(files.getAdapter().getView(0, null, files), R.id.tv_fujian));
		clickRow(guide, R.id.lv_fujian, 0);
		MuPDFActivity viewer = next(guide, MuPDFActivity.class);
		String content = "函数提纲：一次函数、二次函数、反比例函数。";
		// The file on disk matches the served text byte for byte once decoded as UTF-8, and the
		// viewer stays open.
		assertEquals(content, new String(Files.readAllBytes(new File(OtherFinals.DIR_PDF + "hanshu.pdf").toPath()), "UTF-8"));
		assertFalse(viewer.isFinishing());

		// Two linked courses; the second opens 初一数学一对一.
		assertEquals(2, ((ListView) guide.findViewById(R.id.lv_course)).getCount());
		clickRow(guide, R.id.lv_course, 1);
		CourseDetailsActivity course = next(guide, CourseDetailsActivity.class);
		assertEquals("初一数学一对一", text(course, R.id.tv_name));
	}

	@Test
	public void anAttachmentTheServerLacksEndsInTheFailureToast() {
		StrategyDetailsActivity guide = guide();
		// Row 1 names a file that the files map lacks, so the viewer shows a toast and finishes
		// itself.
		clickRow(guide, R.id.lv_fujian, 1);
		MuPDFActivity viewer = next(guide, MuPDFActivity.class);
		assertEquals("文件不存在", toast());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aLargeAttachmentsProgressReachesTheEnd() {
		// 22,000,000 ASCII 'x' characters take 22,000,000 bytes in UTF-8, which is why the file
		// length can be compared with the character count.
		char[] large = new char[22000000];
		Arrays.fill(large, 'x');
		server.map("files").addProperty("hanshu.pdf", new String(large));
		StrategyDetailsActivity guide = guide();
		clickRow(guide, R.id.lv_fujian, 0);
		MuPDFActivity viewer = next(guide, MuPDFActivity.class);
		assertFalse(viewer.isFinishing());
		assertEquals(22000000, new File(OtherFinals.DIR_PDF + "hanshu.pdf").length());
		// The download dialog's bar reaches 100 for a file of this size too.
		assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.pb_down)).getProgress());
	}

	@Test
	public void shareAGuideThroughWechat() {
		StrategyDetailsActivity guide = guide();
		// Before the platform is authorised, the screen only shows a toast that the client is
		// unavailable and records no share.
		click(guide, R.id.iv_share);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.ll_wechat).performClick();
		idle();
		assertEquals(guide.getString(R.string.wechat_client_inavailable), toast());
		assertEquals(0, server.list("shares").size());

		Platform wechat = ShareSDK.getPlatform(guide, Wechat.NAME);
		wechat.authorize();
		popup.findViewById(R.id.ll_wechat).performClick();
		idle();
		// The eight-character name 中考数学函数专题 is cut to its first five characters plus "...",
		// followed by the user's invite code.
		assertEquals("考试攻略:中考数学函...,邀请码:S0001,www.edu-share.example", wechat.getShared().get(0).text);
		assertEquals("101", AppServer.str(server.list("shares").get(0).getAsJsonObject(), "userId"));
		NotificationManager nm = (NotificationManager) guide.getSystemService(Context.NOTIFICATION_SERVICE);
		// A successful share also posts a notification whose ticker reads 分享成功.
		assertEquals("分享成功", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

		// a guide whose details failed to load shares nothing
		System.setProperty("http.proxyPort", "1");
		StrategyDetailsActivity failed = start(StrategyDetailsActivity.class, guide.getIntent());
		server.useAsProxy();
		click(failed, R.id.iv_share);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_wechat).performClick();
		idle();
		assertEquals(1, wechat.getShared().size());
	}
}
