package com.qingniu.qnble.utils;

import android.util.Log;

/**
 * Stand-in for the maker's BLE library: logs to logcat, and hands each line to the external log
 * listener when one is set.
 */
public class QNLogUtils {
    private static final String TAG = "QNLogUtils";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        external(tag, msg);
    }

    public static void logAndWrite(String tag, String... msg) {
        String line = String.join("", msg);
        Log.i(tag, line);
        external(tag, line);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        external(tag, msg);
    }

    public static void companyLog(String tag, String msg) {
        Log.v(tag, msg);
        external(tag, msg);
    }

    private static void external(String tag, String msg) {
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + msg);
        }
    }
}
