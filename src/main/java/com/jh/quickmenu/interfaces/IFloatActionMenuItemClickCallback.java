/*
 * Hook passed to the collapse animation; FloatActionMenu implements it to deliver a stored item
 * click.
 */
package com.jh.quickmenu.interfaces;

/**
 * 收起动画完成后，点击事件
 */
public interface IFloatActionMenuItemClickCallback {
    void onAnimationEndItemClick();
}
