package com.galtetec.loginsdk.callback;

/**
 * Result of a login flow: onfull gets the user JSON (or the provider token in bind mode).
 */
public interface LoginInterfaceJson {
    void onfull(String info);

    void onError(String info);
}
