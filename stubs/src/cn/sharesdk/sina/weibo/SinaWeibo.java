package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for the share SDK's SinaWeibo platform (see cn.sharesdk.framework.Platform). */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** A page as the Sina Weibo friend list answers: users, and the total_number of friends. */
	@Override
	protected HashMap<String, Object> friendPage(ArrayList<HashMap<String, Object>> page, int total, boolean more) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("users", page);
		res.put("total_number", total);
		return res;
	}
}
