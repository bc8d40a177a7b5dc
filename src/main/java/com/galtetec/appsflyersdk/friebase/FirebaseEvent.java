/*
 * Lazily created singleton that turns maps into Bundles and logs them through FirebaseAnalytics.
 * firebaseInit must run before any of the three logging methods, since each of them calls the
 * analytics instance that it sets and would throw while that is still null. Generic events turn
 * every value into text, while both purchase methods log the fixed purchase event with the revenue
 * as a double VALUE parameter.
 */
package com.galtetec.appsflyersdk.friebase;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends the SDK's events to Firebase Analytics, each map value as an event parameter.
 */
public class FirebaseEvent {
    private static FirebaseEvent firebaseEvent;
    private FirebaseAnalytics firebaseAnalytics;

    public static FirebaseEvent getInstance() {
        if (firebaseEvent == null) {
            firebaseEvent = new FirebaseEvent();
        }
        return firebaseEvent;
    }

    public void firebaseInit(Application app) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
    }

    public void firebaseEvent(String name, Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf turns a null value into the text "null", and numbers lose their type,
            // e.g. 3 becomes "3".
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        firebaseAnalytics.logEvent(name, bundle);
    }

    public void purchase(Double revenue, Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // Put after the map entries, so a map key equal to the VALUE parameter name is overwritten
        // by the revenue; a null revenue throws when it is unboxed.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    public void purchase(String contentId, double revenue) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
