// Stand-in for Play Games v2's entry point. The signed-in player is shared by all clients, as it is
// by one game on a phone.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;

public final class PlayGames {
    static Player player;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    static ApiException notSignedIn() {
        return new ApiException("Not signed in to Play Games");
    }
}
