/*
 * Reads the Google Play install referrer once per start call and reports it through
 * AppsflyerInit.event under install_referrer. The connection result decides the path: OK reads the
 * details, while the other two handled codes send an error event instead. The client is kept in a
 * field; start closes any earlier connection, and getArgs ends the connection after reading,
 * whether it succeeded or failed.
 */
package com.galtetec.appsflyersdk.referre;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galtetec.appsflyersdk.init.AppsflyerInit;

import java.util.HashMap;
import java.util.Map;

public class GoogleReferrerHelper {

    private static GoogleReferrerHelper instance;
    /**
     * The open connection, or null when none is open.
     */
    private InstallReferrerClient mReferrerClient;
    private static final String TAG = "sdk_google";

    public static GoogleReferrerHelper getInstance() {
        if (instance == null) {
            instance = new GoogleReferrerHelper();
        }
        return instance;
    }

    public void start(Context app) {
        // Only one connection is kept, so an earlier one is closed before a new one opens.
        if (mReferrerClient != null) {
            end();
        }

        mReferrerClient = InstallReferrerClient.newBuilder(app).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Codes other than these three fall through with nothing reported, and the
                // connection stays open.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        getArgs(app);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("error", " API not available on the current Play Store app.");
                        AppsflyerInit.getInstance().event(app, map2, "install_referrer");
                        Log.e(TAG, "API not available on the current Play Store app.");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Map<String, Object> map = new HashMap<>();
                        map.put("error", "  Connection couldn't be established.");
                        AppsflyerInit.getInstance().event(app, map, "install_referrer");
                        Log.e(TAG, " Connection couldn't be established..");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * Expects mReferrerClient to be connected. Called without it, the null client throws and the
     * catch branch sends the error event.
     */
    public void getArgs(Context app) {
        try {
            ReferrerDetails response = mReferrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            // Both timestamps are in seconds and are sent as strings.
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            Map<String, Object> map = new HashMap<>();
            map.put("referrerUrl", referrerUrl);
            map.put("appInstallTime", appInstallTime + "");
            map.put("referrerClickTime", referrerClickTime + "");
            map.put("instantExperienceLaunched", instantExperienceLaunched + "");
            AppsflyerInit.getInstance().event(app, map, "install_referrer");
            Log.e(TAG, "referrerUrl::" + referrerUrl
                    + "::::::appInstallTime::" + appInstallTime
                    + "::::::referrerClickTime::" + referrerClickTime + ":::::instantExperienceLaunched::" + instantExperienceLaunched);
            // The referrer is read once, so the connection is released straight after reporting.
            end();
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> map2 = new HashMap<>();
            map2.put("error", "try catsh");
            AppsflyerInit.getInstance().event(app, map2, "install_referrer");
            end();
        }
    }

    /**
     * Safe to call repeatedly; nulling the field is how start tells whether a connection is still
     * open.
     */
    public void end() {
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
            mReferrerClient = null;
        }
    }


}
