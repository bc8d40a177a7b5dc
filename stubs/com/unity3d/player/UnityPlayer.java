// Stand-in for the Unity engine's player: UnitySendMessage logs each message and keeps it, so that a
// run can print and a test can read what the game's scripts would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as "gameObject method message". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + " " + method + " " + message;
        Log.i("UnityPlayer", line);
        messages.add(line);
    }
}
