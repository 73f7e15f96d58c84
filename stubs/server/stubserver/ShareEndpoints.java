package stubserver;

import com.google.gson.JsonObject;

/**
 * Shares: /m/exam/share records a share that a course, teacher or exam page completed, by the
 * signed-in user (userId, a student or teacher id), in "shares": {id, userId, time}.
 */
class ShareEndpoints {

	static void register(final AppServer s) {
		s.on("/m/exam/share", r -> {
			String userId = r.require("userId", "请先登录");
			if (SignInEndpoints.user(s, userId) == null) {
				throw new AppServer.Fail("用户不存在");
			}
			JsonObject share = new JsonObject();
			share.addProperty("id", s.newId());
			share.addProperty("userId", userId);
			share.addProperty("time", System.currentTimeMillis());
			s.list("shares").add(share);
			return null;
		});
	}
}
