/*
 * Quick menu item holding an icon string; items are compared by identity.
 */
package com.jh.quickmenuinterface.dto;

/**
 * 快捷菜单项
 */
public class QuickMenuItem {
    private String icon; // 图标地址

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
