package com.zenmelia.taisi.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the activity it was made for when it receives a broadcast.
 */
public class FinishBroadcast extends BroadcastReceiver {
	private Activity activity;

	public FinishBroadcast(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Any intent it is registered for closes the activity. The intent's content is not read.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
