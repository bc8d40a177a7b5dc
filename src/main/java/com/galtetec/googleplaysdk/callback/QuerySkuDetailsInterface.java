/*
 * Result of a product details query: the ProductDetails list, or the response code with a message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QuerySkuDetailsInterface {
    void fail(int responseCode, String msg);

    void succ(List<ProductDetails> list);
}
