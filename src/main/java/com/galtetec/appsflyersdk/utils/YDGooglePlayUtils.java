package com.galtetec.appsflyersdk.utils;

import android.content.Context;

public class YDGooglePlayUtils {
    /**
     * The package that installed the app; "" when it was not installed by a store.
     */
    public static String getInstallerPackageName(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
