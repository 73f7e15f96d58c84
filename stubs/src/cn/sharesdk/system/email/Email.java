package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share SDK's Email platform (see cn.sharesdk.framework.Platform). */
public class Email extends Platform {
	public static final String NAME = "Email";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
