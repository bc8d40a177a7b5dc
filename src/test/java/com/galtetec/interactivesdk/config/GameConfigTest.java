/*
 * Checks GameConfig.adInit under Robolectric. The first call in a process stores the activity,
 * gives AppsFlyer its dev key, starts it, and records an install-referrer event and then a
 * package-name event. A later call only swaps the stored activity and reports one purchase query.
 * start() clears the recorded AppsFlyer events and GameConfig's static activity, so every test
 * sees a first call. The referrer test makes InstallReferrerClient answer with fixed details and
 * puts back the null answer afterwards.
 */
package com.galtetec.interactivesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppsFlyerLib;
import com.fyber.FairBid;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
    /**
     * Taken from getInstance, so events left by an earlier test stay in its list until start()
     * clears it.
     */
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    private MainActivity start() {
        // Clearing first makes index 0 the first event of this adInit, and the assertions below
        // count from there.
        af.events.clear();
        // Robolectric keeps GameConfig's state from the test before: this adInit is a process's first.
        ReflectionHelpers.setStaticField(GameConfig.class, "activity", null);
        // setup() takes the activity through create, start and resume before adInit receives it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameConfig.adInit(activity);
        return activity;
    }

    @Test
    public void adInitStartsAnalyticsAndSendsInstallEvents() {
        MainActivity activity = start();

        assertEquals(activity, GameConfig.getActivity());
        assertEquals("your-appsflyer-dev-key", af.devKey);
        assertTrue(af.started);
        // With no referrer answer set, the referrer event carries the client's unavailable-API
        // error text instead of referrer details.
        assertEquals("install_referrer", af.events.get(0).name);
        assertEquals(" API not available on the current Play Store app.", af.events.get(0).values.get("error"));
        assertEquals("install_pkname", af.events.get(1).name);
        // The package-name event also goes to Firebase Analytics, whose recorded event names this
        // checks.
        assertTrue(FirebaseAnalytics.getInstance(activity).names.contains("install_pkname"));

        // A later call takes its activity and checks the purchases again, but starts nothing again.
        ShadowLooper.idleMainLooper();
        // Clearing the FairBid app id lets the check below show that the second adInit does not
        // start FairBid again.
        FairBid.startedAppId = null;
        // before marks where the second call's events begin; exactly one is expected, a
        // queryPurchasesAsync report.
        int before = af.events.size();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameConfig.adInit(second);
        ShadowLooper.idleMainLooper();
        assertEquals(second, GameConfig.getActivity());
        assertNull(FairBid.startedAppId);
        assertEquals(before + 1, af.events.size());
        assertEquals("queryPurchasesAsync", af.events.get(before).values.get("type"));
    }

    @Test
    public void referrerDetailsGoOutWhenThePlayStoreAnswers() {
        // answerOk sets the details for the next connection. The finally puts back null even if
        // start() throws, so later tests get the unavailable-API path again.
        InstallReferrerClient.answerOk(new ReferrerDetails("utm_source=ad", 10, 20, false));
        try {
            start();
        } finally {
            InstallReferrerClient.answerOk(null);
        }
        Map<String, Object> values = af.events.get(0).values;
        assertEquals("utm_source=ad", values.get("referrerUrl"));
        // Of the two numbers given to ReferrerDetails, 20 comes back as appInstallTime, and as a
        // String.
        assertEquals("20", values.get("appInstallTime"));
    }
}
