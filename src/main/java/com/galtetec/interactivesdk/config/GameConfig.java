package com.galtetec.interactivesdk.config;

import android.app.Activity;
import android.text.TextUtils;

import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.fybersdk.init.FyberInit;
import com.galtetec.googleplaysdk.utils.GoogleIap;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Holds the game's activity and starts the SDK's parts the first time the game calls adInit; a
 * later call takes the activity it is given and only checks the purchases again.
 */
public class GameConfig {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void adInit(Activity activity) {
        boolean first = GameConfig.activity == null;
        GameConfig.activity = activity;
        if (first) {
            AppsflyerInit.getInstance().init(activity.getApplication(), NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_appsflyer_key));
            LoginUtils.getInstance().loginInit();
            FyberInit.getInstance().setActivity(activity);
            FyberInit.getInstance().init(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_app_id))
                    .interstitialId(TextUtils.split(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_ids), ","))
                    .rewardedId(TextUtils.split(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_rewarded_ids), ","))
                    .start();
        }
        GoogleIap.getInstance().startInspect();
    }
}
