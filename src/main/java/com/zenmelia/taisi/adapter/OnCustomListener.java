/*
 * Callback that hands a listener the view that fired and the row position it belongs to.
 */
package com.zenmelia.taisi.adapter;

import android.view.View;

public interface OnCustomListener {
	public void onCustomerListener(View v, int position);
}
