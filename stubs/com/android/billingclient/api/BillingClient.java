// Stand-in for Play Billing's client. It answers as a user who pays nothing: every billing flow is
// cancelled. Only a test's own call to pay makes it hold a paid purchase, which the next billing flow
// for that product then ends with. Answers come on the main thread, as Play's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without any check here; Play Billing's build throws when no purchases-updated
         * listener has been set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** A purchase the store holds; it stays in the history after it is consumed. */
    private static class Paid {
        final String productId, productType, orderId, token;
        final long time = System.currentTimeMillis();
        final String packageName;
        String accountId;
        boolean acknowledged, delivered, consumed;

        Paid(String productId, String productType, String orderId, String packageName) {
            this.productId = productId;
            this.productType = productType;
            this.orderId = orderId;
            this.packageName = packageName;
            this.token = UUID.randomUUID().toString();
        }

        JSONObject record() throws JSONException {
            return new JSONObject().put("productIds", new JSONArray().put(productId)).put("purchaseTime", time)
                    .put("purchaseToken", token).put("quantity", 1);
        }

        Purchase purchase() {
            try {
                JSONObject json = record().put("orderId", orderId).put("packageName", packageName)
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", acknowledged);
                if (accountId != null) {
                    json.put("obfuscatedAccountId", accountId);
                }
                return new Purchase(json.toString(), "signed-" + token);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        PurchaseHistoryRecord historyRecord() {
            try {
                return new PurchaseHistoryRecord(record().toString(), "signed-" + token);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The store's purchases, the same for every client as on one device. */
    private static final List<Paid> paid = Collections.synchronizedList(new ArrayList<>());

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the user pays for productId. The store holds the purchase (unacknowledged, with
     * an order id starting "GPA.") and the next billing flow for that product ends OK with it.
     */
    public static Purchase pay(Context context, String productId, String productType) {
        Paid p = new Paid(productId, productType, String.format("GPA.0000-0000-0000-%05d", paid.size() + 1),
                context.getPackageName());
        paid.add(p);
        return p.purchase();
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /** The unconsumed purchase with that product id or that token, or null. */
    private static Paid held(String productId, String token) {
        synchronized (paid) {
            for (Paid p : paid) {
                if (!p.consumed && (p.productId.equals(productId) || p.token.equals(token))) {
                    return p;
                }
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always ends OK and onBillingServiceDisconnected is never called; Play Billing's
        // outcome depends on the Play Store service on the device.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Returns details for every requested product, unknown ids included; Play Billing returns only
     * products set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * No purchase screen appears and the activity is unused; the outcome comes from the test's pay
     * calls, not from a user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Paid p = held(productId, "");
        BillingResult result;
        List<Purchase> purchases = null;
        if (p == null) {
            result = result(BillingResponseCode.USER_CANCELED, "The user closed the purchase screen.");
        } else if (p.delivered) {
            result = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        } else {
            p.delivered = true;
            p.accountId = params.obfuscatedAccountId;
            result = result(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(p.purchase());
        }
        List<Purchase> updated = purchases;
        main.post(() -> listener.onPurchasesUpdated(result, updated));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Paid p = held("", params.purchaseToken);
        if (p != null) {
            p.consumed = true;
        }
        BillingResult result = p != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Paid p = held("", params.purchaseToken);
        if (p != null) {
            p.acknowledged = true;
        }
        BillingResult result = p != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (paid) {
            for (Paid p : paid) {
                if (!p.consumed && p.productType.equals(params.productType)) {
                    list.add(p.purchase());
                }
            }
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * Lists every purchase of the type, consumed ones included; Play Billing's history gives only
     * the most recent purchase of each product.
     */
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        synchronized (paid) {
            for (Paid p : paid) {
                if (p.productType.equals(params.productType)) {
                    list.add(p.historyRecord());
                }
            }
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), list));
    }
}
