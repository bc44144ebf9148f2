/*
 * Receives the menu item that the user tapped.
 */
package com.jh.quickmenuinterface.interfaces;

import com.jh.quickmenuinterface.dto.QuickMenuItem;

/**
 * 菜单项点击回调
 */
public interface IMenuItemOnClickCallback {
    void onItemClick(QuickMenuItem item);
}
