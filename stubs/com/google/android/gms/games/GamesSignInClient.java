// Stand-in for Play Games v2 sign-in: signIn signs in the device's first Google account.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    public Task<AuthenticationResult> signIn() {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length > 0) {
            PlayGames.player = new Player(accounts[0].name);
        }
        return isAuthenticated();
    }

    /** A one-time code for the server, "<server client id>:<player id>". */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.player == null) {
            return Tasks.forException(PlayGames.notSignedIn());
        }
        return Tasks.forResult(serverClientId + ":" + PlayGames.player.getPlayerId());
    }
}
