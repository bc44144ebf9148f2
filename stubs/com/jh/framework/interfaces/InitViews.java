package com.jh.framework.interfaces;

/**
 * Stands in for the platform framework's view setup contract: find the views, fill them, bind
 * their listeners.
 */
public interface InitViews {
    void getViews();

    void setViews();

    void setListeners();
}
