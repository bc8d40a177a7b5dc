// Stand-in for FairBid's user settings: keeps the GDPR consent given.
package com.fyber.fairbid.user;

import android.content.Context;

public class UserInfo {
    public static Boolean gdprConsent;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }
}
