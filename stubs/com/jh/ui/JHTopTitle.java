package com.jh.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.ui.interfaces.IWidget;

/**
 * Stands in for the platform's title bar: widget 0 is the title, widget 1 the back button on its
 * left.
 */
public class JHTopTitle extends LinearLayout {
    private TextView[] widgets = new TextView[2];

    public JHTopTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        widgets[1] = new TextView(context);
        widgets[1].setText("返回");
        widgets[1].setPadding(24, 24, 24, 24);
        widgets[1].setVisibility(GONE);
        addView(widgets[1]);
        widgets[0] = new TextView(context);
        widgets[0].setTextSize(18);
        addView(widgets[0]);
    }

    public IWidget getWidget(final int index) {
        return new IWidget() {
            @Override
            public void setVisible(int visibility) {
                widgets[index].setVisibility(visibility);
            }

            @Override
            public void setOnDefaultClickListener(int type) {
                widgets[index].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).finish();
                    }
                });
            }
        };
    }

    public void setText(int index, String text) {
        widgets[index].setText(text);
    }
}
