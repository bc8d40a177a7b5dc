package com.galtetec.interactivesdk.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Utils {
    private static final String TAG = "galtetec_sdk";

    public static void log(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Reads the device's advertising id on a worker thread (the lookup may not run on the main
     * thread) and logs it.
     */
    public static void getGaid(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    log("gaid:" + info.getId());
                } catch (Exception e) {
                    log("gaid error:" + e.getMessage());
                }
            }
        }).start();
    }
}
