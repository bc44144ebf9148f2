/*
 * Horizontal scroller for the goods images whose swiping can be switched off, as the page does for
 * deleted goods.
 */
package com.jh.qgp.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 商品大图翻页，可关闭翻页
 */
public class GoodsDetailsViewPager extends HorizontalScrollView {
    private boolean turnEnabled = true;

    public GoodsDetailsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTurnEnabled(boolean turnEnabled) {
        this.turnEnabled = turnEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so when turning is disabled super never sees the event. Both methods
        // then return false and leave the gesture unconsumed.
        return turnEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return turnEnabled && super.onTouchEvent(ev);
    }
}
