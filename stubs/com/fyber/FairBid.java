// Stand-in for the FairBid ads SDK's entry point: start keeps the app id and whether logs are on,
// and reports its one mediated network started to the listener handed over.
package com.fyber;

import android.app.Activity;
import android.util.Log;

import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;

public class FairBid {
    /** The app id and log setting of the last start. */
    public static String startedAppId;
    public static boolean logsEnabled;
    /** Whether the test suite was opened. */
    public static boolean testSuiteShown;

    private final String appId;
    private boolean logs;
    private MediationStartedListener listener;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static FairBid configureForAppId(String appId) {
        return new FairBid(appId);
    }

    public FairBid enableLogs() {
        logs = true;
        return this;
    }

    public FairBid withMediationStartedListener(MediationStartedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        startedAppId = appId;
        logsEnabled = logs;
        Log.i("FairBid", "started " + appId + (logs ? " with logs" : ""));
        if (listener != null) {
            listener.onNetworkStarted(MediatedNetwork.LOCAL);
        }
    }

    public static void showTestSuite(Activity activity) {
        Log.i("FairBid", "test suite");
        testSuiteShown = true;
    }
}
