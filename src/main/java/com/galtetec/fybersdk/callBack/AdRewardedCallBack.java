package com.galtetec.fybersdk.callBack;

/**
 * Events of one rewarded show: onShow, onReward when the user earned it, onClose; or onShowError
 * with the reason when nothing could be shown.
 */
public interface AdRewardedCallBack {
    void onShow();

    void onReward();

    void onClose();

    void onShowError(String s);
}
