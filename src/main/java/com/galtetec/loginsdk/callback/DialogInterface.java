package com.galtetec.loginsdk.callback;

/**
 * Result of a login dialog flow: the user JSON (or "Login out" / "Login dele") on success, the
 * failure text otherwise.
 */
public interface DialogInterface {
    void onfull(String info);

    void onError(String info);
}
