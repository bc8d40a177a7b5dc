/*
 * Drives AppsflyerInit on a Robolectric MainActivity and reads back what reached the events and
 * validations lists recorded on AppsFlyerLib. Plain events and purchases are checked at once, but
 * order validation runs off the test thread, so the validate helper polls until a new validation
 * entry appears. The order tests answer the order check from a MockWebServer on a fixed local
 * port. After the server is closed, the same call exercises the unreachable path. Failure messages
 * from PlayCallback collect in a list that is safe to use across threads.
 */
package com.galtetec.appsflyersdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.unicon.littlecornerteahouse.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerInitTest {
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();
    /**
     * A CopyOnWriteArrayList, because onValidateInAppFailure can be called on the network thread
     * while the test thread reads the list.
     */
    private final List<String> failures = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameConfig.adInit(activity);
        // The AppsFlyerLib instance lives longer than any single test, so both lists are cleared
        // here; that way index 0 is always the first entry made by the current test.
        af.events.clear();
        af.validations.clear();
    }

    @Test
    public void eventsPurchasesAndIds() {
        Map<String, Object> values = new HashMap<>();
        values.put("level", "3");
        AppsflyerInit.getInstance().event(activity, values, "level_up");
        AppsflyerInit.getInstance().purchase(activity, 1.5f, "gem", "gem_1", "USD");
        // The overload that takes extra values must merge them into the event, and index 2 checks
        // that "extra" arrives.
        AppsflyerInit.getInstance().purchase(activity, 2f, "gem", "gem_2", "USD", Map.of("extra", "x"));
        AppsflyerInit.getInstance().setCustomerUserId("user-1");

        assertEquals("level_up", af.events.get(0).name);
        assertEquals("3", af.events.get(0).values.get("level"));
        // AppsflyerInit adds time_lg itself; the caller never passes it, so only its presence is
        // checked.
        assertNotNull(af.events.get(0).values.get("time_lg"));
        assertEquals("af_purchase", af.events.get(1).name);
        assertEquals("gem_1", af.events.get(1).values.get("af_content_id"));
        assertEquals("x", af.events.get(2).values.get("extra"));
        assertTrue(FirebaseAnalytics.getInstance(activity).names.contains("level_up"));
        assertEquals("user-1", af.customerUserId);
        String uid = AppsflyerInit.getInstance().getAppsFlyerUID();
        // Two calls must return the same id, which checks that the UID stays stable between calls.
        assertEquals(uid, AppsflyerInit.getInstance().getAppsFlyerUID());
    }

    @Test
    public void orderWithoutGpaPrefixFailsAtOnce() {
        // An order id without the GPA prefix fails at once through the callback, and validate
        // returns null without waiting.
        validate("12.99", "order-1");
        assertEquals("订单未通过验证", failures.get(0));
        assertTrue(af.validations.isEmpty());
    }

    @Test
    public void orderCheckAnswersDecideRevenue() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.start(InetAddress.getByName("127.0.0.1"), 18421);
            server.enqueue(new MockResponse().setBody("1"));
            Map<String, String> paid = validate("12.99", "GPA.1");
            assertEquals("/ordercheck", server.takeRequest().getPath());
            // A server answer of "1" gives price "0" and playCode "1". An answer of "0" keeps the
            // passed revenue, 12.99, and gives playCode "0".
            assertEquals("0", paid.get("price"));
            assertEquals("1", paid.get("playCode"));

            server.enqueue(new MockResponse().setBody("0"));
            Map<String, String> mine = new HashMap<>();
            Map<String, String> unpaid = validate("12.99", "GPA.2", mine);
            assertEquals("12.99", unpaid.get("price"));
            assertEquals("0", unpaid.get("playCode"));
            assertEquals("GPA.2", unpaid.get("lg_orderId"));
            // OkHttp's thread answers into its own copy, not into the map that the caller goes on using.
            assertNull(mine.get("playCode"));
        }
        // Callers may pass no extra values.
        Map<String, String> unreachable = validate("3.5", "GPA.3", null);
        // With the server closed, the network-error path still records a validation with the full
        // revenue and an error_net entry. The callback also gets a failure message.
        assertEquals("3.5", unreachable.get("price"));
        assertNotNull(unreachable.get("error_net"));
        assertEquals("receipt validation is not available", failures.get(failures.size() - 1));
    }

    private Map<String, String> validate(String revenue, String orderId) {
        return validate(revenue, orderId, new HashMap<>());
    }

    private Map<String, String> validate(String revenue, String orderId, Map<String, String> values) {
        // Counts the entries first, so the poll below waits for one new validation and not for one
        // already in the list.
        int before = af.validations.size();
        AppsflyerInit.getInstance().playValidation(activity, orderId, "sig", "{}", revenue, values, new PlayCallback() {
            @Override
            public void onValidateInApp() {
            }

            @Override
            public void onValidateInAppFailure(String error) {
                failures.add(error);
            }
        });
        // Only orders with the GPA prefix reach the server path and add a validation; others fail
        // synchronously, so waiting for them would only burn time.
        if (orderId.startsWith("GPA")) {
            // Polls up to 500 times at 10 ms, about 5 seconds. If no entry arrives, get(before)
            // throws IndexOutOfBoundsException and the test fails.
            for (int i = 0; i < 500 && af.validations.size() == before; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return af.validations.get(before);
        }
        return null;
    }
}
