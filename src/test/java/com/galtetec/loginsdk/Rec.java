package com.galtetec.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.loginsdk.callback.*;
import com.galtetec.loginsdk.googlegameplay.savedgamessdk.login.*;
import com.galtetec.loginsdk.googlegameplay.savedgamessdk.saved.*;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.google.android.gms.games.Player;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Records what a login or saved-games callback was given; helpers for the login tests. */
public class Rec implements LoginInterfaceJson, OnBindLoginInterface, PhoneInterface, UserTokenInterface,
        LoginCallBack, OnUserInfoCallback, OnRequestServerSideAccessCallback, SaveSnapshotCallBacks, LoadSnapshotCallBacks {
    public String ok, err;

    public void onfull(String s) { ok = s; }
    public void onfull() { ok = "sent"; }
    public void onError(String s) { err = s; }
    public void onRefused() { err = "refused"; }
    public void successful() { ok = "yes"; }
    public void successful(String s) { ok = s; }
    public void successful(Player p) { ok = p.getDisplayName(); }
    public void successful(byte[] b) { ok = new String(b); }

    /** The game's activity after adInit, on a device with these accounts ("name type" each). */
    public static MainActivity start(String... accounts) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String acc : accounts) {
            String[] nt = acc.split(" ");
            shadowOf(AccountManager.get(a)).addAccount(new Account(nt[0], nt[1]));
        }
        // Robolectric keeps GameConfig's state from the test before: this adInit is a process's first.
        ReflectionHelpers.setStaticField(GameConfig.class, "activity", null);
        GameConfig.adInit(a);
        return a;
    }

    /** Plays the host answering the sign-in screen last started: OK gives its intent back. */
    public static void answer(Activity a, boolean ok) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(i, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? i : null);
    }

    public static String get(String json, String key) {
        return JSON.parseObject(json).getString(key);
    }
}
