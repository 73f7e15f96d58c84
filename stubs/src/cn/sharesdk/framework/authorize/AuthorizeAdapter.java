package cn.sharesdk.framework.authorize;

import android.widget.LinearLayout;

/**
 * Stand-in for the share SDK's hook that restyles its authorisation page. The stand-in's authorize()
 * shows no page (see Platform), so no adapter is ever run; a page would set the title layout and
 * platform name before onCreate.
 */
public class AuthorizeAdapter {
	private LinearLayout titleLayout;
	private String platformName;

	public void onCreate() {
	}

	public LinearLayout getTitleLayout() {
		return titleLayout;
	}

	public String getPlatformName() {
		return platformName;
	}
}
