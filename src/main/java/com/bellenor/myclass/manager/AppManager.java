/*
 * Static helpers that write to the Android log under the tag "MyClass" only while DEBUG is true,
 * and show long or short toasts from text or a string resource id.
 */
package com.bellenor.myclass.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppManager {
    /**
     * Every Log_ method checks this flag, so setting it to false silences all of them; the toast
     * methods ignore it.
     */
    public static final boolean DEBUG = true;
    private static final String TAG = "MyClass";

    /**
     * A null message is logged as the text "null", and any other object through its toString.
     */
    public static void Log_e(Object msg) {
        if (DEBUG)
            Log.e(TAG, msg == null ? "null" : msg.toString());
    }

    public static void Log_e(String msg) {
        if (DEBUG)
            Log.e(TAG, msg);
    }

    public static void Log_d(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    public static void Log_v(String msg) {
        if (DEBUG)
            Log.v(TAG, msg);
    }

    public static void Log_i(String msg) {
        if (DEBUG)
            Log.i(TAG, msg);
    }

    public static void Log_i(Object msg) {
        if (DEBUG)
            Log.i(TAG, msg == null ? "null" : msg.toString());
    }

    public static void toast_Len(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Here the int is a string resource id to look up, not a number to display.
     */
    public static void toast_Len(Context mContext, int messageId) {
        Toast.makeText(mContext, messageId, Toast.LENGTH_LONG).show();
    }

    public static void toast_Short(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void toast_Short(Context mContext, int messageId) {
        Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
    }

}
