package com.jh.common.collect;

import android.app.Activity;

/**
 * Stands in for the platform's base Activity of pages whose visits are collected; here it is a
 * plain Activity.
 */
public class BaseCollectActivity extends Activity {
}
