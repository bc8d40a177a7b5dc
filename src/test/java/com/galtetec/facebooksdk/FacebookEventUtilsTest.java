/*
 * Checks that FacebookEventUtils logs a plain event, and a purchase with a numeric price, into the
 * lists recorded on AppEventsLogger, and that a price that is not a number logs nothing. A
 * purchase is recorded as the purchased event name, a space and the price, with the currency in
 * the matching params Bundle.
 */
package com.galtetec.facebooksdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookEventUtilsTest {
    @Test
    public void eventsAndPurchaseOnlyWithNumericPrice() {
        GameConfig.adInit(Robolectric.buildActivity(MainActivity.class).setup().get());
        FacebookEventUtils.getInstance().event("tutorial_done", new Bundle());
        FacebookEventUtils.getInstance().playValidation("gem_1", "4.99", "EUR");
        FacebookEventUtils.getInstance().playValidation("gem_1", "free", "EUR");

        // Three calls give only two entries, because the "free" price is dropped.
        assertEquals(2, AppEventsLogger.events.size());
        assertEquals("tutorial_done", AppEventsLogger.events.get(0));
        assertEquals(AppEventsConstants.EVENT_NAME_PURCHASED + " 4.99", AppEventsLogger.events.get(1));
        // params index 1 pairs with events index 1, the purchase.
        assertEquals("EUR", AppEventsLogger.params.get(1).getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
    }
}
