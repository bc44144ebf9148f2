/*
 * Lazily created shared instance that gives the start-reminder lead time and forwards purchase
 * records to DataCollectServer as key=value pairs joined by &.
 */
package com.jh.qgp.core;

import com.jh.server.DataCollectServer;

/**
 * 商品组件的公共接口：数据采集和提醒提前量
 */
public class CoreApi {
    private static CoreApi instance;

    public static CoreApi getInstance() {
        if (instance == null) {
            instance = new CoreApi();
        }
        return instance;
    }

    /**
     * 开抢提醒的提前量，毫秒
     */
    public long getNotifyTime() {
        // Five minutes: 5 × 60 × 1000 = 300000 ms. settingNotify refuses to schedule a reminder
        // when the start is closer than this.
        return 5 * 60 * 1000;
    }

    public void collectData(String commodityId, String action, String page) {
        DataCollectServer.receive("commodityId=" + commodityId + "&action=" + action + "&page=" + page);
    }

    /**
     * Arguments are joined as they are, so a null argument becomes the text null, as in
     * extra=null.
     */
    public void collectDataNew(String source, String commodityId, String action, String page, String extra) {
        DataCollectServer.receive("source=" + source + "&commodityId=" + commodityId + "&action=" + action
                + "&page=" + page + "&extra=" + extra);
    }
}
