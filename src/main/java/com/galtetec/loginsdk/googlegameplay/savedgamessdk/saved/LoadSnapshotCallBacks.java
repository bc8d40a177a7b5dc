package com.galtetec.loginsdk.googlegameplay.savedgamessdk.saved;

/**
 * Result of SavedGames.loadSnapshot: the saved bytes (null after a read error).
 */
public interface LoadSnapshotCallBacks {
    void successful(byte[] data);

    void onError(String error);
}
