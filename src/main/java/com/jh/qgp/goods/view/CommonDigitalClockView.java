/*
 * Countdown container. setEndTime turns a remaining duration into an absolute end time, and start
 * posts a ticker on a Handler that reports the remaining milliseconds about once a second and then
 * reports the end once. end removes the ticker. Callers set the listener and end time before
 * start, and call end when the page goes away; otherwise ticks keep arriving until the end time.
 */
package com.jh.qgp.goods.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 倒计时控件，每秒通知一次剩余时间，到时通知结束
 */
public class CommonDigitalClockView extends FrameLayout {
    /**
     * Bound to the Looper of the thread that constructs the view, so ticks run on the UI thread
     * when the view is built there.
     */
    private Handler mHandler = new Handler();
    private ClockListener mClockListener;
    private long mEndTime; // 到时时刻，毫秒

    public interface ClockListener {
        void timeEndNotify();

        void remainMinutesNotify(long time);
    }

    public CommonDigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setClockListener(ClockListener listener) {
        mClockListener = listener;
    }

    /**
     * @param time 剩余毫秒数
     */
    public void setEndTime(long time) {
        // Stored as an absolute time so that each tick measures from the wall clock; a late tick
        // still shows the true remaining time rather than drifting.
        mEndTime = System.currentTimeMillis() + time;
    }

    public void start() {
        // Removing first keeps a repeated start from running two tickers at once.
        mHandler.removeCallbacks(mTicker);
        mHandler.post(mTicker);
    }

    public void end() {
        mHandler.removeCallbacks(mTicker);
    }

    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long time = mEndTime - System.currentTimeMillis();
            // Example: an end set 3000 ms ahead reports 3000, 2000 and 1000, then at 0 calls
            // timeEndNotify and stops rescheduling.
            if (time <= 0) {
                if (mClockListener != null) {
                    mClockListener.timeEndNotify();
                }
                return;
            }
            if (mClockListener != null) {
                mClockListener.remainMinutesNotify(time);
            }
            mHandler.postDelayed(this, 1000);
        }
    };
}
