/*
 * Gives static entry points for Google Play billing, choosing the in-app or subscription path of
 * GoogleIap by a type string. googlePlay keeps the callback and type in static fields, so state is
 * shared across the whole process and each purchase overwrites the previous one. Queries and
 * consumption pass straight through to GoogleIap. The private helpers read the play_verify
 * manifest flag and send order logs to ArchiveNetwork.
 */
package com.galtetec.googleplaysdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.network.ArchiveNetwork;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class GooglePlayUtils {
    /**
     * Type values are compared with equals; anything other than "INAPP", including "SUBS" or "",
     * takes the subscription path.
     */
    public static String INAPP = "INAPP";
    public static String SUBS = "SUBS";
    public static String type = "";
    public static BillingClient billingClient;
    public static String SpKey = "play_json";
    public static PlayInterface playInterface;
    private final static int SHOPP = 0;
    private final static int ORDERERROR = 1;


    /**
     * Overwrites the static callback and type, so with two purchases in flight both use the
     * callback of the later call. A null type throws at equals before GoogleIap is reached. Each
     * call passes a new empty map.
     */
    public static void googlePlay(Activity context, String productId, String type , PlayInterface playInterface, String extra){
        GooglePlayUtils.playInterface = playInterface;
        GooglePlayUtils.type = type;
        GoogleIap.getInstance().setAfchase(true);
        if (type.equals(INAPP)){
            GoogleIap.getInstance().googleInapp(productId,new HashMap<>(),extra, GooglePlayUtils.playInterface);
        }else {
            GoogleIap.getInstance().googleSubs(productId,new HashMap<>(),extra, GooglePlayUtils.playInterface);

        }
    }

    /**
     * Only the first ID is queried and the rest are ignored; an empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    public static void querySkuDetails(List<String> intemIds, QuerySkuDetailsInterface qsdi, Activity context, String type){
        String productId = intemIds.get(0);
        if (type.equals(INAPP)){
            GoogleIap.getInstance().querySkuDetailsInapp(productId,qsdi);
        }else {
            GoogleIap.getInstance().querySkuDetailsSubs(productId,qsdi);
        }
    }

    public static void consumption(String purchaseToken, String productId, ConsumptionInterface consumptionInterface){
        GoogleIap.getInstance().handlePurchase(purchaseToken,productId, consumptionInterface);
    }

    /**
     * Covers in-app purchases only; subscriptions are queried through queryPurchasesSubs.
     */
    public static void queryPurchasesList( PurchasesResultInterface purchasesResultInterface){
        GoogleIap.getInstance().queryPurchasesAsyncInapp(purchasesResultInterface);
    }

    /**
     * Defaults to true only when the package lookup fails. If the metadata exists but has no
     * play_verify key, Bundle.getBoolean returns false.
     */
    private static boolean getPlayVerify(){
        boolean play_verify = true;
        try {
            ApplicationInfo info = GameConfig.getActivity().getPackageManager().getApplicationInfo(GameConfig.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            play_verify = info.metaData.getBoolean("play_verify");
            Utils.log("google  验证状态 "+ play_verify);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return play_verify;
    }

    private static void handlePurchase(Purchase purchase){
    }

    /**
     * The log line is written only after ArchiveNetwork.order returns; any exception is logged
     * with its message and not rethrown.
     */
    private static void playLog(String json,String type,String stats,String token){
        try {
            ArchiveNetwork.order(json,type,stats,token);
            Utils.log(json+"\n"+type+"\n"+stats+"\n"+token);
        }catch (Exception e){
            Utils.log("订单提交出错，抛出错误"+e.getMessage());
        }
    }


    public static void queryPurchasesSubs(PurchasesResultInterface purchasesResultInterface){
        GoogleIap.getInstance().queryPurchasesAsyncSubs(purchasesResultInterface);
    }

}
