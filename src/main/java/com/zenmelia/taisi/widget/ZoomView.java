package com.zenmelia.taisi.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listens to the view's touches: two fingers spreading call zoomOut(), pinching calls zoomIn(),
 * once each time the distance between them changes by more than STEP pixels.
 */
public abstract class ZoomView<V extends View> implements View.OnTouchListener {
	private static final float STEP = 10;
	protected V view;
	private float distance; // distance between the two fingers at the last step

	public ZoomView(V view) {
		this.view = view;
		// onTouch always returns true, so the view's own onTouchEvent, clicks included, never
		// runs.
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger sets the baseline; a third resets it to the distance between the
			// first two.
			distance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() < 2) {
				break;
			}
			float now = distance(event);
			// The baseline moves only when a step fires, so slow movement adds up. With a baseline
			// of 100, a spread to 111 zooms out and makes 111 the new baseline.
			if (now - distance > STEP) {
				distance = now;
				zoomOut();
			} else if (distance - now > STEP) {
				distance = now;
				zoomIn();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		// Pointer indexes 0 and 1 are the first two fingers currently down.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	protected abstract void zoomOut();

	protected abstract void zoomIn();
}
