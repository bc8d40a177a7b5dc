package com.galtetec.loginsdk.callback;

/**
 * Result of LoginUtils.getUserToken: the Firebase id token, or the error text (AUTHERROR when the
 * user must sign in again).
 */
public interface UserTokenInterface {
    void onfull(String token);

    void onError(String error);
}
