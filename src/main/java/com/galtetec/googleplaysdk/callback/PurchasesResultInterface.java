package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Owned purchases, or an error message when there are none or the query failed.
 */
public interface PurchasesResultInterface {
    void onBillingSetupFinished(List<Purchase> list);

    void onError(String msg);
}
