package com.galtetec.loginsdk.googlegameplay.savedgamessdk.login;

/**
 * Result of SavedGameV2Login.getRequestServerSideAccess: the one-time server auth code.
 */
public interface OnRequestServerSideAccessCallback {
    void successful(String serverAuthCode);

    void onError(String error);
}
