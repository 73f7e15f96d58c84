package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for the share SDK's TencentWeibo platform (see cn.sharesdk.framework.Platform). */
public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** A page as the Tencent Weibo friend list answers: info, and hasnext 0 while more pages follow. */
	@Override
	protected HashMap<String, Object> friendPage(ArrayList<HashMap<String, Object>> page, int total, boolean more) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("info", page);
		res.put("hasnext", more ? 0 : 1);
		return res;
	}
}
