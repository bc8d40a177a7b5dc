/*
 * Callback pair for purchase validation: success, or failure with its error text.
 */
package com.galtetec.appsflyersdk.callback;

public interface PlayCallback {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
