// Stand-in for the Mintegral video SDK's click guard: a click listener that hands a click on to
// onNoDoubleClick and ignores a second click within a short time.
package com.mbridge.msdk.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class a_2 implements View.OnClickListener {
    private static final long GAP_MS = 500;
    private long lastClick = -GAP_MS;

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < GAP_MS) {
            return;
        }
        lastClick = now;
        onNoDoubleClick(view);
    }

    protected abstract void onNoDoubleClick(View view);
}
