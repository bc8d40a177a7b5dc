/*
 * Bridges Unity calls to the SDK wrappers for Google Play billing, AppsFlyer events and purchase
 * validation, Fyber ads and Facebook activity results. Unity reaches the shared instance through
 * getInstance. Results of purchases, consumption, ad calls and ad queries go back through
 * AndroidCallUnity as a JSON CallJson message to method UnityCallAndroid on the LC_SDKManager
 * object, tagged with the name of the originating call. googlePlay records the product id that the
 * consumption methods later pass to GooglePlayUtils, so a purchase is expected before its
 * consumption.
 */
package com.galtetec.unitymediation;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.facebooksdk.ShareUtils;
import com.galtetec.fybersdk.callBack.AdInterstitialCallBack;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.fybersdk.init.FyberAd;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.utils.GoogleIap;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityUtils {

    private static UnityUtils unityUtils;

    /**
     * Passed as the public key argument of AppsFlyer purchase validation in playValidation.
     */
    private static final String key="YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static UnityUtils getInstance(){
        if (unityUtils == null){
            unityUtils = new UnityUtils();
        }
        return unityUtils;
    }

    /**
     * Product id from the latest googlePlay call, reused by both consumption methods; it holds a
     * single space until googlePlay runs.
     */
    private String ids = " ";
    /**
     * Prefix for error values sent to Unity, for example "onError:" + msg.
     */
    private static final String onError = "onError:";
    /**
     * new Handler() binds to the Looper of the thread that constructs this singleton, so the first
     * getInstance call must come from a thread with a Looper; the delayed consumptions run on that
     * thread.
     */
    private Handler handler = new Handler();
    private Gson gson;
    public void init(){
        GameConfig.adInit(UnityPlayer.currentActivity);
        Utils.log("sdk 初始化 init");
    }
    /**
     * REVENUE is stored as a string, so a null argument becomes "null". Success sends the order
     * JSON, failure sends "onError:" plus the message, and expend consumes that purchase's token
     * without telling Unity and shows a retry toast.
     */
    public void googlePlay(String ids, String itemPrice, String REVENUE){
        Utils.log("googlePlay"+ids+"::::"+itemPrice);
        this.ids = ids;
        Map<String, String> contentdata = new HashMap<>();
        contentdata.put("REVENUE",""+REVENUE);
        GoogleIap.getInstance().googleInapp(ids, contentdata, "2333", new PlayInterface() {
            @Override
            public void fail(int responseCode, String msg) {
                Utils.log("googlePlay fail"+msg);
                AndroidCallUnity("UnityCallAndroid",onError+msg,"googlePlay");
            }

            @Override
            public void succ(LgPurchase lgPurchase) {
                AndroidCallUnity("UnityCallAndroid",lgPurchase.getOrderJson(),"googlePlay");
                Utils.log("zhifu");
            }

            @Override
            public void expend(LgPurchase lgPurchase) {
                consumptions(lgPurchase.getPurchaseToken());
                Toast.makeText(GameConfig.getActivity(),"Please try again",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 消耗商品
     **/
    public void consumption(final String purchaseToken){
        // Null or empty tokens are ignored with no reply to Unity. Otherwise consumption starts
        // 1500 ms later, using the id stored by googlePlay at that moment.
        if (!(purchaseToken==null || purchaseToken.equals(""))){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GooglePlayUtils.consumption(purchaseToken, ids, new ConsumptionInterface() {
                        @Override
                        public void successful() {
                            AndroidCallUnity("UnityCallAndroid","yes","consumption");
                        }

                        @Override
                        public void onError(String errorMsg) {
                            AndroidCallUnity("UnityCallAndroid",onError+errorMsg,"consumption");
                        }

                    });
                }
            },1500);
        }

    }
    /**
     * Runs the same delayed consumption as consumption, but both outcomes are discarded;
     * googlePlay's expend path calls it.
     */
    public void consumptions(final String purchaseToken){
        if (!(purchaseToken==null || purchaseToken.equals(""))){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GooglePlayUtils.consumption(purchaseToken, ids, new ConsumptionInterface() {
                        @Override
                        public void successful() {
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }

                    });
                }
            },1500);
        }

    }
    public void appsFlyerEvent(String eventNames,String eventValuesMapJson){
        Utils.log("appsFlyerEvent"+eventNames+"::::"+eventValuesMapJson);
        Map<String, Object> eventValuesMap = null;
        // A non-empty string must hold a JSON object: fastjson throws on malformed text, and a
        // JSON array fails the cast to Map. Null or empty input sends the event with an empty map.
        if (eventValuesMapJson != null && !eventValuesMapJson.equals("")){
            // fastjson returns a JSONObject, whose values keep their parsed types.
            eventValuesMap = (Map<String, Object>) JSON.parse(eventValuesMapJson);
            AppsflyerInit.getInstance().event(GameConfig.getActivity(),eventValuesMap,eventNames);
        }else {
            eventValuesMap = new HashMap<>();
            AppsflyerInit.getInstance().event(GameConfig.getActivity(),eventValuesMap,eventNames);
        }
    }
    /**
     * Only logs the first three arguments.
     */
    public void fyberInit(String facebook_key,String fyberAppId,String fyberUserId,String rewardedId,String interstitialId){
        Utils.log("fyberInit"+facebook_key+fyberAppId+fyberUserId);
    }
    /**
     * 激励广告是否加载
     **/
    public void queryRewarded(){
        // The query result is turned into a string with +"" before sending; for example, a boolean
        // true becomes "true".
        AndroidCallUnity("UnityCallAndroid",FyberAd.getInstance().queryRewarded()+"","queryRewarded");
    }
    /**
     * 插屏广告是否加载
     **/
    public void queryInterstitial(){
        AndroidCallUnity("UnityCallAndroid",FyberAd.getInstance().queryInterstitial()+"","queryInterstitial");
    }

    /**
     * 激励
     **/
    public void showRewarded(){
        Utils.log("showRewarded");
        // Each ad event is reported with its own name as the value and "showRewarded" as the code;
        // onShowError drops the error text s.
        FyberAd.getInstance().showRewarded(new AdRewardedCallBack() {
            @Override
            public void onClose() {
                AndroidCallUnity("UnityCallAndroid","onClose","showRewarded");
            }

            @Override
            public void onShow() {
                AndroidCallUnity("UnityCallAndroid","onShow","showRewarded");
            }

            @Override
            public void onReward() {
                AndroidCallUnity("UnityCallAndroid","onReward","showRewarded");
            }

            @Override
            public void onShowError(String s) {
                AndroidCallUnity("UnityCallAndroid","onShowError","showRewarded");
            }
        });
    }
    /**
     * 插屏广告调用
     **/
    public void showInterstitial(){
        // Uses the same mapping as showRewarded, with "showInterstitial" as the code, and
        // onShowAdError likewise drops s.
        FyberAd.getInstance().showInterstitial(new AdInterstitialCallBack() {
            @Override
            public void onClose() {
                AndroidCallUnity("UnityCallAndroid","onClose","showInterstitial");
            }

            @Override
            public void onShow() {
                AndroidCallUnity("UnityCallAndroid","onShow","showInterstitial");
            }

            @Override
            public void onShowAdError(String s) {
                AndroidCallUnity("UnityCallAndroid","onShowAdError","showInterstitial");
            }
        });
    }
    /**
     * 安卓端给Unity传递调用方法
     */
    public void AndroidCallUnity(String methodName, Object value,String code){
        // Gson serializes the public fields oj and code. For example, ("UnityCallAndroid", "yes",
        // "consumption") sends {"oj":"yes","code":"consumption"}, and a null value is omitted
        // under Gson's default settings, which leaves only code.
        CallJson callJson = new CallJson(value,code);
        String json= getGson().toJson(callJson);
        UnityPlayer.UnitySendMessage("LC_SDKManager", methodName, json);
        Utils.log("AndroidCallUnity:::"+methodName+json);
    }
    /**
     * Runs init and nothing else.
     */
    public void queryPurchasesList(){
        init();
    }
    public void playValidation(Purchase purchase,String value,String currency_code){
        // Validation runs only for order ids containing "GPA"; other purchases return with no
        // callback. Outcomes are only logged and never sent to Unity.
        if(purchase.getOrderId().contains("GPA")){
            Map<String,String> contentdata = new HashMap<>();
            contentdata.put("af_content_id",value);
            AppsflyerInit.getInstance().playValidation(GameConfig.getActivity()
                    ,key,purchase.getSignature(),purchase.getOriginalJson(),currency_code, contentdata, new PlayCallback() {
                        @Override
                        public void onValidateInApp() {
                            Utils.log("验证成功");
                        }

                        @Override
                        public void onValidateInAppFailure(String error) {
                            Utils.log("验showRewarded证失败");
                        }
                    });
        }
    }
    /**
     * Created on first use and reused for every message.
     */
    private Gson getGson(){
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }
    /**
     * Forwards activity results only to the Facebook share helper.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent intent){
        ShareUtils.getInstance().onActivityResultFacebook( requestCode,  resultCode, intent);
    }
}
