package com.jh.quickmenuinterface.interfaces;

/**
 * 悬浮菜单的View，调用方把它加入自己的页面
 */
public interface IFloatActionMenuView {
}
