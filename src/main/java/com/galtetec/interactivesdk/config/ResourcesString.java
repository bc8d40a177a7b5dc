/*
 * Each constant copies one R.string id. GameConfig passes the appsflyer and fyber ones to
 * NoAdInit, which looks their text up in the game activity's resources.
 */
package com.galtetec.interactivesdk.config;

import com.galtetec.interactivesdk.R;

/**
 * Ids of the setting strings read through NoAdInit.
 */
public class ResourcesString {
    public static final int lg_play_key = R.string.lg_play_key;
    public static final int lg_order_gpa = R.string.lg_order_gpa;
    public static final int lg_google_id = R.string.lg_google_id;
    public static final int lg_appsflyer_key = R.string.lg_appsflyer_key;
    public static final int lg_order_url = R.string.lg_order_url;
    public static final int lg_fyber_app_id = R.string.lg_fyber_app_id;
    public static final int lg_fyber_interstitial_ids = R.string.lg_fyber_interstitial_ids;
    public static final int lg_fyber_rewarded_ids = R.string.lg_fyber_rewarded_ids;
}
