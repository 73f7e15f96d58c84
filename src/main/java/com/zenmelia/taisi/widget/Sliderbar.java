/*
 * Draws a vertical column of section labels and turns touches on it into jumps in a ListView.
 * updateData copies the adapter's SectionIndexer sections into mIndexList as strings. onDraw
 * spaces them evenly down the view, and onTouchEvent maps the touch y to one label slot, shows
 * that label in the linked TextView and selects its list position. setView must be called before
 * updateData or any touch on a filled list, since both use the views it stores.
 */
package com.zenmelia.taisi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 列表右侧的索引滑条
 */
public class Sliderbar extends View {

    /**
     * 侧边栏的命名集合
     */
    private ArrayList<String> mIndexList;
    /**
     * 相应的ListView
     */
    private ListView mListView;
    /**
     * 相应的ListView.adapter实现SectionIndexer接口
     */
    private SectionIndexer mSectionIndexer;
    /**
     * 中间显示当前点下字母的 TextView控件
     */
    private TextView mShowCapital;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * view被选中的背景颜色
     */
    private int selectColor;
    /*
     * view被选中的背景图片
     */
    private int selectRes = -1;

    public Sliderbar(Context context) {
        super(context);

        init();
    }

    public Sliderbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @SuppressLint("NewApi")
    public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.DKGRAY);
        // Paint text size is in pixels, so labels are 12 px regardless of screen density.
        paint.setTextSize(12); // 设置字体大小
        paint.setStyle(Paint.Style.FILL); // 绘图模式
        paint.setTextAlign(Paint.Align.CENTER); // 绘制起画点 ,此处为居中
        selectColor = Color.LTGRAY;

        // The list starts empty, so onDraw draws nothing and onTouchEvent returns false until
        // updateData fills it.
        mIndexList = new ArrayList<String>();
    }

    public void setSelectColor(int colr) {
        this.selectColor = colr;
    }

    public void setSelectRes(int resId) {
        this.selectRes = resId;
    }

    public void setView(ListView lv_brige, TextView tv_alert) {
        this.mListView = lv_brige;
        this.mShowCapital = tv_alert;
    }

    public void updateData() {
        // The adapter is cast to SectionIndexer, so an adapter without that interface fails here
        // with a ClassCastException.
        mSectionIndexer = (SectionIndexer) mListView.getAdapter();
        // Old labels are cleared first; when the indexer or its sections are null the list stays
        // empty and touches are ignored.
        mIndexList.clear();
        if (mSectionIndexer != null) {
            Object[] arr = mSectionIndexer.getSections();
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    mIndexList.add(arr[i].toString());
                }
                invalidate();
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = 0;
        float y = 0;

        // 获取当前控件的长和宽:this.getMeasuredWidth

        x = getMeasuredWidth() / 2;

        if (mIndexList != null && !mIndexList.isEmpty()) {
            // The integer division happens before the float conversion: a height of 270 with 26
            // labels gives 10, not 10.38, so the slots fill 260 px from the top.
            float heightper = getMeasuredHeight() / mIndexList.size();
            for (int i = 0; i < mIndexList.size(); i++) {
                // Adding 0.5 puts each baseline at the middle of its slot: with 10 px slots, label
                // 0 sits at y 5 and label 1 at y 15.
                y = heightper * (i + 0.5F);
                canvas.drawText(mIndexList.get(i), x, y, paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 返回值
        boolean flag = false;
        super.onTouchEvent(event);
        if (mIndexList == null || mIndexList.isEmpty()) {
            flag = false;
        } else {

            float y = event.getY();// 点击y坐标
            // The touch y is scaled to a slot: height 260, 26 labels and y 57 give 57 * 26 / 260 =
            // 5.7, truncated to index 5.
            int index = (int) (y * mIndexList.size() / getMeasuredHeight());
            // During a drag the finger can leave the view, giving y below 0 or past the height;
            // these two checks clamp the index to the first or last label.
            if (index >= mIndexList.size()) {
                index = mIndexList.size() - 1;
            }
            if (index < 0)
                index = 0;

            // ACTION_DOWN has no break, so it falls into ACTION_MOVE and the first touch already
            // shows the letter and moves the list.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 点击的时候设置背景和显示字体
                    setBackgroundColor(selectColor);
                    // A resource set through setSelectRes replaces the colour just set; -1 means
                    // none was given.
                    if (selectRes != -1) {
                        setBackgroundResource(selectRes);
                    }
                    mShowCapital.setVisibility(View.VISIBLE);
                case MotionEvent.ACTION_MOVE:
                    mShowCapital.setText(mIndexList.get(index));
                    if (mSectionIndexer == null) {
                        mSectionIndexer = (SectionIndexer) mListView.getAdapter();
                    }
                    // The first character of the label is passed as its int code, for example 'B'
                    // as 66, so the adapter's getPositionForSection must map that value to a row.
                    int position = mSectionIndexer.getPositionForSection(mIndexList.get(
                            index).charAt(0));
                    // A result of -1 leaves the list where it is, but the event still counts as
                    // handled.
                    if (position == -1) {
                        return true;
                    }
                    mListView.setSelection(position);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // 当松开手的时候显示文本消失、以及隐藏sliderbar的背景
                    setBackgroundColor(Color.TRANSPARENT);
                    mShowCapital.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Returning true for every action on a filled list keeps the later MOVE and UP events
            // of the gesture coming to this view.
            flag = true;
        }
        return flag;
    }
}
