/*
 * Builds, in code, a RelativeLayout that stacks a full-size ListView, a hidden 100x100 letter
 * popup centred over it, and a 50-wide Sliderbar pinned to the right edge. setAdapter gives the
 * adapter to the ListView and links the Sliderbar to that ListView and popup. notifyDataSetChanged
 * refreshes the adapter, then makes the Sliderbar reread its section labels. The Sliderbar reads
 * sections by casting the adapter to SectionIndexer, so the adapter has to implement that
 * interface.
 */
package com.zenmelia.taisi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带右侧字母索引滑条的列表控件
 */
public class AlphaListView extends RelativeLayout {

    /**
     * 负责显示每一项的ListView
     */
    private ListView mListView;
    /**
     * 右侧的索引滑条
     */
    private Sliderbar mSliderbar;
    /**
     * 当手指在滑条上滑动时，中间显示的文字
     */
    private TextView mShowText;

    /**
     * 适配器
     */
    private BaseAdapter adapter;

    public AlphaListView(Context context) {
        super(context);

        init(context);
    }

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Children are added list first, then popup, then slider; RelativeLayout draws later children
     * on top, so both the popup and the slider sit over the list.
     */
    private void init(Context ctx) {
        LayoutParams lp_match = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams lp_wrap = null;

        mListView = new ListView(ctx);
        mListView.setLayoutParams(lp_match);
        addView(mListView);

        mShowText = new TextView(ctx);
        mShowText.setTextColor(Color.WHITE);
        mShowText.setTextSize(30);
        mShowText.setBackgroundColor(Color.GRAY);
        // The popup size is a fixed 100 by 100 pixels, so its 20 px padding leaves 60 px for the
        // 30 sp letter.
        lp_wrap = new LayoutParams(100, 100);
        lp_wrap.addRule(RelativeLayout.CENTER_IN_PARENT);
        mShowText.setPadding(20, 20, 20, 20);
        mShowText.setLayoutParams(lp_wrap);
        mShowText.setGravity(Gravity.CENTER);
        mShowText.setVisibility(View.GONE);
        addView(mShowText);

        mSliderbar = new Sliderbar(ctx);
        // The slider is 50 px wide and runs the full height less 20 px at top and bottom, so its
        // touch y values are measured inside that shortened strip.
        lp_wrap = new LayoutParams(50, LayoutParams.MATCH_PARENT);
        lp_wrap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_wrap.setMargins(0, 20, 0, 20);
        mSliderbar.setLayoutParams(lp_wrap);
        addView(mSliderbar);
    }

    /**
     * @param: @param
     *         color
     * @return: void
     * @Description:设置sliderbar被选中的背景颜色
     */
    public void setSliderSelectBackColor(int color) {
        mSliderbar.setSelectColor(color);
    }

    /**
     * @param: @param
     *         resId
     * @return: void
     * @Description:设置sliderbar被选中的背景图片
     */
    public void setSliderSelectBackRes(int resId) {
        mSliderbar.setSelectRes(resId);
    }

    /**
     * 设置adapter
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        mListView.setAdapter(this.adapter);
        // setView only stores the two views; no labels are loaded here, so the slider stays empty
        // until notifyDataSetChanged runs updateData.
        mSliderbar.setView(mListView, mShowText);
    }

    /**
     * 通知更新数据
     */
    public void notifyDataSetChanged() {
        // Needs setAdapter to have run first, since adapter is null until then; the adapter is
        // notified before updateData so the sections are read from the changed data.
        adapter.notifyDataSetChanged();
        mSliderbar.updateData();
    }

    public ListView getListView() {
        return mListView;
    }
}
