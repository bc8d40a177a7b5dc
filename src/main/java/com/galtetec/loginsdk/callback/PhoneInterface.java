package com.galtetec.loginsdk.callback;

/**
 * Result of LoginUtils.phoneLogin: onfull once the code has been sent.
 */
public interface PhoneInterface {
    void onfull();

    void onError(String info);
}
