package com.galtetec.googleplaysdk.callback;

/**
 * Outcome of connecting to Google Play billing.
 */
public interface StartPlayInterface {
    void fail(int responseCode, String msg);

    void succ();
}
