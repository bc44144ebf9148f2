/*
 * Shared toast helper; every getInstance call replaces the stored context before short toasts are
 * shown.
 */
package com.jh.qgp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class QGPToast {
    private static QGPToast instance;
    private Context mContext;

    public static QGPToast getInstance(Context context) {
        if (instance == null) {
            instance = new QGPToast();
        }
        // Keeps the application context rather than the one passed in, so the static instance
        // holds no Activity. getInstance must run before showToastShort.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void showToastShort(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
