/*
 * Grows or shrinks a TextView's text in sp steps of scale, clamping the size between 10 and 100
 * sp; zoomOut enlarges and zoomIn reduces.
 */
package com.zenmelia.taisi.widget;

import android.widget.TextView;

/**
 * 类描述：TextView文字放大
 */
public class ZoomTextView extends ZoomView<TextView> {
    public static final float MAX_TEXT_SIZE = 100;//最大缩放尺寸
    public static final float MIN_TEXT_SIZE = 10;
    float scale; //每次缩放的字号增量
    float textSize;

    public ZoomTextView(TextView view, float scale) {
        super(view);
        this.scale = scale;
        // getTextSize returns pixels while setTextSize below takes sp, so it is turned into sp.
        this.textSize = view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void zoomOut() {
        textSize += scale;
        // The size is clamped after the step: 95 sp with a scale of 10 becomes 105, then 100.
        if (textSize > MAX_TEXT_SIZE) {
            textSize = MAX_TEXT_SIZE;
        }
        view.setTextSize(textSize);
    }

    @Override
    protected void zoomIn() {
        textSize -= scale;
        // With 15 sp and a scale of 10 the size would drop to 5, so it is held at 10.
        if (textSize < MIN_TEXT_SIZE) {
            textSize = MIN_TEXT_SIZE;
        }
        view.setTextSize(textSize);
    }
}
