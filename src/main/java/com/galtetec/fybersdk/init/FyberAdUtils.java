/*
 * Singleton over FairBid's static Rewarded and Interstitial calls: availability checks, requests
 * and shows by placement id. FairBid takes one listener per ad kind, so init registers one of
 * each, and every show stores its callback in a field those listeners read. The latest show of a
 * kind therefore receives all later events of that kind. init must have run, and a show must have
 * stored a callback, before FairBid fires any event, or the listener calls a null callback.
 */
package com.galtetec.fybersdk.init;

import android.app.Activity;
import android.util.Log;

import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.InterstitialListener;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.RewardedListener;
import com.galtetec.fybersdk.callBack.AdInterstitialCallBack;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;

/**
 * FairBid's placement calls for one placement id. The listeners set in init hand their events to
 * the callback of the show in progress.
 */
public class FyberAdUtils {
    private static FyberAdUtils fyberAdUtils;
    /**
     * Guards init so the listeners are registered at most once for this instance.
     */
    private boolean listenersSet;
    /**
     * Replaced by each showRewarded call, so events that arrive after a newer show go to the newer
     * callback.
     */
    private AdRewardedCallBack rewardedCallBack;
    private AdInterstitialCallBack interstitialCallBack;

    public static FyberAdUtils getInstance() {
        if (fyberAdUtils == null) {
            fyberAdUtils = new FyberAdUtils();
        }
        return fyberAdUtils;
    }

    /**
     * Sets FairBid's rewarded and interstitial listeners; later calls change nothing.
     */
    public void init() {
        if (listenersSet) {
            return;
        }
        listenersSet = true;
        Rewarded.setRewardedListener(new RewardedListener() {
            @Override
            public void onShow(String placementId) {
                rewardedCallBack.onShow();
            }

            @Override
            public void onCompletion(String placementId, boolean userRewarded) {
                // A completion with userRewarded false is not passed on; only an earned reward
                // calls onReward.
                if (userRewarded) {
                    rewardedCallBack.onReward();
                }
            }

            @Override
            public void onHide(String placementId) {
                rewardedCallBack.onClose();
            }

            @Override
            public void onShowFailure(String placementId) {
                rewardedCallBack.onShowError("rewarded " + placementId + " failed to show");
            }
        });
        Interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onShow(String placementId) {
                interstitialCallBack.onShow();
            }

            @Override
            public void onHide(String placementId) {
                interstitialCallBack.onClose();
            }

            @Override
            public void onShowFailure(String placementId) {
                interstitialCallBack.onShowAdError("interstitial " + placementId + " failed to show");
            }
        });
    }

    public boolean queryRewarded(String id) {
        return Rewarded.isAvailable(id);
    }

    public boolean queryInterstitial(String id) {
        return Interstitial.isAvailable(id);
    }

    public void loadRewarded(String id) {
        Log.e("fyber", "request rewarded " + id);
        Rewarded.request(id);
    }

    public void loadInterstitial(String id) {
        Log.e("fyber", "request interstitial " + id);
        Interstitial.request(id);
    }

    public void showRewarded(String id, Activity activity, AdRewardedCallBack callBack) {
        // Stored first so that it is in place for any event the show call triggers.
        rewardedCallBack = callBack;
        Rewarded.show(id, activity);
    }

    public void showInterstitial(String id, Activity activity, AdInterstitialCallBack callBack) {
        interstitialCallBack = callBack;
        Interstitial.show(id, activity);
    }
}
