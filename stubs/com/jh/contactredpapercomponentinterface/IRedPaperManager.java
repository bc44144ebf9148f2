package com.jh.contactredpapercomponentinterface;

/**
 * Stands in for the red-packet component's interface.
 */
public interface IRedPaperManager {
    void startAdList();
}
