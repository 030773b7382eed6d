/* Stand-in for the login/pay SDK's logging, which can't be had: it writes to the Android log. */
package com.galnotra.sdk;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
