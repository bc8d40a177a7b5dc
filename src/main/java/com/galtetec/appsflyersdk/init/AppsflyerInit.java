/*
 * Wraps the AppsFlyer SDK together with Firebase logging. init sets up Firebase and AppsFlyer,
 * starts the install referrer lookup, logs the installer package, and registers a purchase
 * validation listener. That listener forwards results to the callback most recently stored by
 * playValidation. event stamps each map with a timestamp and sends it to both AppsFlyer and
 * Firebase. playValidation posts the purchase JSON to a server URL read from resources, then hands
 * the purchase, tagged with the server's answer, to AppsFlyer's validation from OkHttp's callback
 * thread; validation outcomes arrive through the listener registered in init.
 */
package com.galtetec.appsflyersdk.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.friebase.FirebaseEvent;
import com.galtetec.appsflyersdk.referre.GoogleReferrerHelper;
import com.galtetec.appsflyersdk.utils.YDGooglePlayUtils;
import com.galtetec.facebooksdk.FacebookEventUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.config.ResourcesString;
import com.galtetec.interactivesdk.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppsflyerInit {

    /**
     * Shared by all instances and built on first use by getOkHttpClient.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Content type of the purchase JSON posted to the order URL.
     */
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static AppsflyerInit appsflyerInit;

    /**
     * Created on first call and reused after, with no lock around creation.
     */
    public static AppsflyerInit getInstance() {
        if (appsflyerInit == null) {
            appsflyerInit = new AppsflyerInit();
        }
        return appsflyerInit;
    }

    public void init(Application app, String appsKey) {

        // Firebase is set up first so that the event calls later in init can reach it.
        FirebaseEvent.getInstance().firebaseInit(app);

        // Success callbacks are left empty; only the two failure paths are logged.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Utils.log("af初始化失败message：：：" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Utils.log("af初始化失败：：：" + errorMessage);
            }
        };
        // The AppsFlyer SDK must be initialised with the key before start; both take the
        // application context rather than an Activity.
        AppsFlyerLib.getInstance().init(appsKey, conversionListener, app.getApplicationContext());
        AppsFlyerLib.getInstance().start(app.getApplicationContext());

        // Any exception from the referrer lookup or installer event is swallowed, so init still
        // goes on to register the validator listener.
        try {
            GoogleReferrerHelper.getInstance().start(app);

            String installSource = YDGooglePlayUtils.getInstallerPackageName(app);
            Log.e("sdk_admob", installSource);
            Map<String, Object> map = new HashMap<>();
            map.put("pkname", installSource);
            // Sent with GameConfig's activity as context, not with app.
            AppsflyerInit.getInstance().event(GameConfig.getActivity(), map, "install_pkname");
        } catch (Exception e) {

        }

        // Results of validateAndLogInAppPurchase calls come back here and go to whatever
        // playCallback holds at that moment, or nowhere if it is null.
        AppsFlyerLib.getInstance().registerValidatorListener(app, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                Utils.log("验证成功：：：");
                if (playCallback != null) {
                    playCallback.onValidateInApp();
                }
            }

            @Override
            public void onValidateInAppFailure(String errorMessage) {
                Utils.log("验证失败：：：" + errorMessage);
                if (playCallback != null) {
                    playCallback.onValidateInAppFailure(errorMessage);
                }
            }
        });
    }

    /**
     * A null map is replaced, but a caller's map is modified in place: time_lg is added as the
     * current milliseconds in text, such as "1700000000000". The same map, with time_lg, then also
     * goes to Firebase.
     */
    public void event(Context context, Map<String, Object> eventValue, String eventName) {
        if (eventValue == null) {
            eventValue = new HashMap<String, Object>();
        }
        eventValue.put("time_lg", System.currentTimeMillis() + "");
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Utils.log(eventName + "提交成功");
            }

            @Override
            public void onError(int i, String s) {
                Utils.log(eventName + "提交失败：：：" + i + "：：：" + s);
            }
        });
        FirebaseEvent.getInstance().firebaseEvent(eventName, eventValue);
    }

    /**
     * Overwritten by every playValidation call, so with overlapping purchases the last caller
     * receives the validation result.
     */
    public PlayCallback playCallback;
    private String revenue;


    /**
     * Returns before any network call. The caller's map is changed: af_revenue is removed, and
     * lg_revenue and lg_orderId are added. Validation itself finishes later on OkHttp's thread.
     */
    public void playValidation(Context context, String orderId, final String playSignin, final String json, String revenue, Map<String, String> map, PlayCallback callback) {

        // A non-empty af_revenue is dropped because revenue travels separately as lg_revenue.
        if (map != null) {
            String af_revenue = map.get("af_revenue");
            if (af_revenue != null && !af_revenue.equals("")) {
                map.remove("af_revenue");
            }
        } else {
            map = new HashMap<>();
        }

        this.playCallback = callback;
        this.revenue = revenue;
        map.put("lg_revenue", revenue);

        // Passed to AppsFlyer as the key argument of validateAndLogInAppPurchase.
        final String playKey = NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_play_key);
        String gpa = NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_order_gpa);
        try {
            // The order id must contain the gpa resource text. If it does not, the callback fails
            // at once and nothing is posted or logged. A null orderId throws here and goes to the
            // catch block.
            if (!orderId.contains(gpa)) {
                callback.onValidateInAppFailure("订单未通过验证");
                return;
            }
            final RequestBody body = RequestBody.create(json, JSON);
            final Request request = new Request.Builder()
                    .url(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_order_url))
                    .post(body)
                    .build();
            // The answer is handled on OkHttp's thread: it gets its own copy of the values, which
            // this thread and the caller go on using.
            final Map<String, String> afMap = new HashMap<>(map);
            afMap.put("lg_orderId", orderId);
            // enqueue runs the request asynchronously, so the code after it runs before any answer
            // arrives.
            Call call = getOkHttpClient().newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Utils.log("onFailure" + e.toString());
                    // On a network failure the purchase is still logged, with the original revenue
                    // and the error text in error_net.
                    afMap.put("error_net", e.toString());
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context,
                            playKey, playSignin, json, revenue, "USD", afMap);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // If the body contains the character 1 anywhere, the purchase is logged with
                    // price "0" and playCode 1. For example, a body of {"code":1} gives price "0",
                    // while {"code":0} keeps the revenue and sets playCode 0.
                    String price = revenue;
                    if (response.isSuccessful()) {
                        String text = response.body().string();
                        Utils.log("日志" + text);
                        Utils.log(text);
                        if (text.contains("1")) {
                            afMap.put("playCode", "1");
                            price = "0";
                        } else {
                            afMap.put("playCode", "0");
                        }
                    } else {
                        // For a non-2xx status the revenue is kept, error_get records the
                        // response, and the response is closed.
                        afMap.put("error_get", response.toString());
                        Utils.log("error_get" + response.toString());
                        response.close();
                    }
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context,
                            playKey, playSignin, json, price, "USD", afMap);
                }
            });
            Utils.log(this.revenue);
            Utils.log("fb:lg_revenue" + revenue);
            // Added here only for Firebase; afMap already got its own copy of lg_orderId.
            map.put("lg_orderId", orderId);
            // A null or non-numeric revenue throws here after the request is already queued, so
            // both the server call and the play_eeror event can happen.
            FirebaseEvent.getInstance().purchase(Double.valueOf(revenue),map);
        } catch (Exception e) {
            // Builds a diagnostic event from the raw inputs. Adding 1 appends the text "1", so a
            // null playSignin becomes "null1".
            if (orderId == null) {
                map.put("playOrderid", "nul");
            } else {
                map.put("playOrderid", orderId);
            }
            map.put("playSignin", playSignin + 1);
            map.put("playJson", json + 1);

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.putAll(map);
            event(GameConfig.getActivity(), eventValues, "play_eeror");
        }
    }

    /**
     * Skips the server check and the order id test, and sends the purchase straight to AppsFlyer
     * and Firebase. Facebook also gets it when isFacebook is true.
     */
    private void playValidation(Context context, String apikey, String signature, String json, String revenue, String currency, Map<String, String> map, PlayCallback callback, boolean isFacebook) {
        this.playCallback = callback;
        if (isFacebook) {
            FacebookEventUtils.getInstance().playValidation(json,
                    revenue, revenue);
        }

        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context,
                apikey, signature, json, revenue, currency, map);
        FirebaseEvent.getInstance().purchase(Double.valueOf(revenue),map);
    }

    /**
     * The float revenue is stored boxed; Firebase receives only the content id and the revenue.
     */
    public void purchase(Context ctx, float revenue, String content_type, String content_id, String currency) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_revenue", revenue);
        map.put("af_content_type", content_type);
        map.put("af_content_id", content_id);
        map.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", map);
        FirebaseEvent.getInstance().purchase(content_id, revenue);
    }

    public void purchase(Context ctx, float revenue, String content_type, String content_id, String currency, Map<String, String> map) {
        Map<String, Object> map2 = new HashMap<>();
        map2.put("af_revenue", revenue);
        map2.put("af_content_type", content_type);
        map2.put("af_content_id", content_id);
        map2.put("af_currency", currency);
        // Caller entries are copied last, so a key such as af_revenue in map replaces the value
        // set above. A null map throws.
        map2.putAll(map);
        AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", map2);
        FirebaseEvent.getInstance().purchase(content_id, revenue);
    }

    public String getAppsFlyerUID() {
        // Uses GameConfig's activity as the context.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(GameConfig.getActivity());
    }

    public void setCustomerUserId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public AppsFlyerLib getAppsFlyerLib() {
        return AppsFlyerLib.getInstance();
    }


    /**
     * Lazily created and shared; playValidation queues every order request on it.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

}
