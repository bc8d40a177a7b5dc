package com.galtetec.loginsdk.callback;

/**
 * Result of LoginUtils.bindLogin: onfull gets the user JSON of the linked account.
 */
public interface OnBindLoginInterface {
    void onfull(String info);

    void onError(String info);
}
