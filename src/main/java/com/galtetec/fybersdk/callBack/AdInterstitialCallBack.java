package com.galtetec.fybersdk.callBack;

/**
 * Events of one interstitial show: onShow, onClose; or onShowAdError with the reason when nothing
 * could be shown.
 */
public interface AdInterstitialCallBack {
    void onShow();

    void onClose();

    void onShowAdError(String s);
}
