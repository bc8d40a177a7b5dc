// Stand-in for Play Games v2's players client.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Answers the shared player in an already completed task, unlike Play Games, which loads the
 * player in the background.
 */
public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (PlayGames.player == null) {
            return Tasks.forException(PlayGames.notSignedIn());
        }
        return Tasks.forResult(PlayGames.player);
    }
}
