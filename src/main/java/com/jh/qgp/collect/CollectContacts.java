/*
 * Shared action and page names passed to CoreApi's data collection calls.
 */
package com.jh.qgp.collect;

/**
 * 数据采集的动作和页面
 */
public class CollectContacts {
    public static final String BUY = "buy";
    public static final String GOODS_DETAIL = "goodsDetail";
}
