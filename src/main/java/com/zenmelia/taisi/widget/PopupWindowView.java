package com.zenmelia.taisi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of the given size holding content, shown at once: mode 1 over the anchor's window at
 * its bottom, otherwise dropped down below the anchor. A touch outside closes it.
 */
public class PopupWindowView {
	private PopupWindow window;

	public PopupWindowView(Context context, int w, int h, View content, View anchor, int mode) {
		// The popup is focusable, so it takes key events such as back.
		window = new PopupWindow(content, w, h, true);
		// On older platforms a popup without a background drawable ignores outside touches and
		// back. A transparent one keeps the look.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		if (mode == 1) {
			// In mode 1 the popup sits at the bottom of the anchor's window with no offset.
			window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		} else {
			window.showAsDropDown(anchor);
		}
	}

	public PopupWindow getwindow() {
		return window;
	}

	public void popupWindowDismiss() {
		window.dismiss();
	}

	public boolean popupWindowisshowing() {
		return window.isShowing();
	}
}
