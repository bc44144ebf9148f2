package com.jh.jhwebview.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stands in for the platform's web view component: a plain WebView.
 */
public class JHWebView extends WebView {
    public JHWebView(Context context) {
        super(context);
    }
}
