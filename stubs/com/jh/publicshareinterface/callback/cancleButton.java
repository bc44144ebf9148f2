package com.jh.publicshareinterface.callback;

/**
 * Stands in for the share component's cancel callback.
 */
public interface cancleButton {
    void click();
}
