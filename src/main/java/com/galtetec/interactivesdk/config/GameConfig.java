package com.galtetec.interactivesdk.config;

import android.app.Activity;

import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Holds the game's activity and starts the SDK's parts when the game calls adInit.
 */
public class GameConfig {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void adInit(Activity activity) {
        GameConfig.activity = activity;
        AppsflyerInit.getInstance().init(activity.getApplication(), NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_appsflyer_key));
        LoginUtils.getInstance().loginInit();
    }
}
