package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the share SDK's platform (see ShareSDK). Nothing is sent anywhere; each call answers
 * through the listener at once, as the SDK would after its round trip:
 * share completes (the params are kept, see getShared); authorize completes, and the platform is then
 * valid until removeAccount; listFriend reports, page by page, the friends that a run or a test handed
 * over with setFriends, in the platform's own page shape (SinaWeibo, TencentWeibo), and fails on a
 * platform that has no friend list or when no friends were handed over.
 */
public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 3;
	public static final int SHARE_EMOJI = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SHARE = 3;

	/** What a share carries; each platform's ShareParams reads the fields it knows. */
	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		public String url;
		public String imagePath;
		public String imageUrl;
		public String site;
		public String siteUrl;
		public int shareType = SHARE_TEXT;
	}

	private PlatformActionListener listener;
	private boolean valid;
	private boolean ssoDisabled;
	private List<HashMap<String, Object>> friends;
	private final List<ShareParams> shared = new ArrayList<ShareParams>();

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return valid;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void authorize() {
		valid = true;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("sso", !ssoDisabled);
		complete(ACTION_AUTHORIZING, res);
	}

	public void removeAccount() {
		valid = false;
	}

	/**
	 * The share SDK answers only after the round trip, so the listener runs later; here onComplete
	 * runs on the calling thread before share returns.
	 */
	public void share(ShareParams params) {
		shared.add(params);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("text", params.text);
		complete(ACTION_SHARE, res);
	}

	/** Reports page number page (from 0) of the handed friends, count a page. */
	public void listFriend(int count, int page, String account) {
		if (friends == null) {
			error(ACTION_GETTING_FRIEND_LIST, new Throwable(getName() + ": no friend list"));
			return;
		}
		int from = Math.min(friends.size(), Math.max(0, page) * count);
		int to = Math.min(friends.size(), from + count);
		HashMap<String, Object> res = friendPage(new ArrayList<HashMap<String, Object>>(friends.subList(from, to)),
				friends.size(), to < friends.size());
		if (res == null) {
			error(ACTION_GETTING_FRIEND_LIST, new Throwable(getName() + ": no friend list"));
		} else {
			complete(ACTION_GETTING_FRIEND_LIST, res);
		}
	}

	/** One page of friends in this platform's shape; null where the platform has no friend list. */
	protected HashMap<String, Object> friendPage(ArrayList<HashMap<String, Object>> page, int total, boolean more) {
		return null;
	}

	/** Hands the stand-in the account's friends, each in the platform's user fields. */
	public void setFriends(List<HashMap<String, Object>> friends) {
		this.friends = friends;
	}

	/** The params of each share made on this platform, oldest first. */
	public List<ShareParams> getShared() {
		return shared;
	}

	private void complete(int action, HashMap<String, Object> res) {
		if (listener != null) {
			listener.onComplete(this, action, res);
		}
	}

	private void error(int action, Throwable t) {
		if (listener != null) {
			listener.onError(this, action, t);
		}
	}
}
