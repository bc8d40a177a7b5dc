/*
 * Checks what FyberAd's show calls report before and after GameConfig.adInit, and that a poll on
 * the main looper loads both ads again 50 seconds later. Seen writes every callback, in order,
 * into one list that the rewarded path and the interstitial path share.
 */
package com.galtetec.fybersdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtetec.fybersdk.callBack.AdInterstitialCallBack;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FyberAdTest {
    static class Seen implements AdRewardedCallBack, AdInterstitialCallBack {
        final List<String> events = new ArrayList<>();
        public void onShow() { events.add("show"); }
        public void onReward() { events.add("reward"); }
        public void onClose() { events.add("close"); }
        public void onShowError(String s) { events.add(s); }
        public void onShowAdError(String s) { events.add(s); }
    }

    @Test
    public void showReportsItsEventsAndThePollEvery50sLoadsAgain() {
        FyberAd ad = FyberAd.getInstance();
        Seen seen = new Seen();
        // Before adInit nothing is loaded, which gives the first "no rewarded ad ready" entry.
        ad.showRewarded(seen);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameConfig.adInit(activity);
        // Running the main looper lets the first poll load both ads. The next two shows then
        // succeed: rewarded gives show, reward, close and interstitial gives show, close.
        ShadowLooper.idleMainLooper();
        ad.showRewarded(seen);
        ad.showInterstitial(seen);
        // Showing used both ads up, so the following two shows report their not-ready messages.
        assertFalse(ad.queryRewarded() || ad.queryInterstitial());
        ad.showRewarded(seen);
        ad.showInterstitial(seen);
        // A placement id that was never loaded makes FyberAdUtils report a failure message that
        // contains the id.
        FyberAdUtils.getInstance().showInterstitial("your-interstitial-id", activity, seen);
        assertEquals(List.of("no rewarded ad ready", "show", "reward", "close", "show", "close",
                "no rewarded ad ready", "no interstitial ad ready",
                "interstitial your-interstitial-id failed to show"), seen.events);

        // After 49 seconds nothing has been loaded again; at 50 seconds the next poll runs and
        // loads both ads.
        ShadowLooper.idleMainLooper(49, TimeUnit.SECONDS);
        assertFalse(ad.queryRewarded() || ad.queryInterstitial());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ad.queryRewarded() && ad.queryInterstitial());
    }
}
