/*
 * Lays out a vertical stack of header, content and footer, and moves the whole stack only by
 * changing the header's top margin. At rest the margin is minus the header height, which hides the
 * header above the top edge. Raising the margin toward 0 reveals the header, and lowering it below
 * minus the header height drags the footer up into view. onInterceptTouchEvent takes a drag only
 * when canPull allows it. onTouchEvent then moves the margin and decides on release. While
 * mRefreshing is set, every touch is swallowed until the matching complete method runs.
 */
package com.zenmelia.taisi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.taisi.R;

/**
 * Wraps one list or scroll view: pulled down at its top it refreshes (OnHeaderRefreshListener),
 * pulled up at its bottom it asks for the next page (OnFooterRefreshListener). The listener
 * calls onHeaderRefreshComplete / onFooterRefreshComplete when its data is in.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DOWN = 1, PULL_UP = 2;

	private View mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText;
	private View mHeaderProgress, mFooterProgress;
	private View mContent;
	/**
	 * Measured once in the constructor; every margin threshold below is derived from these two
	 * heights.
	 */
	private int mHeaderHeight, mFooterHeight;
	private int mLastY;
	private int mPullState;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = mFooterView.findViewById(R.id.pull_to_load_progress);
		// A spec of 0 means UNSPECIFIED in both directions, so each bar reports its natural height
		// before any layout pass.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mFooterView.measure(0, 0);
		mFooterHeight = mFooterView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// Header at index 0, held one full header height above the top edge.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 because the constructor already put the header at 0, and the XML's child is
		// added after it during inflation. The footer must be appended after this lookup.
		mContent = getChildAt(1);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates are used because getY would shift as the margin moves this view's
		// children under the finger.
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// mLastY is not updated here, so the first move handled by onTouchEvent counts from
			// the down point.
			return canPull(y - mLastY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mRefreshing) {
			return true;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Finger travel is halved and the margin is clamped to the range from minus (header +
			// 2 × footer) up to plus the header. Example: with a header of 60, a footer of 50 and
			// a margin of −60, a 40-pixel drag down gives −40. The release label appears at 0,
			// which takes 120 pixels of drag.
			int margin = Math.max(-mHeaderHeight - mFooterHeight * 2,
					Math.min(mHeaderHeight, getHeaderTopMargin() + (y - mLastY) / 2));
			mLastY = y;
			setHeaderTopMargin(margin);
			if (mPullState == PULL_DOWN) {
				mHeaderText.setText(margin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else if (mPullState == PULL_UP) {
				// The footer is fully shown when the margin is at or below minus (header +
				// footer). With 60 and 50 that is −110, reached after 100 pixels of upward drag
				// from rest.
				mFooterText.setText(margin <= -mHeaderHeight - mFooterHeight
						? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (mPullState == PULL_DOWN && top >= 0) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && top <= -mHeaderHeight - mFooterHeight) {
				footerRefreshing();
			} else {
				// A pull released short of its threshold snaps back to the resting margin.
				setHeaderTopMargin(-mHeaderHeight);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** Whether a drag of deltaY starts a pull: down at the content's top, up at its bottom. */
	private boolean canPull(int deltaY) {
		// Drags under 10 pixels are ignored so that taps and jitter still reach the list.
		if (mRefreshing || mContent == null || Math.abs(deltaY) < 10) {
			return false;
		}
		boolean atTop, atBottom;
		if (mContent instanceof AdapterView<?>) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View first = list.getChildAt(0);
			View last = list.getChildAt(list.getChildCount() - 1);
			// An empty list counts as being both at its top and at its bottom, so it can be pulled
			// either way.
			atTop = first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
			atBottom = last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight());
		} else if (mContent instanceof ScrollView) {
			ScrollView scroll = (ScrollView) mContent;
			View child = scroll.getChildAt(0);
			atTop = scroll.getScrollY() == 0;
			// A scroll view is at its bottom when its child's height fits within the visible
			// height plus the scroll offset.
			atBottom = child == null || child.getMeasuredHeight() <= scroll.getHeight() + scroll.getScrollY();
		} else {
			return false;
		}
		// A direction without a listener is never intercepted, so the content simply scrolls as
		// usual.
		if (deltaY > 0 && atTop && mOnHeaderRefreshListener != null) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && atBottom && mOnFooterRefreshListener != null) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private void headerRefreshing() {
		mRefreshing = true;
		// The margin is set to 0 so the header stays fully visible during the refresh. The
		// listener is called only after the UI has changed, so it may call onHeaderRefreshComplete
		// straight away.
		setHeaderTopMargin(0);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mRefreshing = true;
		// The content is held up by exactly the footer's height so that the loading footer stays
		// in view.
		setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
		mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mFooterProgress.setVisibility(View.VISIBLE);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		// The header margin is the only offset in the stack, so both complete methods restore the
		// same resting value.
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgress.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgress.setVisibility(View.GONE);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout; changing the field alone would not move
		// anything.
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
