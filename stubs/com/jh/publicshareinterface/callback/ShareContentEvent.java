package com.jh.publicshareinterface.callback;

/**
 * Stands in for the share component's callback: an app was picked, the content is wanted.
 */
public interface ShareContentEvent {
    void getShareContent();
}
