// Stand-in for Firebase Analytics: events are logged and kept in memory instead of sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String ITEM_ID = "item_id";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    /** Each event's name, with its parameters under the same index in params. */
    public final List<String> names = new CopyOnWriteArrayList<>();
    public final List<Bundle> params = new CopyOnWriteArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        Log.i("FirebaseAnalytics", name + " " + bundle);
        names.add(name);
        params.add(bundle);
    }
}
