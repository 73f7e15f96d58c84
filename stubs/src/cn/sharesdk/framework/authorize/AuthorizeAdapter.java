package cn.sharesdk.framework.authorize;

import android.widget.LinearLayout;

/**
 * Stand-in for the share SDK's hook that restyles its authorisation page. The stand-in's authorize()
 * shows no page (see Platform), so no adapter is run by it; a host does the page's part: it sets the
 * title layout and platform name, then calls onCreate.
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

	public void setTitleLayout(LinearLayout titleLayout) {
		this.titleLayout = titleLayout;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
}
