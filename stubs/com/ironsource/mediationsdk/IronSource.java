// Stand-in for the IronSource SDK's consent setting: keeps the consent given.
package com.ironsource.mediationsdk;

public class IronSource {
    public static Boolean consent;

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }
}
