package com.galtetec.loginsdk.callback;

/**
 * Result of a LoginManger login or bind: the user JSON, or an error code (1 login, 2 bind step)
 * with the failure text.
 */
public interface LoginMangerInterface {
    void onfull(String info);

    void onError(int code, String info);
}
