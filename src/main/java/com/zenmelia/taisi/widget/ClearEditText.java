/*
 * Shows the clear drawable in the right compound slot exactly when the text is non-empty, by
 * listening to its own text changes. A finger lifted anywhere over the right padding area, which
 * contains the icon, counts as a tap on it and empties the field.
 */
package com.zenmelia.taisi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenmelia.taisi.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(R.drawable.delete);
		// setCompoundDrawables draws a drawable only inside its bounds, so they are set once here
		// to its intrinsic size.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		addTextChangedListener(this);
		// Text set from XML was applied in the super constructor before the listener was attached,
		// so the icon's first state is set here by hand.
		showClear(length() > 0);
	}

	private void showClear(boolean show) {
		// The left, top and bottom slots are passed back as they are, so any drawables set for
		// them survive.
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// This fires onTextChanged with an empty string, which hides the icon again. Returning
			// true consumes the lift so that the normal touch handling does not also act on it.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClear(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
