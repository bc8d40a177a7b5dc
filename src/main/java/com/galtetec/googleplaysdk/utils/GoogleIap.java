/*
 * Runs Google Play purchases and queries for one-time products and subscriptions through a single
 * shared billing client. It logs each step as an "order_info" analytics event and keeps one
 * purchase record per product in MMKVUtils, so that interrupted orders can be recovered later. A
 * purchase starts at googleInapp or googleSubs, which set the shared TYPE and go through
 * googlePlay: connect, query product details, then launch the billing flow. The result arrives in
 * purchasesUpdatedListener, which stores the purchase, acknowledges it and reports to the caller's
 * PlayInterface. queryPurchaseError, reached from startInspect or an already-owned result,
 * rebuilds missing records from purchase history and retries failed consumptions. ID, aId, TYPE,
 * hashmap and playInterface are overwritten by every new call, so callbacks from an earlier flow
 * read whatever the latest call left there.
 */
package com.galtetec.googleplaysdk.utils;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.OnBillingSetupFinishedInterface;
import com.galtetec.googleplaysdk.callback.OnQurchasesHistoryList;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.callback.StartPlayInterface;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.loginutils.LoginUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIap {
    public PlayInterface playInterface;
    public static final String REVENUE = "REVENUE";
    private static final String GOOGLEINAPP = "inapp";
    private static final String GOOGLESUBS = "subs";
    private static final int ErrorCode1 = 17;
    private static final String Errormsg1 = "google 连接失败";
    private static final String Error1 = "未找到需要查询数据";
    private static final String Errormsg2 = "用户取消购买";
    private static final int ErrorCode2 = 18;
    private static final String Errormsg3 = "未知错误";
    private static final int ErrorCode3 = 19;
    private static final String Errormsg4 = "未查询到商品";
    private static final int ErrorCode4 = 20;
    private static final String Errormsg5 = "订单验证失败";
    private static final int ErrorCode5 = 21;
    private static final String ConsError = "订单消耗失败";
    private static GoogleIap googleIap;
    private Map<String, String> hashmap = new HashMap<>();

    /**
     * Creates the single instance lazily on the first call. The billingClient field initializer
     * reads GameConfig.getActivity() at that moment, so an activity must already be set before
     * this is first called.
     */
    public static GoogleIap getInstance() {
        if (googleIap == null) {
            googleIap = new GoogleIap();
        }
        return googleIap;
    }

    /**
     * When afchase is true, the purchase-update listener skips the AppsFlyer revenue validation
     * for successful purchases.
     */
    public boolean isAfchase() {
        return afchase;
    }


    public void setAfchase(boolean afchase) {
        this.afchase = afchase;
    }

    /**
     * Product type read by every query and by the billing flow. The Inapp and Subs wrappers set it
     * before delegating, and it keeps that value for later calls. It is empty until one of those
     * wrappers or googleInapp/googleSubs has run.
     */
    private String TYPE = "";
    private boolean afchase = false;

    /**
     * Receives the outcome of every launchBillingFlow call. Every branch logs an order_info event.
     * Every branch except ITEM_ALREADY_OWNED also clears the error marker for ID that googlePlay
     * set before connecting. An OK result with a null list does not enter the first branch; it
     * reaches the last branch and is reported as a failure carrying the OK code.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // 购买成功
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    // The purchase is converted and stored under the current product ID first, and
                    // its error marker is removed. A stored record is what makes error() skip this
                    // product and what makes googlePlay hand it back through expend instead of
                    // buying it again.
                    LgPurchase lgPurchase = LgPlayUtils.getInstance().purchaseConvert(purchase,ID);
                    MMKVUtils.getInstance().setPLaySku(ID, LgPlayUtils.getInstance().puracheJson(lgPurchase));
                    MMKVUtils.getInstance().removeError(ID);
                    // Logs the raw purchase JSON with stats "1" and the purchase token.
                    order(purchase.getOriginalJson(),"play","1",purchase.getPurchaseToken());
                    LgPlayUtils.getInstance().playPost(lgPurchase);
                    // Acknowledgement runs asynchronously. When verifyResult is false, its
                    // callback is what reports success or failure; otherwise the check below
                    // reports success right away, without waiting for the acknowledgement.
                    handleacknowledgePurchase(purchase, playInterface,lgPurchase);
                    if (!afchase) {
                        appsflyerPurchase(purchase);
                    }
                    // The order JSON is set before succ so that the caller receives the raw
                    // purchase data together with the converted record.
                    lgPurchase.setOrderJson(purchase.getOriginalJson());
                    if(!getInstance().isVerifyResult()){
                        continue;
                    }
                    playInterface.succ(lgPurchase);
                }

                Utils.log("购买成功");
            }
            // 用户取消购买
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                Utils.log("购买出错"+billingResult.getDebugMessage());
                order(billingResult.getDebugMessage(),"play","0","");
                MMKVUtils.getInstance().removeError(ID);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                // Starts the recovery scan of error markers and open purchases. The error marker
                // for ID is deliberately left in place here, so the scan can find this product and
                // rebuild its record from history.
                queryPurchaseError();


                order(billingResult.getDebugMessage(),"play","0","");
            } else {

                playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());

                Utils.log("购买出错2"+billingResult.getDebugMessage() );
                order(billingResult.getDebugMessage(),"play","0","");
                MMKVUtils.getInstance().removeError(ID);
            }
        }
    };

    /**
     * 用来连接google play
     */
    private BillingClient billingClient = BillingClient.newBuilder(GameConfig.getActivity())
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build();

    /**
     * Product ID of the flow in progress. It keys the stored purchase record and the error marker,
     * and the listeners read it when their callbacks arrive, not when the flow started.
     */
    private String ID = "";

    private String aId;

    /**
     * 链接google play SDK
     *
     */
    private void startConnection(StartPlayInterface startPlayInterface) {

        // A fresh connection is started before each query; queryProductDetails alone does not
        // connect. On setup, succ is called only for an OK result. Any other setup result calls
        // neither succ nor fail, so the caller gets no reply. A disconnect is reported as
        // ErrorCode1 with Errormsg1.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

                startPlayInterface.fail(ErrorCode1, Errormsg1);
                Utils.log("连接Google出错" );
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    startPlayInterface.succ();
                    Utils.log("连接Google成功");
                }
            }
        });


    }


    /**
     * 查询商品详情
     *
     * @param productId 在google play 上定义的商品ID
     *
     */
    public void queryProductDetails(String productId,
                                         QuerySkuDetailsInterface querySkuDetailsInterface) {

        // Queries exactly one product with the current TYPE. Because the type comes from the field
        // and not from a parameter, callers reach this through querySkuDetailsInapp,
        // querySkuDetailsSubs or a purchase wrapper, all of which set TYPE first.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(TYPE)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // An OK response with no products is still treated as a failure and
                            // reported with ErrorCode4, so succ always receives at least one
                            // entry.
                            if (productDetailsList == null || productDetailsList.size() == 0) {
                                querySkuDetailsInterface.fail(ErrorCode4, Errormsg4);
                                Utils.log("查询商品为0或者空" );
                                order("","queryProductDetails","0","");
                            } else {

                                querySkuDetailsInterface.succ(productDetailsList);
                                Utils.log("查询商品成功");
                                order("","queryProductDetails","1","");
                            }

                        } else {
                            querySkuDetailsInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            Utils.log("查询商品失败"+billingResult.getDebugMessage() );
                            order("","queryProductDetails","0","");

                        }
                    }
                }
        );

    }



    public void launchBillingFlow(ProductDetails productDetails) {


        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(aId)
                .build();

// Launch the billing flow
        billingClient.launchBillingFlow(GameConfig.getActivity(), billingFlowParams);

    }


    /**
     * 消耗商品 如果该商品不在消耗 第二次购买会失败
     *
     * @param purchaseToken 购买凭证
     * @param id            商品ID
     */

    public void handlePurchase(String purchaseToken, final String id, ConsumptionInterface consumptionInterface) {

        // Consumes by purchase token. On success, the stored record for id is removed, so the next
        // googlePlay for that product launches a new purchase instead of returning the old one. On
        // failure, the stored JSON is moved into the expend store under its order ID. The recovery
        // pass in queryPurchasesAsync() looks for that entry and retries the consumption with
        // handlePurchaseGpa.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumptionInterface.successful();
                    order("","consumption","1",s);
                    Utils.log("消耗成功" );
                    MMKVUtils.getInstance().removePlaySku(id);

                } else {
                    order("","consumption","0",s);
                    consumptionInterface.onError(billingResult.getDebugMessage());
                    Utils.log("消耗失败"+billingResult.getDebugMessage());
                    String sku = MMKVUtils.getInstance().getPLaySku(id);
                    LgPurchase purchaseSku = LgPlayUtils.getInstance().jsonPurache(sku);
                    MMKVUtils.getInstance().setExpend(purchaseSku.getOrderId(),sku);
                    MMKVUtils.getInstance().removePlaySku(id);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Sends the purchase to AppsFlyer validation only when the REVENUE entry is present and not
     * empty; otherwise it shows a toast and returns. In the recovery path, REVENUE is "0", which
     * is not empty, so those purchases are still sent.
     */
    private void appsflyerPurchase( Purchase purchase){
        String REVENUE_NUM = hashmap.get(REVENUE);
        if(REVENUE_NUM == null || REVENUE_NUM.isEmpty()){
            Toast.makeText(GameConfig.getActivity(),"请传入对应价格",Toast.LENGTH_LONG).show();

            return;
        }

        // hashmap is the same map object the caller passed to googleInapp or googleSubs, because
        // isNull(Map) returns its argument unchanged. The caller's map therefore gains
        // af_content_id, and it is also passed to the validation call below.
        hashmap.put("af_content_id",ID);


        // Only the first separator kind found is replaced, checked in this order: comma,
        // ideographic full stop, fullwidth comma. For example, "4，99" becomes "4.99", and "4,99"
        // becomes "4.99".
        if(REVENUE_NUM.contains(",")){
            REVENUE_NUM =REVENUE_NUM.replace(",",".");
        } else if (REVENUE_NUM.contains("。")) {
            REVENUE_NUM =REVENUE_NUM.replace("。",".");
        }
        else if (REVENUE_NUM.contains("，")) {
            REVENUE_NUM =REVENUE_NUM.replace("，",".");
        }

        Utils.log(hashmap.toString()+purchase.getOrderId());
        // The validation outcome is only logged; it does not change the caller's result or the
        // stored record.
        AppsflyerInit.getInstance().playValidation(GameConfig.getActivity(),purchase.getOrderId(),purchase.getSignature(),purchase.getOriginalJson(),REVENUE_NUM, hashmap, new PlayCallback() {
            @Override
            public void onValidateInApp() {

                Utils.log("onValidateInApp");
            }

            @Override
            public void onValidateInAppFailure(String s) {

                Utils.log("onValidateInAppFailure:" + s);
            }
        });

    }


    /**
     * Acknowledges only purchases that are in the PURCHASED state and not yet acknowledged.
     * Pending or already acknowledged purchases never reach the callback, so with verifyResult
     * false the caller gets no reply for them. Replies go to the instance's playInterface field,
     * and on success the record, with stats set to 2, is stored again under the current ID.
     */
    public void handleacknowledgePurchase(Purchase purchase, PlayInterface playInterface, LgPurchase lgPurchase) {

        if (purchase.getPurchaseState()== Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {

            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        order(purchase.getOriginalJson(),"verification","1",purchase.getPurchaseToken());
                        LgPurchase lgPurchaseA = LgPlayUtils.getInstance().setStats(lgPurchase,2);
                        MMKVUtils.getInstance().setPLaySku(ID, LgPlayUtils.getInstance().puracheJson(lgPurchaseA));
                        if(!getInstance().isVerifyResult()){
                            GoogleIap.this.playInterface.succ(lgPurchase);
                        }
                    } else {
                        order(purchase.getOriginalJson(),"verification","0",purchase.getPurchaseToken());
                        if(!getInstance().isVerifyResult()){
                            GoogleIap.this.playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                }
            });


        }
    }


    /**
     * 查询未完成的订单
     */

    public void queryPurchasesAsync(PurchasesResultInterface purchasesResultInterface) {

        // Connects, then lists the open purchases of the current TYPE. An empty or null list is
        // reported as Error1, not as an empty success, so onBillingSetupFinished always receives
        // at least one purchase. SERVICE_DISCONNECTED is reported as Errormsg1, and every other
        // code as Error1.
        startConnection(new StartPlayInterface() {
            @Override
            public void fail(int i, String msg) {
                purchasesResultInterface.onError(Errormsg1);
            }

            @Override
            public void succ() {

                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(TYPE).build();

                billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (list == null || list.size() == 0) {

                                purchasesResultInterface.onError(Error1);
                                Utils.log("未找到查询订单" );
                                order("","queryPurchasesAsync","0","");
                            } else {
                                purchasesResultInterface.onBillingSetupFinished(list);
                                order("","queryPurchasesAsync","1","");
                            }


                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            Utils.log("查询订单出错" + billingResult.toString());
                            order("","queryPurchasesAsync","0","");
                            purchasesResultInterface.onError(Errormsg1);
                        } else {
                            order("","queryPurchasesAsync","0","");
                            purchasesResultInterface.onError(Error1);

                        }
                    }
                });
            }
        });
    }


    /**
     * 查询购买历史
     */
    public void queryPurchaseHistoryAsync(OnQurchasesHistoryList onQurchasesHistoryList) {
        // Same structure as queryPurchasesAsync, but over purchase history. On success, the
        // event's data field carries the record count, for example "3" for three records. A
        // connection failure is reported as Errormsg1; an empty list or a non-OK code is reported
        // as Error1.
        startConnection(new StartPlayInterface() {
            @Override
            public void fail(int i, String msg) {
                onQurchasesHistoryList.onError(Errormsg1);
                order("","queryPurchaseHistoryAsync","0","");
            }

            @Override
            public void succ() {

                QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                        QueryPurchaseHistoryParams.newBuilder()
                                .setProductType(TYPE)
                                .build();
                billingClient.queryPurchaseHistoryAsync(
                        queryPurchaseHistoryParams,
                        new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (list == null || list.size() == 0) {
                                        onQurchasesHistoryList.onError(Error1);
                                        Utils.log("提取交易失败" + billingResult.getDebugMessage());
                                        order("","queryPurchaseHistoryAsync","0","");
                                    } else {
                                        onQurchasesHistoryList.onPurchaseHistoryResponse(list);
                                        Utils.log("提取交易成功" );
                                        order(list.size()+"","queryPurchaseHistoryAsync","1","");
                                    }
                                } else {
                                    onQurchasesHistoryList.onError(Error1);
                                    Utils.log("提取交易失败" );
                                    order("","queryPurchaseHistoryAsync","0","");
                                }

                            }
                        });
            }
        });
    }

    private boolean PlayAf = false;

    /**
     * Snapshot of the error-store keys, taken each time queryPurchaseError runs.
     */
    String[] errorKeys;



    /**
     * If a record for productId is already stored, no purchase is started: the record is parsed
     * and handed to expend, so the caller can consume it first. The string "Nul" stands for no
     * stored record. Otherwise an empty error marker is written before connecting and stays until
     * the purchase listener clears it. If the flow is interrupted, queryPurchaseError then finds
     * this product and rebuilds its record from history.
     */
    private  void googlePlay(String productId, String accountId, Map<String, String> hashMaps, PlayInterface playInterface) {

        // isNull(Map) empties the previous purchase's map before adopting the new one, so no
        // parameters carry over between purchases.
        this.hashmap = isNull(hashMaps);
        ID = productId;
        // isNull(String) calls isEmpty on its argument, so accountId must not be null.
        aId = isNull(accountId);
        this.playInterface = playInterface;
        Utils.log("ID"+productId);
        // A null map is replaced only for the event below; lg_id is added only when the caller
        // supplied a map, and it lands in that same map that hashmap now refers to.
        if (hashMaps == null){
            hashMaps = new HashMap<>();
        }else {
            hashMaps.put("lg_id",productId);
        }

        order(productId,"activatePlay","0","", hashMaps);

        String StatsJson = MMKVUtils.getInstance().getPLaySku(productId);

        if (StatsJson.equals("Nul")) {

            order(productId,"activateGooglePlay","0","", hashMaps);
            MMKVUtils.getInstance().setError(productId,"");

            startConnection(new StartPlayInterface() {
                @Override
                public void fail(int i, String msg) {
                    playInterface.fail(i,msg);
                    Utils.log("支付"+msg+i );
                }

                @Override
                public void succ() {



                    // Product details are queried only after the connection reports succ, because
                    // queryProductDetails does not connect on its own.
                    queryProductDetails(productId, new QuerySkuDetailsInterface() {
                        @Override
                        public void fail(int i, String msg) {

                            playInterface.fail(i,msg);
                            Utils.log("查询"+msg+i );
                        }

                        @Override
                        public void succ(List<ProductDetails> list) {


                            Utils.log("查询成功");

                            // One billing flow is launched for each returned details entry.
                            for (ProductDetails skuDetails : list) {
                                Utils.log("查询发起");
                                launchBillingFlow(skuDetails);
                            }
                        }
                    });
                }
            });


        } else {
            // The event carries the stored record JSON in its stats field, and it is given an
            // empty extra map instead of hashMaps.
            LgPurchase lgPurchase = JSON.parseObject(StatsJson,LgPurchase.class);
            order(productId,"expendPlay",StatsJson,"",new HashMap<String,String>());
            playInterface.expend(lgPurchase);
        }


    }


    /**
     * @param productId   商品ID
     * @param param       订阅参数参数
     * @param accountId   用户唯一ID
     * @param playInterface
     */
    public void googleSubs(String productId, Map<String, String> param, String accountId, PlayInterface playInterface) {

        // playInterface is assigned here and again in googlePlay; TYPE is set to subs before the
        // connection and product query read it.
        this.playInterface = playInterface;
        TYPE = GOOGLESUBS;
        googlePlay(productId, accountId,param, playInterface);
    }

    /**
     * @param productId   商品ID
     * @param param       订阅参数参数
     * @param accountId   用户唯一ID
     * @param playInterface
     */
    public void googleInapp(String productId, Map<String, String> param, String accountId, PlayInterface playInterface) {

        // Sets the one-time product type so that the product query and the billing flow use in-app
        // products.
        this.playInterface = playInterface;
        TYPE = GOOGLEINAPP;

        googlePlay(productId, accountId,param, playInterface);
    }


    /**
     * Each wrapper below sets TYPE and then delegates. The type remains set for any later call
     * that reads TYPE without setting it.
     */
    public void queryPurchasesAsyncInapp(PurchasesResultInterface purchasesResultInterface) {
        TYPE = GOOGLEINAPP;
        queryPurchasesAsync(purchasesResultInterface);
    }

    public void queryPurchasesAsyncSubs(PurchasesResultInterface purchasesResultInterface) {
        TYPE = GOOGLESUBS;
        queryPurchasesAsync(purchasesResultInterface);
    }

    public void queryPurchaseHistoryAsyncInapp(OnQurchasesHistoryList onQurchasesHistoryList) {
        TYPE = GOOGLEINAPP;
        queryPurchaseHistoryAsync(onQurchasesHistoryList);
    }

    public void queryPurchaseHistoryAsyncSubs(OnQurchasesHistoryList onQurchasesHistoryList) {
        TYPE = GOOGLESUBS;
        queryPurchaseHistoryAsync(onQurchasesHistoryList);
    }


    public void querySkuDetailsInapp(String productId, QuerySkuDetailsInterface querySkuDetailsInterface) {
        TYPE = GOOGLEINAPP;
        queryProductDetails(productId, querySkuDetailsInterface);
    }

    public void querySkuDetailsSubs(String productId, QuerySkuDetailsInterface querySkuDetailsInterface) {
        TYPE = GOOGLESUBS;
        queryProductDetails(productId, querySkuDetailsInterface);
    }


    /**
     * Returns the argument unchanged in both branches; it only guards against nothing, since a
     * null argument throws at isEmpty.
     */
    private String isNull(String id){
        if(id.isEmpty()){
           return  "";
        }else {
            return id;
        }
    }

    /**
     * Clears the current hashmap field, not the argument, then returns the argument, or a new map
     * if it is null. When called with hashmap itself, as in the recovery path, the map is emptied
     * first and then that same, now empty, map is returned.
     */
    private Map isNull(Map<String,String> id){
        if (hashmap != null) {
            hashmap.clear();
        }
        if(id == null){
            return  new HashMap<>();
        }else {
            return id;
        }

    }

    /**
     * Set only by retryBillingServiceConnection after a successful setup.
     */
    boolean isConnectionEstablished = false;


    /**
     * Sends an order_info event with the four fields json, type, stats and token. The overload
     * below merges extra string parameters after these fields, so an extra key such as "type"
     * would replace the built-in value.
     */
    public void order(String data,String type,String stats,String token){
        Map<String,Object> map = new HashMap<>();
        map.put("json",data);
        map.put("type",type);
        map.put("stats",stats);
        map.put("token",token);
        AppsflyerInit.getInstance().event(GameConfig.getActivity(), map,"order_info");
    }

    public void order(String data,String type,String stats,String token,Map<String,String> map){
        Map<String,Object> mapA = new HashMap<>();
        mapA.put("json",data);
        mapA.put("type",type);
        mapA.put("stats",stats);
        mapA.put("token",token);
        mapA.putAll(map);
        AppsflyerInit.getInstance().event(GameConfig.getActivity(), mapA,"order_info");
    }


    /**
     * Calls onBillingSetupFinishedInterface.succ when setup returns OK and records the connection
     * in isConnectionEstablished.
     */
    private void retryBillingServiceConnection(OnBillingSetupFinishedInterface onBillingSetupFinishedInterface) {
        int num = 1;
        do {
            try {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            isConnectionEstablished = true;
                            onBillingSetupFinishedInterface.succ();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            } catch (Exception e) {
                ++num;
            }
        } while (num <= 3 && !isConnectionEstablished);
    }


    /**
     * When error markers exist, the in-app purchase history is fetched and error() runs for each
     * record. That call sets TYPE to inapp, so the open-purchase check started below also lists
     * in-app purchases. When no markers exist, that check uses whatever TYPE the last call left.
     * Both queries are asynchronous and run independently of each other.
     */
    public void queryPurchaseError(){
        Utils.log("开始检测异常订单");
        errorKeys = MMKVUtils.getInstance().getErrorMMKV().allKeys();

        if(errorKeys == null || errorKeys.length == 0){
            Utils.log("未找到异常");

        }else {
            Utils.log("异常订单数量"+errorKeys.length);
            queryPurchaseHistoryAsyncInapp(new OnQurchasesHistoryList() {
                @Override
                public void onPurchaseHistoryResponse(List<PurchaseHistoryRecord> list) {

                    for (int i = 0; i < list.size(); i++) {
                        PurchaseHistoryRecord purchase = list.get(i);
                        // Only the first product of each history record is checked against the
                        // error markers.
                        String productId = purchase.getProducts().get(0);
                        error(productId,purchase);
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }

        queryPurchasesAsync();
        LgPlayUtils.getInstance().skuPost();
    }

    /**
     * Acts only on products with an error marker. If no purchase record is stored, one is rebuilt
     * from the history record, stored, its marker cleared, and then acknowledged. If a record
     * already exists, only the marker is cleared, since the purchase listener already saved the
     * purchase.
     */
    private void error(String productId,PurchaseHistoryRecord purchase){
        String error = MMKVUtils.getInstance().getError(productId);
        if(error.equals("Nul")){
            return;
        }
        String pLaySku = MMKVUtils.getInstance().getPLaySku(productId);
        if(pLaySku.equals("Nul")){
            LgPurchase lgPurchase = LgPlayUtils.getInstance().purchaseHistoryRecordConvert(purchase,productId);
            MMKVUtils.getInstance().setPLaySku(productId,LgPlayUtils.getInstance().puracheJson(lgPurchase));
            MMKVUtils.getInstance().removeError(productId);
            acknowledgePurchase(lgPurchase.getPurchaseToken(),purchase.getOriginalJson(),lgPurchase);
            Utils.log("异常订单补充");

        }else {
            Utils.log("异常订单已有数据 删除异常配置");
            MMKVUtils.getInstance().removeError(productId);
        }
    }


    /**
     * Acknowledgement step used by the recovery path. On OK, the record is stored with stats 2
     * under getSkus() rather than ID, because ID may belong to a different, newer flow. A new
     * open-purchase check then runs. ITEM_NOT_OWNED removes the stored record, so the next
     * googlePlay for that product starts a fresh purchase; other codes are only logged.
     */
    public void acknowledgePurchase(String purchasesToken,String json,LgPurchase lgPurchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchasesToken).build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    order(json, "verification", "1", purchasesToken);
                    LgPurchase lgPurchaseA = LgPlayUtils.getInstance().setStats(lgPurchase, 2);
                    MMKVUtils.getInstance().setPLaySku(lgPurchaseA.getSkus(), LgPlayUtils.getInstance().puracheJson(lgPurchaseA));
                    Utils.log("验证异常订单成功");


                    queryPurchasesAsync();

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {

                    Utils.log("验证过期" + billingResult.getResponseCode());
                    order(json, "verification", "0", purchasesToken);
                    MMKVUtils.getInstance().removePlaySku(lgPurchase.getSkus());
                } else {
                    Utils.log("验证异常订单失败" + billingResult.getResponseCode());
                }


            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * For each open purchase, the expend store decides the path. If no failed-consumption entry
     * exists for the order ID, the stored record gains a missing order ID or package name from the
     * open purchase, and the purchase is re-reported to AppsFlyer. Otherwise, the stored record is
     * dropped and consumption is retried. Errors from the query are ignored.
     */
    private void queryPurchasesAsync() {
        queryPurchasesAsync(new PurchasesResultInterface() {
            @Override
            public void onBillingSetupFinished(List<Purchase> list) {
                for (int i = 0; i < list.size(); i++) {
                    Purchase pr = list.get(i);
                    String orderId = pr.getOrderId();
                    String expend = MMKVUtils.getInstance().getExpend(orderId);
                    if(expend.equals("Nul")){

                        Utils.log("检查订单完整性");

                            String Sku = pr.getProducts().get(0);
                            String pLaySku = MMKVUtils.getInstance().getPLaySku(Sku);
                            LgPurchase lgPurchase = LgPlayUtils.getInstance().jsonPurache(pLaySku);
                            // A record counts as incomplete when either its order ID or its
                            // package name is null or empty. Rebuilt history records can lack
                            // both, because they are created from PurchaseHistoryRecord data.
                            if(lgPurchase.getOrderId()==null||lgPurchase.getPackageName()==null||
                                    lgPurchase.getOrderId().equals("")||lgPurchase.getPackageName().equals("")){
                                Utils.log("补充订单完整性");
                                LgPurchase lgPurchaseA = LgPlayUtils.getInstance().purchaseHistoryRecordConvert(lgPurchase,pr.getAccountIdentifiers().getObfuscatedAccountId(),pr.getOrderId(),pr.getPackageName());
                                MMKVUtils.getInstance().setPLaySku(Sku,LgPlayUtils.getInstance().puracheJson(lgPurchaseA));
                            }

                        String userId = LoginUtils.getInstance().getUser();

                        // The shared map is emptied before the recovery tags are added, so
                        // parameters from the last purchase are not re-sent. REVENUE "0" passes
                        // the non-empty check in appsflyerPurchase, and lg_type "error" marks the
                        // event as a recovered order.
                        hashmap = isNull(hashmap);
                        hashmap.put(REVENUE,"0");
                        hashmap.put("lg_type","error");
                        hashmap.put("lg_user",userId);
                        appsflyerPurchase(pr);
                    }else {
                        Utils.log("处理消耗失败订单"+pr.getProducts().get(0));
                        MMKVUtils.getInstance().removePlaySku(pr.getProducts().get(0));
                        handlePurchaseGpa(pr.getPurchaseToken(),pr.getOrderId());

                    }

                }


            }

            @Override
            public void onError(String s) {

            }
        });
    }


    /**
     * Retries a consumption that failed in handlePurchase. On success, the expend entry keyed by
     * the order ID gpa is removed, so later scans stop retrying it. On failure, the entry stays,
     * and the next scan tries again.
     */
    public void handlePurchaseGpa(String purchaseToken,String gpa) {

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    order("","consumption","1",s);
                    Utils.log("消耗成功" );
                    Utils.log("处理异常消耗成功");
                    MMKVUtils.getInstance().removeExpend(gpa);

                } else {
                    Utils.log("处理异常消耗失败");
                    order("","consumption","0",s);
                    Utils.log("消耗失败"+billingResult.getDebugMessage() );
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }




    /**
     * Public entry point for the recovery scan described in queryPurchaseError.
     */
    public void startInspect() {
        queryPurchaseError();
    }

    /**
     * With the default true, success is reported as soon as the purchase update arrives. With
     * false, reporting waits for the acknowledgement result in handleacknowledgePurchase.
     */
    private boolean verifyResult = true;

    public boolean isVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(boolean verifyResult) {
        this.verifyResult = verifyResult;
    }
}
