/*
 * Outcome of consuming a purchase: successful, or onError with the failure message.
 */
package com.galtetec.googleplaysdk.callback;

public interface ConsumptionInterface {
    void successful();

    void onError(String errorMsg);
}
