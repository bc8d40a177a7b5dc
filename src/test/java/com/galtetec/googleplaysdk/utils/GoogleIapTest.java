/*
 * Exercises GoogleIap, GooglePlayUtils and MMKVUtils against a billing client in which
 * BillingClient.pay makes a product owned before any purchase flow starts. Rec records every
 * callback in call order and keeps the last purchase or list it got. ordered searches AppsFlyer's
 * recorded order_info events. Each test starts from GameConfig.adInit on a fresh MainActivity and
 * idles the main looper so that billing results posted there have arrived before the asserts.
 * Stored state sits in MMKVUtils, keyed by product id or order id, and "Nul" is what comes back
 * when an entry is cleared.
 */
package com.galtetec.googleplaysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.appsflyer.AppsFlyerLib;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.OnQurchasesHistoryList;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each test uses its own product ids: the billing stand-in's purchases outlive a test. */
@RunWith(RobolectricTestRunner.class)
public class GoogleIapTest {
    /**
     * One class implements all five callback interfaces, so a single list shows the order of every
     * call in a test. The two succ overloads are told apart by their parameter type.
     */
    static class Rec implements PlayInterface, ConsumptionInterface, PurchasesResultInterface,
            QuerySkuDetailsInterface, OnQurchasesHistoryList {
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the purchase from the latest succ or expend.
         */
        LgPurchase purchase;
        /**
         * Holds the list from the latest purchases, details or history callback, typed loosely
         * because each of these has a different element type.
         */
        List<?> list;

        public void fail(int code, String msg) { calls.add("fail " + code); }
        public void succ(LgPurchase p) { calls.add("succ"); purchase = p; }
        public void expend(LgPurchase p) { calls.add("expend"); purchase = p; }
        public void successful() { calls.add("successful"); }
        public void onError(String msg) { calls.add("onError " + msg); }
        public void onBillingSetupFinished(List<Purchase> l) { calls.add("purchases"); list = l; }
        public void succ(List<ProductDetails> l) { calls.add("details"); list = l; }
        public void onPurchaseHistoryResponse(List<PurchaseHistoryRecord> l) { calls.add("history"); list = l; }
    }

    Activity activity;
    MMKVUtils mmkv() { return MMKVUtils.getInstance(); }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameConfig.adInit(activity);
        // adInit starts billing setup and the startup check, and idling lets both finish before
        // the test adds its own purchases.
        idleMainLooper();
    }

    /**
     * True if any order_info event matches all three values. For example, ordered("play", "0", "")
     * finds a play report with stats "0" and an empty token, which is what a cancelled flow sends.
     */
    static boolean ordered(String type, String stats, String token) {
        for (AppsFlyerLib.Event e : AppsFlyerLib.getInstance().events) {
            Map<String, Object> v = e.values;
            if (e.name.equals("order_info") && type.equals(v.get("type")) && stats.equals(v.get("stats"))
                    && token.equals(v.get("token"))) return true;
        }
        return false;
    }

    Rec buy(String productId, String revenue) {
        Rec rec = new Rec();
        Map<String, String> param = new HashMap<>();
        // A null revenue leaves REVENUE out of the map entirely, which is how the missing-price
        // case is built.
        if (revenue != null) param.put(GoogleIap.REVENUE, revenue);
        // Set on the shared GoogleIap instance before every buy, so each purchase starts with the
        // same setting.
        GoogleIap.getInstance().setAfchase(false);
        GoogleIap.getInstance().googleInapp(productId, param, "player-7", rec);
        // Billing results arrive on the main looper; without idling, rec.calls would still be
        // empty here.
        idleMainLooper();
        return rec;
    }

    LgPurchase stored(String productId) {
        return LgPlayUtils.getInstance().jsonPurache(mmkv().getPLaySku(productId));
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        Rec rec = new Rec();
        // Nothing was paid for coins_unpaid, so the inapp flow ends with USER_CANCELED, and the
        // subs path for vip_unpaid does the same.
        GooglePlayUtils.googlePlay(activity, "coins_unpaid", GooglePlayUtils.INAPP, rec, "player-7");
        idleMainLooper();
        GoogleIap.getInstance().googleSubs("vip_unpaid", null, "player-7", rec);
        idleMainLooper();
        String cancelled = "fail " + BillingResponseCode.USER_CANCELED;
        assertEquals(Arrays.asList(cancelled, cancelled), rec.calls);
        // A cancelled flow leaves neither an error entry nor a stored purchase for the product.
        assertEquals("Nul", mmkv().getError("coins_unpaid"));
        assertEquals("Nul", mmkv().getPLaySku("coins_unpaid"));
        assertTrue(ordered("play", "0", ""));
    }

    @Test
    public void paidPurchaseIsStoredAcknowledgedReportedThenExpended() throws Exception {
        // pay makes gems_paid owned first, so the purchase flow returns this purchase.
        Purchase paid = BillingClient.pay(activity, "gems_paid", "inapp");
        // The revenue is given as "1,99" with a comma, and the AppsFlyer validation later reports
        // it as 1.99.
        Rec rec = buy("gems_paid", "1,99");
        assertEquals(Collections.singletonList("succ"), rec.calls);
        assertEquals(paid.getOrderId(), rec.purchase.getOrderId());
        assertTrue(rec.purchase.getOrderJson().contains(paid.getOrderId()));
        LgPurchase stored = stored("gems_paid");
        // After the flow the stored copy has stats 2 and keeps the account id passed to
        // googleInapp.
        assertEquals(2, stored.getStats());
        assertEquals("player-7", stored.getObfuscatedAccountId());
        // Three order_info reports, play, verification and playPost, each with stats "1" and this
        // purchase's token.
        assertTrue(ordered("play", "1", paid.getPurchaseToken()));
        assertTrue(ordered("verification", "1", paid.getPurchaseToken()));
        assertTrue(ordered("playPost", "1", paid.getPurchaseToken()));
        String revenue = null;
        // The AppsFlyer validation is made on another thread, so this polls up to 200 times at 50
        // ms, about 10 seconds, for the entry whose lg_id is gems_paid.
        for (int i = 0; i < 200 && revenue == null; i++, Thread.sleep(50)) {
            for (Map<String, String> v : AppsFlyerLib.getInstance().validations) {
                if ("gems_paid".equals(v.get("lg_id"))) revenue = v.get("lg_revenue");
            }
        }
        assertEquals("1.99", revenue);

        // Still stored: no new flow, the stored purchase goes to expend.
        rec = buy("gems_paid", "1,99");
        // expend hands over the stored purchase with its token instead of starting a new flow.
        assertEquals(Collections.singletonList("expend"), rec.calls);
        assertEquals(paid.getPurchaseToken(), rec.purchase.getPurchaseToken());

        // Owned but no longer stored: ITEM_ALREADY_OWNED, and the purchase is stored again from the history.
        mmkv().removePlaySku("gems_paid");
        rec = buy("gems_paid", "1,99");
        // Callers get the billing library's own number for an item already owned.
        assertEquals(Collections.singletonList("fail 7"), rec.calls);
        // After ITEM_ALREADY_OWNED, the history lookup stores the purchase again under its product
        // id and leaves no error entry.
        assertEquals(paid.getPurchaseToken(), stored("gems_paid").getPurchaseToken());
        assertEquals("Nul", mmkv().getError("gems_paid"));
    }

    @Test
    public void revenueSeparatorsAndMissingRevenue() {
        // An ideographic full stop, a full-width comma and an ASCII dot must all become 2.5, both
        // as the lg_revenue string and as the VALUE double.
        String[] revenues = {"2。5", "2，5", "2.5"};
        for (int i = 0; i < revenues.length; i++) {
            // Each round uses its own product id, sep0 to sep2, because a paid product stays owned
            // after the round ends.
            BillingClient.pay(activity, "sep" + i, "inapp");
            assertEquals(Collections.singletonList("succ"), buy("sep" + i, revenues[i]).calls);
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(activity);
            // lastIndexOf picks this round's purchase event, since earlier rounds left their own
            // events in the list.
            int last = fa.names.lastIndexOf(FirebaseAnalytics.Event.PURCHASE);
            assertEquals("2.5", fa.params.get(last).getString("lg_revenue"));
            assertEquals(2.5, fa.params.get(last).getDouble(FirebaseAnalytics.Param.VALUE), 0);
        }
        BillingClient.pay(activity, "no_revenue", "inapp");
        int before = FirebaseAnalytics.getInstance(activity).names.size();
        // Without a revenue the purchase still succeeds, but the fixed toast message is shown and
        // no Firebase purchase event is logged after index before.
        assertEquals(Collections.singletonList("succ"), buy("no_revenue", null).calls);
        assertEquals("请传入对应价格", ShadowToast.getTextOfLatestToast());
        assertFalse(FirebaseAnalytics.getInstance(activity).names.subList(before, FirebaseAnalytics.getInstance(activity).names.size())
                .contains(FirebaseAnalytics.Event.PURCHASE));
    }

    @Test
    public void consumption() {
        Purchase paid = BillingClient.pay(activity, "potion", "inapp");
        // Stores the purchase as if a flow had run, so consumption has a stored entry to clear.
        LgPurchase lg = LgPlayUtils.getInstance().purchaseConvert(paid, "potion");
        mmkv().setPLaySku("potion", LgPlayUtils.getInstance().puracheJson(lg));
        Rec rec = new Rec();
        GooglePlayUtils.consumption(paid.getPurchaseToken(), "potion", rec);
        idleMainLooper();
        // A successful consume clears the stored purchase for the product.
        assertEquals("Nul", mmkv().getPLaySku("potion"));
        // Consumed already, and nothing stored: only the error.
        GooglePlayUtils.consumption(paid.getPurchaseToken(), "potion", rec);
        idleMainLooper();
        // A stored purchase whose token is not owned is kept per order id as a failed consumption.
        mmkv().setPLaySku("potion", LgPlayUtils.getInstance().puracheJson(lg));
        // With an unknown token and a stored purchase, the consume fails. The stored entry moves
        // to the expend store under its order id, and an order_info consumption report with stats
        // "0" is sent.
        GooglePlayUtils.consumption("unknown-token", "potion", rec);
        idleMainLooper();
        // The three consume calls give successful, then two errors that carry the billing
        // library's message.
        assertEquals(Arrays.asList("successful", "onError Item is not owned.", "onError Item is not owned."), rec.calls);
        assertEquals("Nul", mmkv().getPLaySku("potion"));
        assertEquals(paid.getPurchaseToken(), LgPlayUtils.getInstance().jsonPurache(mmkv().getExpend(paid.getOrderId())).getPurchaseToken());
        assertTrue(ordered("consumption", "0", "unknown-token"));
    }

    @Test
    public void productDetails() {
        Rec rec = new Rec();
        // INAPP and SUBS queries both answer through succ(List), recorded as "details", and each
        // product type matches its query.
        GooglePlayUtils.querySkuDetails(Collections.singletonList("gold"), rec, activity, GooglePlayUtils.INAPP);
        idleMainLooper();
        assertEquals("inapp", ((ProductDetails) rec.list.get(0)).getProductType());
        GooglePlayUtils.querySkuDetails(Collections.singletonList("vip"), rec, activity, GooglePlayUtils.SUBS);
        idleMainLooper();
        assertEquals("vip", ((ProductDetails) rec.list.get(0)).getProductId());
        assertEquals("subs", ((ProductDetails) rec.list.get(0)).getProductType());
        assertEquals(Arrays.asList("details", "details"), rec.calls);
    }

    @Test
    public void ownedPurchasesAndHistory() {
        Rec rec = new Rec();
        GooglePlayUtils.queryPurchasesSubs(rec);
        // With nothing subscribed, the owned query and the history query each report the same
        // fixed error instead of an empty list.
        GoogleIap.getInstance().queryPurchaseHistoryAsyncSubs(rec);
        idleMainLooper();
        assertEquals(Arrays.asList("onError 未找到需要查询数据", "onError 未找到需要查询数据"), rec.calls);

        // After a payment, the owned list holds its order id and the history holds its token;
        // found is reused for both checks.
        Purchase paid = BillingClient.pay(activity, "owned_box", "inapp");
        rec = new Rec();
        GooglePlayUtils.queryPurchasesList(rec);
        idleMainLooper();
        List<String> found = new ArrayList<>();
        for (Object p : rec.list) found.add(((Purchase) p).getOrderId());
        assertTrue(found.contains(paid.getOrderId()));
        GoogleIap.getInstance().queryPurchaseHistoryAsyncInapp(rec);
        idleMainLooper();
        found.clear();
        for (Object r : rec.list) found.add(((PurchaseHistoryRecord) r).getPurchaseToken());
        assertTrue(found.contains(paid.getPurchaseToken()));
        assertEquals(Arrays.asList("purchases", "history"), rec.calls);
    }

    @Test
    public void startInspectMendsUnfinishedOrders() {
        Purchase unfinished = BillingClient.pay(activity, "lost_chest", "inapp");
        // An error entry is left for lost_chest, and an expend entry is left under lost_key's
        // order id.
        mmkv().setError("lost_chest", "");
        Purchase unconsumed = BillingClient.pay(activity, "lost_key", "inapp");
        mmkv().setExpend(unconsumed.getOrderId(), "{}");

        // Running adInit again starts the startup check. It finishes lost_chest (stored with stats
        // 2, error cleared, verification reported) and consumes lost_key (expend cleared,
        // consumption reported).
        GameConfig.adInit(activity);
        idleMainLooper();

        LgPurchase stored = stored("lost_chest");
        assertEquals(2, stored.getStats());
        assertEquals(unfinished.getOrderId(), stored.getOrderId());
        assertEquals("Nul", mmkv().getError("lost_chest"));
        assertTrue(ordered("verification", "1", unfinished.getPurchaseToken()));
        assertEquals("Nul", mmkv().getExpend(unconsumed.getOrderId()));
        assertTrue(ordered("consumption", "1", unconsumed.getPurchaseToken()));
    }
}
