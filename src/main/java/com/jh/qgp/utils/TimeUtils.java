/*
 * Formats remaining countdown milliseconds as clock text.
 */
package com.jh.qgp.utils;

/**
 * 时间文字
 */
public class TimeUtils {

    /**
     * 剩余时间的倒计时文字，如 1天 02:03:04 或 02:03:04
     *
     * @param time 剩余毫秒数
     */
    public static String dealTimeNew(long time) {
        long second = (time + 999) / 1000; // 不足一秒按一秒计
        // Example: 90061000 ms → 90061 s → 1天 01:01:01, and 2500 ms rounds up to 00:00:03.
        String text = String.format("%02d:%02d:%02d", second / 3600 % 24, second / 60 % 60, second % 60);
        return second >= 86400 ? second / 86400 + "天 " + text : text;
    }
}
