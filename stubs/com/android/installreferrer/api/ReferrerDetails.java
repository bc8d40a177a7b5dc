// Stand-in for Play's install referrer details.
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;
    private final long clickSeconds;
    private final long installSeconds;
    private final boolean instant;

    public ReferrerDetails(String installReferrer, long clickSeconds, long installSeconds, boolean instant) {
        this.installReferrer = installReferrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
        this.instant = instant;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installSeconds;
    }

    public boolean getGooglePlayInstantParam() {
        return instant;
    }
}
