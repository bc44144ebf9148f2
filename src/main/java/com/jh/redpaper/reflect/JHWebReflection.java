/*
 * Creates the web component's view by reflection through its Context constructor.
 */
package com.jh.redpaper.reflect;

import android.content.Context;
import android.view.View;

/**
 * 以反射的方式创建web组件的WebView
 */
public class JHWebReflection {
    private static final String JHWEBVIEW = "com.jh.jhwebview.view.JHWebView";

    /**
     * @return 没有web组件时为null
     */
    public static View getJHWebView(Context context) {
        try {
            // Any failure (missing class, missing constructor, constructor error or failed cast)
            // prints the trace and yields null.
            return (View) Class.forName(JHWEBVIEW).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
