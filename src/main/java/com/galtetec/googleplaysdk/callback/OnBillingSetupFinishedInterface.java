/*
 * One-method callback, succ, for the end of billing setup.
 */
package com.galtetec.googleplaysdk.callback;

public interface OnBillingSetupFinishedInterface {
    void succ();
}
