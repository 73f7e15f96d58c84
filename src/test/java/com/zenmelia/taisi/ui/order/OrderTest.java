/*
 * Drives the order screens under Robolectric against the test server object `server` inherited
 * from AppTestBase. Each test logs in as a student or a teacher, then works through the order list
 * tab, the order detail page, the rating screen or the payment screen. Results are checked in
 * three places: the views, toasts and dialogs, the order records the server holds, and the
 * requests it logged. The helpers below switch to the order tab, build list rows and walk the
 * WeChat pay popup. Some tests also seed extra orders or change server records directly before or
 * during the flow.
 */
package com.zenmelia.taisi.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.home.CourseDetailsActivity;
import com.zenmelia.taisi.ui.home.CourseDetailsTest;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.AppServer;

public class OrderTest extends AppTestBase {

	/**
	 * The student's five orders show 3001 first, still unpaid, and only unpaid or actionable rows
	 * get the bottom action bar; the fifth row has none.
	 */
	@Test
	public void studentOrderTabFiltersCancelsAndOpensTheRightScreens() {
		HomeActivity home = login("13800000001", "123456");
		ListView lv = orderTab(home);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("3001", text(row(lv, 0), R.id.tv_orderId));
		assertEquals("(待支付)", text(row(lv, 0), R.id.tv_orderStatus));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ll_bottombar).getVisibility());
		assertEquals(View.GONE, row(lv, 4).findViewById(R.id.ll_bottombar).getVisibility());

		// The third filter leaves two orders. Confirming the first one is refused with a toast
		// because its sign-ins are not all done, so no screen starts.
		click(home, R.id.tv_type3);
		assertEquals(2, lv.getAdapter().getCount());
		row(lv, 0).findViewById(R.id.tv_sure).performClick();
		assertEquals("确认签到前请完成所有签到", toast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The detail page receives a serialized map under "data" in which the id and the status
		// are both strings.
		lv.performItemClick(row(lv, 0), 0, 0);
		HashMap<String, Object> detail = data(next(home, OrderDetatilsActivity.class));
		assertEquals("3002", detail.get("orderId"));
		assertEquals("2", detail.get("orderStatus"));

		// The second filter holds only the unpaid order 3001. idle() lets the cancel request
		// finish and the list reload, after which the filter is empty and the server has the
		// order's status as "4".
		click(home, R.id.tv_type2);
		row(lv, 0).findViewById(R.id.tv_cancel).performClick();
		idle();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("4", AppServer.str(server.find("orders", "orderId", "3001"), "orderStatus"));

		// Leaving the tab and coming back resets the filter to the first one, which lists all five
		// orders again.
		click(home, R.id.ll_bottom1);
		lv = orderTab(home);
		assertTrue(home.findViewById(R.id.tv_type1).isSelected());
		assertEquals(5, lv.getAdapter().getCount());
	}

	/** Ten more orders of the student, copies of order 3004 numbered 500 to 509. */
	private void tenMoreOrders() {
		// The id is built by string concatenation, so i = 0 gives "500" and i = 9 gives "509".
		// Each copy is deep, so editing one never touches order 3004.
		for (int i = 0; i < 10; i++) {
			JsonObject copy = server.find("orders", "orderId", "3004").deepCopy();
			copy.addProperty("orderId", "50" + i);
			server.list("orders").add(copy);
		}
	}

	/**
	 * With ten extra orders the student has 15: the first page shows 10, the next shows the
	 * remaining 5, and a further pull finds nothing.
	 */
	@Test
	public void orderTabPagesDownAndKeepsThePageWhenNoMoreCome() {
		tenMoreOrders();
		HomeActivity home = login("13800000001", "123456");
		ListView lv = orderTab(home);
		assertEquals(10, lv.getAdapter().getCount());
		// Row 0 is the newest copy, 509, and row 14 after paging is the seeded order 3005.
		assertEquals("509", text(row(lv, 0), R.id.tv_orderId));
		pull(lv, true);
		assertEquals(15, lv.getAdapter().getCount());
		assertEquals("3005", text(row(lv, 14), R.id.tv_orderId));
		// A pull that brings no new orders leaves the count at 15 and does not advance the page
		// counter. A third pull therefore still asks for page "2".
		pull(lv, true);
		assertEquals(15, lv.getAdapter().getCount());
		pull(lv, true);
		assertEquals("2", lastRequest().get("nextPage"));
		// Pulling down reloads from the first page, cutting the list back to 10. Paging down again
		// and then resuming after a detail page also lands on 10.
		pull(lv, false);
		assertEquals(10, lv.getAdapter().getCount());
		pull(lv, true);
		order(home, lv, 0);
		resume(home);
		assertEquals(10, lv.getAdapter().getCount());
	}

	/**
	 * A teacher's list is fetched from the teacher endpoint, and neither the rows nor the detail
	 * page offer confirm, cancel or sign-in.
	 */
	@Test
	public void teacherSeesTheirOrdersWithoutActions() {
		HomeActivity home = login("201", "654321");
		ListView lv = orderTab(home);
		assertEquals("/m/orderTable/getTeacherOrderList", lastRequest().get("path"));
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ll_bottombar).getVisibility());
		OrderDetatilsActivity detail = order(home, lv, 1);
		assertEquals("(已支付)", text(detail, R.id.tv_orderStatus));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_verify).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_cancle).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_signin).getVisibility());
	}

	@Test
	public void orderPageSignsInTheLessonsLeftThenOpensTheRating() {
		HomeActivity home = login("13800000001", "123456");
		// Order 3002 has one sign-in recorded and an amount of 300.
		OrderDetatilsActivity detail = order(home, orderTab(home), 1);
		assertEquals("3002", text(detail, R.id.tv_orderId));
		assertEquals("(共签到1次)", text(detail, R.id.tv_nums));
		assertEquals("300", text(detail, R.id.tv_amount));
		click(detail, R.id.tv_verify);
		assertEquals("确认签到前请完成所有签到", toast());

		// Signing in asks for confirmation, quoting the fee of 150.00 for this lesson. The neutral
		// button confirms, and idle() lets the request finish so the count and the sign-in list
		// show 2.
		click(detail, R.id.iv_signin);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("签到后将支付老师本次教学费用150.00元，请确认完成订单并评价老师和课程",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("(共签到2次)", text(detail, R.id.tv_nums));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_sign_in)).getAdapter().getCount());
		// After two sign-ins a further tap is refused, and only then does the confirm button open
		// the rating screen for 3002.
		click(detail, R.id.iv_signin);
		assertEquals("签到次数已满", toast());
		click(detail, R.id.tv_verify);
		assertEquals("3002", data(next(detail, VerifyActivity.class)).get("orderId"));
	}

	@Test
	public void orderPageCancelsAnUnpaidOrderAndShowsItsPointsAndPayButton() {
		HomeActivity home = login("13800000001", "123456");
		// Order 3001 is unpaid and uses 100 points, leaving 298.00 to pay, so its main button
		// reads as pay now.
		OrderDetatilsActivity detail = order(home, orderTab(home), 0);
		assertEquals("(待支付)", text(detail, R.id.tv_orderStatus));
		assertEquals("100积分抵用", text(detail, R.id.tv_integral));
		assertEquals("298.00", text(detail, R.id.tv_finalAmount));
		assertEquals("立即支付", text(detail, R.id.tv_verify));
		// Pay passes only the order id, under "orderObj", to the payment screen.
		click(detail, R.id.tv_verify);
		assertEquals("3001", data(next(detail, SubmitOrdersActivity.class)).get("orderObj"));
		// Cancelling here updates the page in place to the cancelled status and hides both
		// buttons.
		click(detail, R.id.tv_cancle);
		assertEquals("(已取消)", text(detail, R.id.tv_orderStatus));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_verify).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_cancle).getVisibility());
	}

	/**
	 * The rating screen is opened from the third filter's second row, which is order 3003.
	 */
	@Test
	public void ratingNeedsAllTenThenCompletesTheOrder() {
		HomeActivity home = login("13800000001", "123456");
		ListView lv = orderTab(home);
		click(home, R.id.tv_type3);
		row(lv, 1).findViewById(R.id.tv_sure).performClick();
		VerifyActivity verify = next(home, VerifyActivity.class);
		int[] bars = { R.id.rb_ratingBar1, R.id.rb_ratingBar2, R.id.rb_ratingBar3, R.id.rb_ratingBar4,
				R.id.rb_ratingBar5, R.id.rb_ratingBar6, R.id.rb_ratingBar7, R.id.rb_ratingBar8,
				R.id.rb_ratingBar9, R.id.rb_ratingBar10 };
		// Ratings per bar follow i == 5 ? 0 : i % 5 + 1, giving 1,2,3,4,5,0,2,3,4,5, so only the
		// sixth bar is unrated.
		for (int i = 0; i < bars.length; i++) {
			((RatingBar) verify.findViewById(bars[i])).setRating(i == 5 ? 0 : i % 5 + 1);
		}
		// One unrated bar makes the submit refuse with a toast, and the order stays at status "2"
		// on the server.
		confirm(verify);
		assertEquals("请评价专业水平!", toast());
		assertEquals("2", AppServer.str(server.find("orders", "orderId", "3003"), "orderStatus"));
		((RatingBar) verify.findViewById(R.id.rb_ratingBar6)).setRating(4);
		// Once the sixth bar is set to 4, the submit goes through and the screen finishes. The
		// server stores status "3" and an evaluation with teacherZY "4" and courseXG "5".
		confirm(verify);
		assertEquals("订单确认完成", toast());
		assertTrue(verify.isFinishing());
		JsonObject order = server.find("orders", "orderId", "3003");
		assertEquals("3", AppServer.str(order, "orderStatus"));
		assertEquals("4", AppServer.str(order.getAsJsonObject("evaluation"), "teacherZY"));
		assertEquals("5", AppServer.str(order.getAsJsonObject("evaluation"), "courseXG"));

		// The fourth filter now lists 3003 first, as completed.
		click(home, R.id.tv_type4);
		assertEquals("3003", text(row(lv, 0), R.id.tv_orderId));
		assertEquals("(已完成)", text(row(lv, 0), R.id.tv_orderStatus));
	}

	@Test
	public void buyingACourseSpendsPointsAndTheUnpaidOrderWaits() {
		HomeActivity home = login("13800000001", "123456");
		// The first course costs 200.00 and the student holds 500 points, which the checkbox label
		// shows.
		CourseDetailsActivity page = CourseDetailsTest.course(home, 0);
		click(page, R.id.tv_buy);
		SubmitOrdersActivity submit = next(page, SubmitOrdersActivity.class);
		assertEquals("初一数学同步班", text(submit, R.id.tv_name));
		assertTrue(text(submit, R.id.ck_check).contains("500"));
		assertEquals("200.00", text(submit, R.id.tv_total));
		((CheckBox) submit.findViewById(R.id.ck_check)).setChecked(true);
		// Asking for 600 points, more than the 500 held, is refused at payment time.
		type(submit, R.id.et_integral, "600");
		click(submit, R.id.tv_payment);
		assertEquals("可用积分不足", toast());
		// Typing 130 points takes 2.00 off, so 200.00 becomes 198.00. After an unfinished payment
		// the balance drops from 500 to 400, and the detail page later shows 100 points used.
		type(submit, R.id.et_integral, "130");
		assertEquals("-￥2.00", text(submit, R.id.tv_dymoney));
		assertEquals("198.00", text(submit, R.id.tv_total));
		pay(submit);
		assertEquals("支付未完成，订单待支付", toast());
		// An unpaid answer still creates the order and closes the screen. The unpaid filter then
		// has two orders, with the new one first and its course name cut to four characters plus
		// "...".
		assertTrue(submit.isFinishing());
		assertEquals("400", AppServer.str(studentVo(), "points"));

		ListView lv = orderTab(home);
		click(home, R.id.tv_type2);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("(待支付)", text(row(lv, 0), R.id.tv_orderStatus));
		assertEquals("初一数学...", text(row(lv, 0), R.id.tv_name));
		lv.performItemClick(row(lv, 0), 0, 0);
		OrderDetatilsActivity detail = next(home, OrderDetatilsActivity.class);
		assertEquals("100积分抵用", text(detail, R.id.tv_integral));
		assertEquals("198.00", text(detail, R.id.tv_finalAmount));
	}

	/**
	 * Paying from an existing unpaid row opens the payment screen with flag 2 and no points
	 * section. The total is the order's 298.00.
	 */
	@Test
	public void payingAnExistingOrderShowsItAndAPaidAnswerSaysSo() {
		HomeActivity home = login("13800000001", "123456");
		ListView lv = orderTab(home);
		row(lv, 0).findViewById(R.id.tv_sure).performClick();
		SubmitOrdersActivity submit = next(home, SubmitOrdersActivity.class);
		assertEquals(2, data(submit).get("flag"));
		assertEquals(View.GONE, submit.findViewById(R.id.ll_integral).getVisibility());
		assertEquals("298.00", text(submit, R.id.tv_total));
		// The paid answer reports success, sends order 3001's id, and never calls createOrder,
		// because the existing order is reused.
		WXAPIFactory.setPaid(submit, true);
		pay(submit);
		assertEquals("支付成功", toast());
		assertEquals("3001", lastRequest().get("orderId"));
		assertEquals(0, server.requests().stream().filter(r -> r.get("path").endsWith("createOrder")).count());
	}

	/**
	 * While the payment screen is open the server marks 3001 paid. Resuming the detail page
	 * reloads it, and the main button turns into confirm-complete, which then refuses because
	 * sign-ins are missing.
	 */
	@Test
	public void orderPagePaidMeanwhileConfirmsInsteadOfPayingAgain() {
		HomeActivity home = login("13800000001", "123456");
		OrderDetatilsActivity detail = order(home, orderTab(home), 0);
		click(detail, R.id.tv_verify);
		SubmitOrdersActivity submit = next(detail, SubmitOrdersActivity.class);
		WXAPIFactory.setPaid(submit, true);
		pay(submit);
		// WeChat's notice of the payment, which the pay stand-in never sends to the server
		server.find("orders", "orderId", "3001").addProperty("orderStatus", "2");
		resume(detail);
		assertEquals("确认完成", text(detail, R.id.tv_verify));
		click(detail, R.id.tv_verify);
		assertEquals("确认签到前请完成所有签到", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	// ---- helpers ----

	private static ListView orderTab(HomeActivity home) {
		// Tapping the second bottom tab shows the order list; the same ListView is returned on
		// each call.
		click(home, R.id.ll_bottom2);
		return (ListView) home.findViewById(R.id.lv_orderlist);
	}


	/** Taps an order in the list and opens its page. */
	private static OrderDetatilsActivity order(HomeActivity home, ListView lv, int position) {
		// The position is also passed as the row id.
		lv.performItemClick(row(lv, position), position, position);
		return next(home, OrderDetatilsActivity.class);
	}

	/**
	 * A null convertView makes the adapter build a fresh row from its current data. That is why
	 * tests fetch the row again after each change instead of keeping an old one.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * The unchecked cast relies on the extra being a HashMap written under "data".
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> data(Activity activity) {
		return (HashMap<String, Object>) activity.getIntent().getSerializableExtra("data");
	}

	private JsonObject studentVo() {
		return server.find("users", "phone", "13800000001").getAsJsonObject("studentVo");
	}

	/**
	 * Taps confirm, accepts with the neutral dialog button, and runs queued work so the request
	 * and its toast complete.
	 */
	private static void confirm(Activity activity) {
		click(activity, R.id.tv_verify);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/** Chooses WeChat pay, then hands WeChat's answer back to the screen as the stand-in sends it. */
	private static void pay(SubmitOrdersActivity submit) {
		// The pay choice appears in a popup window, which is found through the application's
		// shadow rather than through the activity.
		click(submit, R.id.tv_payment);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_wxpay).performClick();
		idle();
		// The WeChat answer comes back as an intent aimed at SubmitOrdersActivity itself. It is
		// delivered by calling the protected onNewIntent through reflection, as the system would
		// for a running activity.
		Intent answer = shadowOf(submit).getNextStartedActivity();
		assertEquals(SubmitOrdersActivity.class.getName(), answer.getComponent().getClassName());
		ReflectionHelpers.callInstanceMethod(submit, "onNewIntent", ClassParameter.from(Intent.class, answer));
		idle();
	}

	/**
	 * Ten extra orders make a second page exist. Pointing the HTTP proxy at port 1 makes the next
	 * requests fail to connect.
	 */
	@Test
	public void aDroppedConnectionSkipsNoOrdersAndTheUnloadedOrderPageIgnoresSignIn() {
		tenMoreOrders();
		HomeActivity home = login("13800000001", "123456");
		ListView lv = orderTab(home);
		System.setProperty("http.proxyPort", "1");
		// The failed page load must not count as loaded. Once server.useAsProxy() restores
		// connections, the next pull still brings the five missing orders, for 15.
		pull(lv, true);
		// The detail page's load also fails, so tapping sign-in shows no new dialog; the latest
		// dialog is the same object as before.
		OrderDetatilsActivity detail = order(home, lv, 0);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		click(detail, R.id.iv_signin);
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		server.useAsProxy();
		pull(lv, true);
		assertEquals(15, lv.getAdapter().getCount());
	}
}
