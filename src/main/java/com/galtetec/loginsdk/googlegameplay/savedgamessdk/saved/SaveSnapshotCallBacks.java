package com.galtetec.loginsdk.googlegameplay.savedgamessdk.saved;

/**
 * Result of SavedGames.writeSnapshot: "yes" once committed.
 */
public interface SaveSnapshotCallBacks {
    void successful(String result);

    void onError(String error);
}
