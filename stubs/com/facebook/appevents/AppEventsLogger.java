// Stand-in for Facebook app events: events are logged and kept in memory instead of sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** Every event logged, as "name" or "name valueToSum", with its parameters under the same index. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Bundle> params = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle parameters) {
        keep(name, parameters);
    }

    public void logEvent(String name, double valueToSum, Bundle parameters) {
        keep(name + " " + valueToSum, parameters);
    }

    private static void keep(String event, Bundle parameters) {
        Log.i("AppEventsLogger", event + " " + parameters);
        events.add(event);
        params.add(parameters);
    }
}
