/*
 * Picks a path at start: when the "firstin" preference exists it goes straight on; otherwise it
 * shows the first-run pages in vp_loading, whose enter action stores "firstin" and then goes on.
 * enter finishes this activity after starting the login screen, so back does not return here.
 */
package com.zenmelia.taisi.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.OnCustomListener;
import com.zenmelia.taisi.adapter.VPagerFirstInAdapter;
import com.zenmelia.taisi.ui.signin.LoginActivity;
import com.zenmelia.taisi.util.PreferencesUtil;

/**
 * The launcher: the first-run pages once, then the login screen.
 */
public class LoadingActivity extends BaseActivity {

	public LoadingActivity() {
		super(R.layout.act_loading, false);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		if (PreferencesUtil.getPreferences(this, "firstin") != null) {
			enter();
			return;
		}
		VPagerFirstInAdapter adapter = new VPagerFirstInAdapter(this);
		adapter.setOnEnterListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				// findView only tests that the value is non-null, not that it is true, so storing
				// Boolean.FALSE is enough to mark the pages as seen.
				PreferencesUtil.setPreferences(LoadingActivity.this, "firstin", Boolean.FALSE);
				enter();
			}
		});
		((ViewPager) findViewById(R.id.vp_loading)).setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
	}

	private void enter() {
		startActivity(LoginActivity.class);
		finish();
	}
}
