/*
 * Checks under Robolectric, at xhdpi density 2, that wrapping a TextView in ZoomTextView makes a
 * two-finger spread grow its text and a pinch shrink it. It does this by sending synthetic
 * MotionEvent sequences straight to the view.
 */
package com.zenmelia.taisi.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ZoomTextViewTest {

	@Test
	public void spreadingEnlargesTheTextAndPinchingShrinksIt() {
		TextView tv = new TextView(RuntimeEnvironment.getApplication());
		// 20sp is 40px at density 2, the pixel size that both assertions are measured against.
		tv.setTextSize(20);
		new ZoomTextView(tv, 2);
		twoFingers(tv, 100, 200);
		assertEquals(44, tv.getTextSize(), 0.01); // 22sp at density 2
		twoFingers(tv, 200, 100);
		assertEquals(40, tv.getTextSize(), 0.01);
	}

	/** Puts two fingers down gap apart, moves them to gap2 apart and lifts them. */
	private static void twoFingers(View view, float gap, float gap2) {
		touch(view, MotionEvent.ACTION_DOWN, 1, gap);
		// The pointer index 1 shifted into the action marks the second finger as the one going
		// down, and the same encoding marks it as the one lifting below.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, gap);
		touch(view, MotionEvent.ACTION_MOVE, 2, gap2);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, gap2);
		touch(view, MotionEvent.ACTION_UP, 1, gap2);
	}

	private static void touch(View view, int action, int fingers, float gap) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits at x 50 and finger 1 at 50 + gap on the same row, so the distance
			// between them is exactly gap.
			coords[i].x = 50 + i * gap;
			coords[i].y = 100;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
