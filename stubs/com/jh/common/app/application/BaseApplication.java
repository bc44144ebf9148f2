package com.jh.common.app.application;

import android.app.Application;

/**
 * Stands in for the platform's Application class: hands AppSystem its context.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSystem.getInstance().setContext(this);
    }
}
