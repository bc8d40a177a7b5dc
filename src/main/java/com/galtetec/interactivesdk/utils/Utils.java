package com.galtetec.interactivesdk.utils;

import android.util.Log;

public class Utils {
    private static final String TAG = "galtetec_sdk";

    public static void log(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
