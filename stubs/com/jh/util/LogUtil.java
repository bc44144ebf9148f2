package com.jh.util;

/**
 * Stands in for the platform's log utility.
 */
public class LogUtil {
    public static void println(String msg) {
        System.out.println(msg);
    }
}
