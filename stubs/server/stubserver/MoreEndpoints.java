package stubserver;

import com.google.gson.JsonObject;

/**
 * The more tab's feedback (saveFeedBack), kept in "feedBacks": {id, type, content, phonePatten,
 * phone}. Its version check (getVersion) is HomeEndpoints', which the home tab shares.
 */
class MoreEndpoints {

	static void register(final AppServer s) {
		s.on("/m/feedBack/saveFeedBack", r -> {
			JsonObject feedBack = new JsonObject();
			feedBack.addProperty("id", s.newId());
			feedBack.addProperty("type", r.get("type"));
			feedBack.addProperty("content", r.require("content", "请输入反馈意见"));
			feedBack.addProperty("phonePatten", r.get("phonePatten"));
			feedBack.addProperty("phone", r.get("phone"));
			s.list("feedBacks").add(feedBack);
			return feedBack;
		});
	}
}
