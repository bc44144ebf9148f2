package com.jh.contactredpapercomponent;

import android.widget.Toast;

import com.jh.common.app.application.AppSystem;
import com.jh.contactredpapercomponentinterface.IRedPaperManager;

/**
 * Plain stand-in for the ad-list component: shows that its list was asked for.
 */
public class RedPaperManager implements IRedPaperManager {
    @Override
    public void startAdList() {
        Toast.makeText(AppSystem.getInstance().getContext(), "广告列表", Toast.LENGTH_SHORT).show();
    }
}
