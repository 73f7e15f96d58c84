package com.zenmelia.taisi.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The home banners' pager: swipes when setCanScroll(true), advances a page by itself every
 * few seconds once startScroll has run (held while a finger is down), reports a tap with the
 * pager's position to its OnSingleTouchListener, and keeps one dot per banner in the
 * setOvalLayout row, the current one selected.
 */
public class BannerPager extends ViewPager {
	private static final long INTERVAL = 4000;

	private OnSingleTouchListener onSingleTouchListener;
	private boolean canScroll;
	private Handler handler;
	private float downX, downY;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			// With one banner or none there is nothing to advance to. The runnable still reposts
			// itself, so advancing resumes once more pages arrive.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Positions keep growing past the banner count; the dots map them back with
				// position % count.
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposting from inside the runnable keeps the cycle going until a touch or a detach
			// removes it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public BannerPager(Context context) {
		super(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		onSingleTouchListener = listener;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/** Starts advancing by itself, one page every INTERVAL ms. */
	public void startScroll(Context context) {
		if (handler == null) {
			handler = new Handler(context.getMainLooper());
		}
		// Removing first means a second startScroll still leaves only one cycle running.
		handler.removeCallbacks(advance);
		handler.postDelayed(advance, INTERVAL);
	}

	/** Fills ovalLayout with count dots of dotRes; the one for the current banner is selected. */
	public void setOvalLayout(Context context, final LinearLayout ovalLayout, final int count, int dotRes) {
		ovalLayout.removeAllViews();
		// Dots are 8dp square with 4dp on each side, e.g. 16 px and 8 px at density 2.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dot.setBackgroundResource(dotRes);
			ovalLayout.addView(dot, params);
		}
		if (count > 0) {
			ovalLayout.getChildAt(getCurrentItem() % count).setSelected(true);
		}
		// This replaces any page-change listener set on the pager before.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < count; i++) {
					ovalLayout.getChildAt(i).setSelected(i == position % count);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (handler != null) {
				handler.removeCallbacks(advance);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an up that stays within the touch slop of the down on both axes.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < slop
					&& Math.abs(ev.getY() - downY) < slop) {
				onSingleTouchListener.onSingleTouch(getCurrentItem());
			}
			// fall through: the self-advance goes on after the finger is up
		case MotionEvent.ACTION_CANCEL:
			// Every up or cancel restarts the full interval, so the page doesn't turn right after
			// the finger lifts.
			if (handler != null) {
				handler.removeCallbacks(advance);
				handler.postDelayed(advance, INTERVAL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without canScroll the pager neither intercepts nor handles drags. dispatchTouchEvent
		// still sees every touch, so taps and the pause keep working.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// handler stays null until startScroll has run. Removing the runnable here ends the cycle
		// once the view leaves its window.
		if (handler != null) {
			handler.removeCallbacks(advance);
		}
		super.onDetachedFromWindow();
	}
}
