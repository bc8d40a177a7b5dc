/*
 * Holds one store purchase as a mutable bean: quantity, time in epoch milliseconds, account ID,
 * payload, order ID, package, token, product string, status, raw order JSON and a user ID. Values
 * are filled either by the nine-argument constructor or by setters. Nothing here checks or
 * converts the values.
 */
package com.galtetec.googleplaysdk.bean;

public class LgPurchase {
    //购买数量
    private int quantity;

    //用户购买订单的时间，该值采用自纪元（1970 年 1 月 1 日）以来的毫秒数表示时间
    private long purchaseTime;

    //混淆账号id
    private String obfuscatedAccountId;

    //开发者指定的字符串，其中包含有关买方购买此商品的补充信息
    private String developerPayload;

    //唯一的订单标识符，该标识符对应于向购买者收取的 Google Play 订单收据
    private String orderId;

    //购买此商品的软件包的名称。
    private String packageName;

    //标识已售商品并跟踪用户权利的令牌
    private String purchaseToken;

    /**
     * Product identifier as a single string, set by the full constructor or by setSkus.
     */
    private String skus;

    //购买状态
    private int stats;

    //原始订单信息
    private String orderJson;

    //uid
    private String uid;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSkus() {
        return skus;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    /**
     * Leaves the numbers at 0 and every string null, for filling through setters.
     */
    public LgPurchase() { }

    /**
     * Sets every field except orderJson and uid, which stay null until their own setters run.
     */
    public LgPurchase(int quantity, long purchaseTime, String obfuscatedAccountId, String developerPayload, String orderId, String packageName, String purchaseToken, String skus, int stats) {
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.skus = skus;
        this.stats = stats;
    }


    /**
     * Replaces a null uid with "". An empty uid is set to "" again, and any other value is kept,
     * so after this call getUid never returns null.
     */
    public void setUid(){
        if (getUid() == null || "".equals(getUid())){
            setUid("");
        }
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
