/*
 * Result of a purchase history query: the PurchaseHistoryRecord list, or an error message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface OnQurchasesHistoryList {
    void onPurchaseHistoryResponse(List<PurchaseHistoryRecord> list);

    void onError(String msg);
}
