package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.AppServer.Fail;
import stubserver.AppServer.Request;

/**
 * Orders: the student's points, creating an order, the student's and the teacher's order lists
 * by status, an order's details, cancelling, the WeChat pay order, lesson sign-ins and completing
 * with the ratings. Orders are kept in "orders" in OrderObj's fields plus studentId, teacherId,
 * courseId and the ratings; orderStatus "1" awaiting payment, "2" paid, "3" done, "4" cancelled.
 * An order is created from a record of "courses" (RecommendObj's fields); points go at 50 to 1 yuan,
 * only whole multiples of 50 (the order page shows the credit as whole yuan times 50).
 * Payment itself never reaches this server (the pay stand-in answers unpaid), so paid orders come
 * from the data file.
 */
class OrderEndpoints {

	static void register(final AppServer s) {
		s.on("/m/orderTable/getMyPointCount", r -> AppServer.str(student(s, r), "points"));
		s.on("/m/orderTable/createOrder", r -> {
			JsonObject student = student(s, r);
			JsonObject course = s.find("courses", "courseId", r.get("courseId"));
			if (course == null) {
				throw new Fail("课程不存在");
			}
			int points = (r.get("points").isEmpty() ? 0 : Integer.parseInt(r.get("points"))) / 50 * 50;
			int have = Integer.parseInt(AppServer.str(student, "points"));
			double price = Double.parseDouble(AppServer.str(course, "price"));
			if (points < 0 || points > have) {
				throw new Fail("可用积分不足");
			}
			if (points / 50.0 > price) {
				throw new Fail("积分抵用不能超过课程费用");
			}
			JsonObject teacher = SignInEndpoints.user(s, AppServer.str(course, "teacherId"));
			JsonObject teacherVo = teacher == null ? null : teacher.getAsJsonObject("teacherVo");
			DecimalFormat df = new DecimalFormat("#0.00");
			JsonObject order = new JsonObject();
			order.addProperty("orderId", s.newId());
			order.addProperty("orderStatus", "1");
			order.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
			order.addProperty("studentId", AppServer.str(student, "studentId"));
			order.addProperty("teacherId", AppServer.str(course, "teacherId"));
			order.addProperty("courseId", AppServer.str(course, "courseId"));
			order.addProperty("courseName", AppServer.str(course, "name"));
			order.addProperty("type", AppServer.str(course, "type"));
			order.addProperty("courseHours", AppServer.str(course, "courseHour"));
			order.addProperty("imageUrl", AppServer.str(course, "imageUrl"));
			order.addProperty("isNew", AppServer.str(course, "isNew"));
			order.addProperty("ishot", AppServer.str(course, "ishot"));
			order.addProperty("ispreferential", AppServer.str(course, "ispreferential"));
			order.addProperty("teacherName", AppServer.str(teacherVo, "nickName"));
			order.addProperty("auditStatus", AppServer.str(teacherVo, "auditStatus"));
			order.addProperty("amount", df.format(price));
			order.addProperty("jifenAmount", df.format(points / 50.0));
			order.addProperty("finalAmount", df.format(price - points / 50.0));
			order.addProperty("signNums", "0");
			order.add("osvoList", new JsonArray());
			s.list("orders").add(order);
			student.addProperty("points", String.valueOf(have - points));
			return order;
		});
		s.on("/m/orderTable/getMyOrderList", r -> orderPage(s, r, "studentId"));
		s.on("/m/orderTable/getTeacherOrderList", r -> orderPage(s, r, "teacherId"));
		s.on("/m/orderTable/getOrderDetailVo", r -> order(s, r));
		s.on("/m/orderTable/cancleOrder", r -> {
			JsonObject order = own(s, r);
			if (!"1".equals(AppServer.str(order, "orderStatus"))) {
				throw new Fail("只能取消待支付的订单");
			}
			order.addProperty("orderStatus", "4");
			// the points spent on it go back
			JsonObject student = student(s, r);
			int back = (int) Math.round(Double.parseDouble(AppServer.str(order, "jifenAmount")) * 50);
			student.addProperty("points", String.valueOf(Integer.parseInt(AppServer.str(student, "points")) + back));
			return null;
		});
		s.on("/m/orderTable/wxPlaceOrder", r -> {
			JsonObject order = own(s, r);
			if (!"1".equals(AppServer.str(order, "orderStatus"))) {
				throw new Fail("该订单不是待支付订单");
			}
			JsonObject pay = new JsonObject();
			pay.addProperty("prepayid", "wx" + s.newId() + AppServer.str(order, "orderId"));
			pay.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
			pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.addProperty("package", "Sign=WXPay");
			// This sign is an uppercase MD5 of noncestr, package, prepayid and timestamp alone,
			// and the prepayid is made up here from a new id and the order id. WeChat's app-pay
			// signature differs: its string also carries appid and partnerid, sorted by name, with
			// the merchant key appended. Its prepayid comes from WeChat's unified order rather
			// than from this server.
			pay.addProperty("sign", md5("noncestr=" + AppServer.str(pay, "noncestr") + "&package=Sign=WXPay&prepayid="
					+ AppServer.str(pay, "prepayid") + "&timestamp=" + AppServer.str(pay, "timestamp")));
			order.addProperty("prepayId", AppServer.str(pay, "prepayid"));
			return pay;
		});
		s.on("/m/orderTable/signInOrder", r -> {
			JsonObject order = own(s, r);
			if (!"2".equals(AppServer.str(order, "orderStatus"))) {
				throw new Fail("只有已支付的订单可以签到");
			}
			JsonArray signs = order.getAsJsonArray("osvoList");
			if (signs.size() >= Integer.parseInt(AppServer.str(order, "courseHours"))) {
				throw new Fail("签到次数已满");
			}
			JsonObject sign = new JsonObject();
			sign.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			signs.add(sign);
			order.addProperty("signNums", String.valueOf(signs.size()));
			return null;
		});
		s.on("/m/orderTable/completeOrder", r -> {
			JsonObject order = own(s, r);
			if (!"2".equals(AppServer.str(order, "orderStatus"))) {
				throw new Fail("只有已支付的订单可以确认完成");
			}
			if (order.getAsJsonArray("osvoList").size() != Integer.parseInt(AppServer.str(order, "courseHours"))) {
				throw new Fail("确认签到前请完成所有签到");
			}
			JsonObject ratings = new JsonObject();
			for (String field : new String[] { "courseCX", "courseZD", "courseNR", "courseJC", "courseXG", "teacherZY",
					"teacherJX", "teacherTD", "teacherFS", "teacherCJ" }) {
				int rating = Integer.parseInt(r.require(field, "请完成评价"));
				if (rating < 1 || rating > 5) {
					throw new Fail("请完成评价");
				}
				ratings.addProperty(field, String.valueOf(rating));
			}
			order.add("evaluation", ratings);
			order.addProperty("orderStatus", "3");
			return null;
		});
	}

	/** The signed-in student's studentVo, by the request's studentId. */
	private static JsonObject student(AppServer s, Request r) throws Fail {
		return SignInEndpoints.student(s, r.require("studentId", "请先登录"));
	}

	private static JsonObject order(AppServer s, Request r) throws Fail {
		JsonObject order = s.find("orders", "orderId", r.get("orderId"));
		if (order == null) {
			throw new Fail("订单不存在");
		}
		return order;
	}

	/** The request's order, which must be the requesting student's. */
	private static JsonObject own(AppServer s, Request r) throws Fail {
		JsonObject order = order(s, r);
		if (!AppServer.str(order, "studentId").equals(r.get("studentId"))) {
			throw new Fail("订单不存在");
		}
		return order;
	}

	/** The page of the orders of the request's student or teacher (by owner), newest first, of its status. */
	private static JsonObject orderPage(AppServer s, Request r, String owner) throws Fail {
		r.require(owner, "请先登录");
		List<JsonElement> all = AppServer.filter(s.list("orders"), r, owner, "orderStatus");
		Collections.reverse(all);
		JsonArray content = new JsonArray();
		for (JsonElement e : AppServer.page(all, r)) {
			content.add(e);
		}
		JsonObject page = new JsonObject();
		page.add("content", content);
		return page;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
