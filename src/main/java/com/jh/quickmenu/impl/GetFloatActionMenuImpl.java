/*
 * Provides one lazily created shared instance whose getFloatActionMenu builds a new
 * FloatActionMenu on every call. Each menu gets the caller's item list, which setMenuItems may cut
 * to four entries, and the click callback. The menu is returned only through the
 * IFloatActionMenuView interface.
 */
package com.jh.quickmenu.impl;

import android.content.Context;

import com.jh.quickmenu.view.FloatActionMenu;
import com.jh.quickmenuinterface.dto.QuickMenuItem;
import com.jh.quickmenuinterface.interfaces.IFloatActionMenuView;
import com.jh.quickmenuinterface.interfaces.IGetFloatActionMenu;
import com.jh.quickmenuinterface.interfaces.IMenuItemOnClickCallback;

import java.util.List;

/**
 * 获取悬浮菜单的接口实现类
 */

public class GetFloatActionMenuImpl implements IGetFloatActionMenu {

    private static GetFloatActionMenuImpl instance;

    public static GetFloatActionMenuImpl getInstance() {
        if (instance == null) {
            instance = new GetFloatActionMenuImpl();
        }
        return instance;
    }

    @Override
    public IFloatActionMenuView getFloatActionMenu(Context context, List<QuickMenuItem> item, IMenuItemOnClickCallback callback) {
        FloatActionMenu menu = new FloatActionMenu(context);
        menu.setMenuItems(item);
        menu.setMenuItemClick(callback);
        return menu;
    }
}
