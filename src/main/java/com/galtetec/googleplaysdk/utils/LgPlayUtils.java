/*
 * Singleton that maps Play Billing purchases and history records to LgPurchase, serialises them
 * with fastjson and reports them through GoogleIap.order. A purchase's JSON, its stats and its
 * token travel together. playPost sends a fresh purchase, and skuPost sends again every purchase
 * that MMKVUtils keeps per product id, each one tagged with its own type string.
 */
package com.galtetec.googleplaysdk.utils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.galtetec.googleplaysdk.bean.LgPurchase;

/**
 * Builds LgPurchase from Play's purchases, turns it into JSON and back, and reports purchases as
 * order_info events.
 */
public class LgPlayUtils {
    private static LgPlayUtils lgPlayUtils;

    public static LgPlayUtils getInstance() {
        if (lgPlayUtils == null) {
            lgPlayUtils = new LgPlayUtils();
        }
        return lgPlayUtils;
    }

    public LgPurchase purchaseConvert(Purchase purchase, String productId) {
        // The product id comes from the caller, not from the Purchase.
        return new LgPurchase(purchase.getQuantity(), purchase.getPurchaseTime(),
                purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getDeveloperPayload(),
                purchase.getOrderId(), purchase.getPackageName(), purchase.getPurchaseToken(), productId,
                purchase.getPurchaseState());
    }

    /**
     * A history record has no order id, package name or account id; they stay null.
     */
    public LgPurchase purchaseHistoryRecordConvert(PurchaseHistoryRecord record, String productId) {
        // The state is set to PURCHASED because a history record carries none.
        return new LgPurchase(record.getQuantity(), record.getPurchaseTime(), null, record.getDeveloperPayload(),
                null, null, record.getPurchaseToken(), productId, Purchase.PurchaseState.PURCHASED);
    }

    /**
     * Fills the three fields that a history record lacks, changing and returning the same object.
     */
    public LgPurchase purchaseHistoryRecordConvert(LgPurchase lgPurchase, String accountId, String orderId, String packageName) {
        lgPurchase.setObfuscatedAccountId(accountId);
        lgPurchase.setOrderId(orderId);
        lgPurchase.setPackageName(packageName);
        return lgPurchase;
    }

    public LgPurchase setStats(LgPurchase lgPurchase, int stats) {
        lgPurchase.setStats(stats);
        return lgPurchase;
    }

    public String puracheJson(LgPurchase lgPurchase) {
        return JSON.toJSONString(lgPurchase);
    }

    /**
     * The "Nul" marker, null or "" give an empty LgPurchase.
     */
    public LgPurchase jsonPurache(String json) {
        // "Nul" is the default that MMKVUtils returns for a missing key, so a lookup of an unknown
        // product id yields an empty object and is never handed to the parser.
        if (json == null || json.isEmpty() || json.equals("Nul")) {
            return new LgPurchase();
        }
        return JSON.parseObject(json, LgPurchase.class);
    }

    /**
     * Reports a new purchase.
     */
    public void playPost(LgPurchase lgPurchase) {
        post(puracheJson(lgPurchase), "playPost", lgPurchase);
    }

    /**
     * Reports each purchase still stored per product id.
     */
    public void skuPost() {
        MMKVUtils mmkvUtils = MMKVUtils.getInstance();
        // allKeys lists every product id in the play_sku store; an empty store posts nothing.
        for (String productId : mmkvUtils.getPlaySkuMMKV().allKeys()) {
            // The stored JSON string is posted unchanged, while a parsed copy supplies the stats
            // and the token.
            String json = mmkvUtils.getPLaySku(productId);
            post(json, "skuPost", jsonPurache(json));
        }
    }

    private void post(String json, String type, LgPurchase lgPurchase) {
        // Concatenation turns the stats into text, e.g. 2 becomes "2".
        GoogleIap.getInstance().order(json, type, lgPurchase.getStats() + "", lgPurchase.getPurchaseToken());
    }
}
