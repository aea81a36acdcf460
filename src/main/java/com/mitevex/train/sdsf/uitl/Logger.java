package com.mitevex.train.sdsf.uitl;

import android.util.Log;

/**
 * The app's log, under the tag "sdsf" where none is given.
 */
public class Logger {
    private static final String TAG = "sdsf";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
