package com.galtetec.interactivesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
    @Test
    public void adInitStartsAnalyticsAndSendsInstallEvents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameConfig.adInit(activity);

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals("your-appsflyer-dev-key", af.devKey);
        assertTrue(af.started);
        assertEquals("install_referrer", af.events.get(0).name);
        assertEquals(" API not available on the current Play Store app.", af.events.get(0).values.get("error"));
        assertEquals("install_pkname", af.events.get(1).name);
        assertTrue(FirebaseAnalytics.getInstance(activity).names.contains("install_pkname"));
    }
}
