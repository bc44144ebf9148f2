package com.jh.ui.interfaces;

/**
 * Stands in for the platform's title-bar widget.
 */
public interface IWidget {
    void setVisible(int visibility);

    /**
     * The widget's default action on a click; here every type closes the screen.
     */
    void setOnDefaultClickListener(int type);
}
