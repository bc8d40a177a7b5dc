package com.galtetec.loginsdk.callback;

/**
 * Told when a login dialog is left with the back key.
 */
public interface DialogCancelInterface {
    void cancel();
}
