/*
 * JavaScript bridge that closes the hosting Activity when the page reports it is done.
 */
package com.jh.redpaper.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * js接口：操作完成，回到本地页面
 */
public class GotoLocalGoldMain {
    private Activity activity;

    public GotoLocalGoldMain(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void gotoGoldMain() {
        // Bridge methods run on a WebView thread, so finish is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
