package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share SDK's ShortMessage platform (see cn.sharesdk.framework.Platform). */
public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
