// Stand-in for Facebook app events' names.
package com.facebook.appevents;

public class AppEventsConstants {
    /**
     * These values differ from the Facebook SDK's event names and parameters, which all begin with
     * fb_.
     */
    public static final String EVENT_NAME_PURCHASED = "purchased";
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CONTENT = "content";
}
