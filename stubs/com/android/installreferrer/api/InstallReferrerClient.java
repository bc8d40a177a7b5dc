// Stand-in for Play's install referrer client. It answers as a device without the Play Store does
// (FEATURE_NOT_SUPPORTED); only a test's own call to answerOk makes it answer OK with details.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int OK = 0;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    private static ReferrerDetails testDetails;
    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: the next connections answer OK with these details. */
    public static void answerOk(ReferrerDetails details) {
        testDetails = details;
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = testDetails != null;
        listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK
                : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return testDetails;
    }

    public void endConnection() {
        connected = false;
    }
}
