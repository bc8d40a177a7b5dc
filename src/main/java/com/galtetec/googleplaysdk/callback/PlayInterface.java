package com.galtetec.googleplaysdk.callback;

import com.galtetec.googleplaysdk.bean.LgPurchase;

/**
 * Outcome of a purchase: fail with a response code, succ with the new purchase, or expend with a
 * purchase of the product that is still stored and has to be consumed first.
 */
public interface PlayInterface {
    void fail(int responseCode, String msg);

    void succ(LgPurchase lgPurchase);

    void expend(LgPurchase lgPurchase);
}
