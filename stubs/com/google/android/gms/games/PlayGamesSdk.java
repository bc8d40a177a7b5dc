// Stand-in for Play Games v2 set-up; the stand-in clients need none.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
