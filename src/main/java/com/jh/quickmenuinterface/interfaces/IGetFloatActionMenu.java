/*
 * Builds a float action menu for the given items and sends item taps to the callback.
 */
package com.jh.quickmenuinterface.interfaces;

import android.content.Context;

import com.jh.quickmenuinterface.dto.QuickMenuItem;

import java.util.List;

/**
 * 获取悬浮菜单的接口
 */
public interface IGetFloatActionMenu {
    IFloatActionMenuView getFloatActionMenu(Context context, List<QuickMenuItem> item, IMenuItemOnClickCallback callback);
}
