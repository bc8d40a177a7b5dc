/*
 * Sends Facebook app events through one shared instance, building a new AppEventsLogger on
 * GameConfig's activity for each call. Errors are caught inside both methods, so callers never see
 * an exception. Purchase logging also depends on a resource string.
 */
package com.galtetec.facebooksdk;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;

public class FacebookEventUtils {
    private static FacebookEventUtils facebookEventUtils;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static FacebookEventUtils getInstance() {
        if (facebookEventUtils == null){
            facebookEventUtils = new FacebookEventUtils();
        }
        return facebookEventUtils;
    }

    public void event(String eventName, Bundle params){
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(GameConfig.getActivity());
            logger.logEvent(eventName, params);
        } catch (Exception e) {
            Log.e("looncheer","fb还没准备好");
        }
    }

    public void playValidation(String product_id, String price, String currency){
        try {
            // Purchase logging runs unless the resource string is null or exactly "false"; any
            // other value, including an empty string, turns it on.
            if (NoAdInit.getInstance().getResourcesStr(R.string.lg_facebook_purchase)!= null &&
                    !NoAdInit.getInstance().getResourcesStr(R.string.lg_facebook_purchase).equals("false")) {
                AppEventsLogger logger = AppEventsLogger.newLogger(GameConfig.getActivity());
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency); // Fr exemple : "EUR"
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "");

                // The price string becomes the amount, so "0.99" is logged as 0.99; a non-numeric
                // price throws, the catch below absorbs it and no event is sent.
                logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.valueOf(price), params);
            }
        }catch (Exception e) {
        }
    }
}
