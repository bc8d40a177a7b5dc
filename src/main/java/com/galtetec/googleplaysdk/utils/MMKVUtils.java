/*
 * Lazily created singleton that initialises MMKV with the activity held by GameConfig and opens
 * three stores by fixed id. The first getInstance call therefore needs GameConfig.adInit to have
 * run already. Each store has a setter, a getter and a remover, and two of the stores are also
 * exposed whole.
 */
package com.galtetec.googleplaysdk.utils;

import com.galtetec.interactivesdk.config.GameConfig;
import com.tencent.mmkv.MMKV;

/**
 * Three MMKV stores for purchases: the purchase JSON per product id, the products whose purchase
 * is under way, and the purchases whose consumption failed, per order id. A get of a missing key
 * gives "Nul".
 */
public class MMKVUtils {
    /**
     * The default that LgPlayUtils.jsonPurache treats as no purchase.
     */
    private static final String NUL = "Nul";
    private static MMKVUtils mmkvUtils;
    private final MMKV playSku;
    private final MMKV error;
    private final MMKV expend;

    public static MMKVUtils getInstance() {
        if (mmkvUtils == null) {
            mmkvUtils = new MMKVUtils();
        }
        return mmkvUtils;
    }

    private MMKVUtils() {
        // MMKV has to be initialised before mmkvWithID, so this comes first.
        MMKV.initialize(GameConfig.getActivity());
        playSku = MMKV.mmkvWithID("play_sku");
        error = MMKV.mmkvWithID("play_error");
        expend = MMKV.mmkvWithID("play_expend");
    }

    public void setPLaySku(String productId, String json) {
        playSku.encode(productId, json);
    }

    public String getPLaySku(String productId) {
        return playSku.decodeString(productId, NUL);
    }

    public void removePlaySku(String productId) {
        playSku.removeValueForKey(productId);
    }

    /**
     * Exposes the store itself so that LgPlayUtils.skuPost can walk its allKeys.
     */
    public MMKV getPlaySkuMMKV() {
        return playSku;
    }

    public void setError(String productId, String value) {
        error.encode(productId, value);
    }

    public String getError(String productId) {
        return error.decodeString(productId, NUL);
    }

    public void removeError(String productId) {
        error.removeValueForKey(productId);
    }

    public MMKV getErrorMMKV() {
        return error;
    }

    public void setExpend(String orderId, String json) {
        expend.encode(orderId, json);
    }

    public String getExpend(String orderId) {
        return expend.decodeString(orderId, NUL);
    }

    public void removeExpend(String orderId) {
        expend.removeValueForKey(orderId);
    }
}
