/*
 * Shows one of four fragments in fl_content, picked by the matching bottom-bar view. bottomIds and
 * tabs are parallel arrays, so index i of one belongs to index i of the other. findView wires the
 * clicks, refreshView opens the first tab, and showTab marks only the chosen bar item selected
 * before swapping the fragment in.
 */
package com.zenmelia.taisi.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.fragment.HomeFragment;
import com.zenmelia.taisi.ui.fragment.MoreFragment;
import com.zenmelia.taisi.ui.fragment.MyCenterFragment;
import com.zenmelia.taisi.ui.fragment.OrderListFragment;

/**
 * The screen after a login: the four tabs in fl_content, chosen with the bottom bar's
 * ll_bottom1-4.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private final int[] bottomIds = { R.id.ll_bottom1, R.id.ll_bottom2, R.id.ll_bottom3, R.id.ll_bottom4 };
	/**
	 * Each fragment is built once with the activity and reused on every switch; the order must
	 * match bottomIds.
	 */
	private final Fragment[] tabs = { new HomeFragment(), new OrderListFragment(), new MyCenterFragment(),
			new MoreFragment() };

	public HomeActivity() {
		super(R.layout.act_main, false);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		for (int id : bottomIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void refreshView() {
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < bottomIds.length; i++) {
			if (bottomIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		for (int i = 0; i < bottomIds.length; i++) {
			findViewById(bottomIds[i]).setSelected(i == index);
		}
		// isAdded skips the transaction when that tab is already in place, so tapping the current
		// tab only resets the selection.
		if (tabs[index] != null && !tabs[index].isAdded()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, tabs[index]).commit();
		}
	}
}
