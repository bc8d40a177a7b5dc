package com.galtetec.loginsdk.googlegameplay.savedgamessdk.login;

import com.google.android.gms.games.Player;

/**
 * Result of SavedGameV2Login.getUserInfo: the signed-in player.
 */
public interface OnUserInfoCallback {
    void successful(Player player);

    void onError(String error);
}
