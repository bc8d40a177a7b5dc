// Stand-in for a Play Games player, made from the Google account that signed in.
package com.google.android.gms.games;

public class Player {
    private final String accountName;

    Player(String accountName) {
        this.accountName = accountName;
    }

    public String getPlayerId() {
        return "player" + Integer.toHexString(accountName.hashCode());
    }

    public String getDisplayName() {
        int at = accountName.indexOf('@');
        return at < 0 ? accountName : accountName.substring(0, at);
    }
}
