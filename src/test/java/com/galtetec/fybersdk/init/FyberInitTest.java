/*
 * Checks the two ways FairBid gets started. GameConfig.adInit starts it with the configured app id
 * and logging off. FyberInit.initLog starts it with a given id and logging on. In both cases ads
 * are ready only after the main looper runs the first poll. The event helper finds the first
 * recorded AppsFlyer event with a given name and returns its values.
 */
package com.galtetec.fybersdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.fyber.FairBid;
import com.fyber.fairbid.user.UserInfo;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FyberInitTest {
    private static Map<String, Object> event(String name) {
        // findFirst().get() throws NoSuchElementException when no event has that name, which fails
        // the test.
        return AppsFlyerLib.getInstance().events.stream().filter(e -> e.name.equals(name)).findFirst().get().values;
    }

    @Test
    public void adInitStartsFairBidAndTheFirstPollLoadsEveryPlacement() {
        GameConfig.adInit(Robolectric.buildActivity(MainActivity.class).setup().get());
        FyberAd ad = FyberAd.getInstance();
        // Nothing is ready until the looper runs the first poll.
        assertFalse(ad.queryRewarded() || ad.queryInterstitial());
        ShadowLooper.idleMainLooper();

        assertEquals("your-fyber-app-id", FairBid.startedAppId);
        assertFalse(FairBid.logsEnabled);
        // adInit reports available memory and the started network to AppsFlyer under these event
        // names, spelled as in the code under test.
        assertTrue(event("sdk_memory").containsKey("AvailMemory"));
        assertEquals("onNetworkStartedLOCAL", event("fyber_sdk_list_sucess").get("key"));
        assertTrue(ad.queryRewarded() && ad.queryInterstitial());
    }

    @Test
    public void initLogStartsWithLogsPollsAfter3sAndSkipsAnEmptyList() {
        FyberInit fyber = FyberInit.getInstance();
        fyber.setActivity(Robolectric.buildActivity(MainActivity.class).setup().get());
        fyber.initLog("log-app").interstitialId("log-interstitial");
        assertEquals("log-app", FairBid.startedAppId);
        assertTrue(FairBid.logsEnabled);
        // After initLog the first poll is 3 seconds away: at 2 seconds the interstitial is not
        // ready, and at 3 seconds it is.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(FyberAd.getInstance().queryInterstitial());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(FyberAd.getInstance().queryInterstitial());
        // Only an interstitial id was set, so the rewarded list is empty and is skipped, and no
        // rewarded ad loads.
        assertFalse(FyberAd.getInstance().queryRewarded());

        fyber.showTestSuite();
        fyber.setGDPR(true);
        // setGDPR(true) passes consent on to both FairBid's UserInfo and IronSource.
        assertTrue(FairBid.testSuiteShown && UserInfo.gdprConsent && IronSource.consent);
    }
}
