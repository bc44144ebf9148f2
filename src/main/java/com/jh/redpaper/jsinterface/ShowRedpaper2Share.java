/*
 * JavaScript bridge that reveals the share panel. On the UI thread it shows the container and the
 * share view, then slides the share view up from below. Whether a share component exists is fixed
 * at construction, and without one the call does nothing.
 */
package com.jh.redpaper.jsinterface;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.jh.jhwebview.view.JHWebView;

/**
 * js接口：显示红包分享控件
 */
public class ShowRedpaper2Share {
    private View shareView;
    private boolean hasShare;
    private JHWebView webView;
    private Activity activity;
    private LinearLayout container;

    public ShowRedpaper2Share(View shareView, boolean hasShare, JHWebView webView, Activity activity, LinearLayout container) {
        this.shareView = shareView;
        this.hasShare = hasShare;
        this.webView = webView;
        this.activity = activity;
        this.container = container;
    }

    @JavascriptInterface
    public void showShare() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 没有分享组件时不显示
                if (!hasShare) {
                    return;
                }
                container.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                // Starts the share view one WebView height below its place. Example: a height of
                // 1200 px slides the view 1200 px up over 500 ms.
                TranslateAnimation ta = new TranslateAnimation(0, 0, webView.getHeight(), 0);
                ta.setDuration(500);
                shareView.startAnimation(ta);
            }
        });
    }
}
