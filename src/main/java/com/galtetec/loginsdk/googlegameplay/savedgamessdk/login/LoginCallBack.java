package com.galtetec.loginsdk.googlegameplay.savedgamessdk.login;

/**
 * Result of SavedGameV2Login.signInSilently: signed in, an error, or not signed in.
 */
public interface LoginCallBack {
    void successful();

    void onError(String error);

    void onRefused();
}
