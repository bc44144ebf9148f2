package com.jh.publicshareinterface.interfaces;

/**
 * Stands in for the share component's view type.
 */
public interface IshareView {
}
