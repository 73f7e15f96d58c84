package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import stubserver.AppServer.Fail;

/**
 * The home tab: banners (findAdvertList), the version check (getVersion), a student's record
 * (findStudentById), the messages (list, count of unread, one message that is then read, delete)
 * and the notices (whether the latest is unread, the latest that is then read).
 * Banners are kept in "adverts"; versions in "versions" {versionType, versionCode, updateUrl};
 * messages in "messages" {id, userId, title, content, footer, imageUrl, publishTime, readStatus
 * "1" read, showStatus}; notices in "notices", newest last, each with "readBy", the users who read it.
 */
class HomeEndpoints {

	static void register(final AppServer s) {
		s.on("/m/advert/findAdvertList", r -> s.list("adverts"));
		s.on("/m/version/getVersion", r -> {
			String latest = r.get("versionCode");
			String updateUrl = "";
			for (JsonElement e : AppServer.filter(s.list("versions"), r, "versionType")) {
				String code = AppServer.str(e.getAsJsonObject(), "versionCode");
				if (compare(code, latest) > 0) {
					latest = code;
					updateUrl = AppServer.str(e.getAsJsonObject(), "updateUrl");
				}
			}
			JsonObject version = new JsonObject();
			version.addProperty("newVersion", !latest.equals(r.get("versionCode")));
			version.addProperty("updateUrl", updateUrl);
			return version;
		});
		s.on("/m/appUser/findStudentById", r -> SignInEndpoints.student(s, r.get("modelId")));
		s.on("/m/message/findMyMessageList", r -> {
			JsonObject page = new JsonObject();
			JsonArray content = new JsonArray();
			for (JsonElement e : AppServer.page(AppServer.filter(s.list("messages"), r, "userId"), r)) {
				content.add(e);
			}
			page.add("content", content);
			return page;
		});
		s.on("/m/message/findmyNewMsgCount", r -> {
			int count = 0;
			for (JsonElement e : AppServer.filter(s.list("messages"), r, "userId")) {
				if (!"1".equals(AppServer.str(e.getAsJsonObject(), "readStatus"))) {
					count++;
				}
			}
			return count;
		});
		s.on("/m/message/findMessageById", r -> {
			JsonObject msg = message(s, r.get("userId"), r.get("msgId"));
			if (msg == null) {
				throw new Fail("消息不存在");
			}
			msg.addProperty("readStatus", "1");
			return msg;
		});
		s.on("/m/message/deleteMessageById", r -> {
			List<String> ids = Arrays.asList(r.require("msgId", "请选择要删除的消息").split(","));
			for (Iterator<JsonElement> it = s.list("messages").iterator(); it.hasNext();) {
				JsonObject msg = it.next().getAsJsonObject();
				if (r.get("userId").equals(AppServer.str(msg, "userId")) && ids.contains(AppServer.str(msg, "id"))) {
					it.remove();
				}
			}
			return null;
		});
		s.on("/m/notice/findNoticeStatus", r -> {
			JsonObject notice = latestNotice(s);
			return notice != null && !readers(notice).contains(new JsonPrimitive(r.get("userId")));
		});
		s.on("/m/notice/findLatestNotice", r -> {
			JsonObject notice = latestNotice(s);
			if (notice == null) {
				throw new Fail("暂无公告");
			}
			if (!readers(notice).contains(new JsonPrimitive(r.get("userId")))) {
				readers(notice).add(r.get("userId"));
			}
			JsonObject shown = notice.deepCopy();
			shown.remove("readBy");
			return shown;
		});
	}

	private static JsonObject message(AppServer s, String userId, String id) {
		for (JsonElement e : s.list("messages")) {
			JsonObject msg = e.getAsJsonObject();
			if (userId.equals(AppServer.str(msg, "userId")) && id.equals(AppServer.str(msg, "id"))) {
				return msg;
			}
		}
		return null;
	}

	private static JsonObject latestNotice(AppServer s) {
		JsonArray notices = s.list("notices");
		return notices.size() == 0 ? null : notices.get(notices.size() - 1).getAsJsonObject();
	}

	private static JsonArray readers(JsonObject notice) {
		if (!notice.has("readBy")) {
			notice.add("readBy", new JsonArray());
		}
		return notice.getAsJsonArray("readBy");
	}

	/** Compares dotted version names part by part as numbers: "1.10" is after "1.9". */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
