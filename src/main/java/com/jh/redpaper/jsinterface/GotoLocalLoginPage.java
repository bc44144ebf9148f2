/*
 * JavaScript bridge that opens the login screen from a web page.
 */
package com.jh.redpaper.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jh.common.login.LoginActivity;

/**
 * js接口：打开本地登录页面
 */
public class GotoLocalLoginPage {
    private Activity activity;

    public GotoLocalLoginPage(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void gotoLoginPage() {
        // Bridge calls arrive off the UI thread, so the login start is posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginActivity.startLogin(activity);
            }
        });
    }
}
