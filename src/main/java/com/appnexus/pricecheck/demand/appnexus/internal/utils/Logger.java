/*
 * Passes warnings through to Android's Log.w under the given tag.
 */
package com.appnexus.pricecheck.demand.appnexus.internal.utils;

import android.util.Log;

public class Logger {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
