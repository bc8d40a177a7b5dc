/*
 * Calls UnityUtils as the Unity host does and checks what comes out: the messages gathered in
 * UnityPlayer.messages, AppsFlyer and Firebase events, toasts, log lines and stored values. Before
 * each test a MainActivity is built under Robolectric, GameConfig's static activity is cleared,
 * init runs, the main looper is idled and the messages so far are dropped. Billing answers come
 * from the BillingClient stub as main-looper tasks, so tests idle before reading them through
 * received().
 */
package com.galtetec.unitymediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.galtetec.facebooksdk.ShareUtils;
import com.galtetec.googleplaysdk.utils.MMKVUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The game's calls as the Unity host makes them; each test uses its own product ids. */
@RunWith(RobolectricTestRunner.class)
public class UnityUtilsTest {
    /**
     * Both are process-wide singletons, so their state carries over between tests; tests clear
     * af.events first or read it from the end.
     */
    private final UnityUtils unity = UnityUtils.getInstance();
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared before init so that a value left by an earlier test cannot pass the first test's
        // check against this test's activity.
        ReflectionHelpers.setStaticField(GameConfig.class, "activity", null);
        unity.init();
        // Runs the work init posted to the main looper; the clear below then leaves each test only
        // its own messages.
        idle(0);
        UnityPlayer.messages.clear();
    }

    /**
     * Advances the main looper's clock by the seconds given, truncated to whole milliseconds, and
     * runs the tasks due by then; 0 runs only tasks already due.
     */
    private static void idle(double seconds) {
        ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
    }

    /** The messages Unity received since the last call, as "oj code". */
    private static List<String> received() {
        List<String> out = new ArrayList<>();
        for (String m : UnityPlayer.messages) {
            // Parses from the first '{', skipping the object and method names in front:
            // LC_SDKManager OnLogin {"oj":"hi","code":"login"} gives "hi login".
            CallJson call = new com.google.gson.Gson().fromJson(m.substring(m.indexOf('{')), CallJson.class);
            out.add(call.oj + " " + call.code);
        }
        UnityPlayer.messages.clear();
        return out;
    }

    @Test
    public void initAndQueryPurchasesListStartTheSdk() {
        assertEquals(activity, GameConfig.getActivity());
        assertTrue(af.started);
        af.events.clear();
        unity.queryPurchasesList();
        idle(0);
        // Only the purchase check runs again: no second start and no second install events.
        assertEquals(1, af.events.size());
        assertEquals("queryPurchasesAsync", af.events.get(0).values.get("type"));
    }

    @Test
    public void googlePlayAnswersByWhatThePlayerPaid() throws Exception {
        unity.googlePlay("gem_unpaid", "0.99", "0.99");
        idle(0);
        // gem_unpaid was never paid for, so the stub cancels the flow and the game gets an onError
        // answer.
        assertTrue(received().get(0).matches("onError:.+ googlePlay"));

        Purchase paid = BillingClient.pay(activity, "gem_paid", "inapp");
        unity.googlePlay("gem_paid", "0.99", "0.99");
        idle(0);
        String answer = received().get(0);
        // 2333 is the account id UnityUtils gave the billing flow; the stub copies it into the
        // purchase JSON that the answer carries.
        assertTrue(answer.contains(paid.getOrderId()) && answer.endsWith("\"obfuscatedAccountId\":\"2333\"} googlePlay"));

        unity.googlePlay("gem_paid", "0.99", "0.99");
        // A second flow for gem_paid meets the purchase already delivered; while it is unconsumed
        // the stub answers ITEM_ALREADY_OWNED, and within 2 seconds the game gets no message, only
        // a toast.
        idle(2);
        assertEquals(List.of(), received());
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Nul", MMKVUtils.getInstance().getPLaySku("gem_paid"));
    }

    @Test
    public void consumptionAnswersAfterTheDelay() {
        Purchase held = BillingClient.pay(activity, "gem_held", "inapp");
        unity.consumption(held.getPurchaseToken());
        // Nothing after 1 second, then the answer by 1.5 seconds: its delay is over 1000 and at
        // most 1500 milliseconds.
        idle(1);
        assertEquals(List.of(), received());
        idle(0.5);
        assertEquals(List.of("yes consumption"), received());

        unity.consumption("unknown-token");
        idle(1.5);
        assertTrue(received().get(0).matches("onError:.+ consumption"));
        // Unlike the unknown token, an empty one gets no answer at all.
        unity.consumption("");
        idle(2);
        assertEquals(List.of(), received());
    }

    @Test
    public void appsFlyerEventSendsTheJsonValues() {
        unity.appsFlyerEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        unity.appsFlyerEvent("tutorial_done", "");
        Map<String, Object> level = af.events.get(af.events.size() - 2).values;
        // assertEquals(Object, Object) applies, so the parsed 3 must be an Integer; a Long or
        // Double 3 would not equal the boxed literal.
        assertEquals(3, level.get("level"));
        assertEquals("hard", level.get("mode"));
        assertEquals("tutorial_done", af.events.get(af.events.size() - 1).name);
        // An empty JSON string sends only time_lg; the expected map reuses its value, so only the
        // keys are checked.
        assertEquals(Map.of("time_lg", af.events.get(af.events.size() - 1).values.get("time_lg")),
                af.events.get(af.events.size() - 1).values);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        assertEquals("hard", firebase.params.get(firebase.names.lastIndexOf("level_up")).getString("mode"));
    }

    @Test
    public void adsAnswerInOrder() {
        unity.queryRewarded();
        unity.showRewarded();
        unity.queryRewarded();
        unity.showRewarded();
        unity.queryInterstitial();
        unity.showInterstitial();
        unity.showInterstitial();
        // Without idling, every ad answer reaches Unity during the call; after one show the next
        // query answers false and the next show reports an error.
        assertEquals(List.of("true queryRewarded", "onShow showRewarded", "onReward showRewarded",
                "onClose showRewarded", "false queryRewarded", "onShowError showRewarded",
                "true queryInterstitial", "onShow showInterstitial", "onClose showInterstitial",
                "onShowAdError showInterstitial"), received());
    }

    @Test
    public void logOnlyCallsJsonMessagesAndActivityResults() {
        unity.fyberInit("fb", "app", "user", "rewarded", "interstitial");
        UnityTestUtils.getInstance().LogTest();
        assertEquals(List.of(), received());
        assertEquals("23333333333333333333", ShadowLog.getLogsForTag("TAG").get(0).msg);

        unity.AndroidCallUnity("OnLogin", "hi", "login");
        assertEquals(List.of("LC_SDKManager OnLogin {\"oj\":\"hi\",\"code\":\"login\"}"), UnityPlayer.messages);

        List<Integer> shared = new ArrayList<>();
        CallbackManager manager = ReflectionHelpers.getField(ShareUtils.getInstance(), "callbackManager");
        // One request code serves the start and the registration, so MainActivity must pass the
        // result Robolectric delivers on to the share callbackManager.
        manager.registerCallback(64207, (resultCode, data) -> shared.add(resultCode));
        Intent share = new Intent("share");
        activity.startActivityForResult(share, 64207);
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(List.of(Activity.RESULT_OK), shared);
    }

    @Test
    public void playValidationRunsAsWritten() throws Exception {
        unity.playValidation(BillingClient.pay(activity, "gem_valid", "inapp"), "gem_valid", "USD");
        unity.playValidation(new Purchase("{\"orderId\":\"order-1\"}", "sig"), "gem_other", "USD");
        long failures = ShadowLog.getLogs().stream().filter(l -> l.msg.equals("验showRewarded证失败")).count();
        assertEquals(1, failures);
    }
}
