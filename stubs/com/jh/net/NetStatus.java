package com.jh.net;

import android.content.Context;

import com.jh.utils.NetUtils;

/**
 * Stands in for the platform's network status.
 */
public class NetStatus {
    public static boolean hasNet(Context context) {
        return NetUtils.isNetworkConnected(context);
    }
}
