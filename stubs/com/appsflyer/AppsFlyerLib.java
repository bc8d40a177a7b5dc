// Stand-in for the AppsFlyer SDK: events are logged and kept in memory instead of sent, a receipt
// cannot be validated here, and the AppsFlyer id is one random id per install.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public final List<Event> events = new CopyOnWriteArrayList<>();
    /** The extra values of each validateAndLogInAppPurchase call, with its price under "price". */
    public final List<Map<String, String>> validations = new CopyOnWriteArrayList<>();
    public String devKey;
    public boolean started;
    public String customerUserId;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The conversion listener is dropped, so no conversion data or attribution callback ever
     * reaches it, unlike the AppsFlyer SDK, which delivers them after start.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        logEvent(context, name, values);
        if (listener != null) {
            // Reports success at once, on the caller's thread and with no request made, unlike the
            // AppsFlyer SDK, which answers once its request to the server is done.
            listener.onSuccess();
        }
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Log.i("AppsFlyerLib", name + " " + values);
        events.add(new Event(name, values == null ? new HashMap<>() : new HashMap<>(values)));
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        Map<String, String> values = new HashMap<>(additionalParameters);
        values.put("price", price);
        validations.add(values);
        if (validatorListener != null) {
            validatorListener.onValidateInAppFailure("receipt validation is not available");
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("uid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uid", id).apply();
        }
        return id;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
