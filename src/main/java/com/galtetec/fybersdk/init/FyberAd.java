/*
 * Singleton facade over FyberAdUtils that picks the placement to use. Each query or show walks the
 * id list that FyberInit holds for that ad kind and takes the first placement FairBid reports as
 * available. When none is ready, a show reports that straight to the callback and calls FairBid
 * not at all; otherwise it hands the callback to FyberAdUtils, whose listeners deliver the later
 * events.
 */
package com.galtetec.fybersdk.init;

import com.galtetec.fybersdk.callBack.AdInterstitialCallBack;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;

import java.util.List;

/**
 * The game's ad calls: they work on the first ready placement among FyberInit's ids of that kind.
 */
public class FyberAd {
    private static FyberAd fyberAd;

    public static FyberAd getInstance() {
        if (fyberAd == null) {
            fyberAd = new FyberAd();
        }
        return fyberAd;
    }

    public boolean queryRewarded() {
        return readyId(FyberInit.getInstance().getRewardedAdList(), true) != null;
    }

    public boolean queryInterstitial() {
        return readyId(FyberInit.getInstance().getIsInterstitialAdList(), false) != null;
    }

    public void showRewarded(AdRewardedCallBack callBack) {
        String id = readyId(FyberInit.getInstance().getRewardedAdList(), true);
        // The error arrives synchronously, before this method returns, on the caller's own thread.
        if (id == null) {
            callBack.onShowError("no rewarded ad ready");
            return;
        }
        FyberAdUtils.getInstance().showRewarded(id, FyberInit.getInstance().getActivity(), callBack);
    }

    public void showInterstitial(AdInterstitialCallBack callBack) {
        String id = readyId(FyberInit.getInstance().getIsInterstitialAdList(), false);
        if (id == null) {
            callBack.onShowAdError("no interstitial ad ready");
            return;
        }
        FyberAdUtils.getInstance().showInterstitial(id, FyberInit.getInstance().getActivity(), callBack);
    }

    /**
     * The first id of the list with an ad ready, or null (also for a list not made yet).
     */
    private String readyId(List<String> ids, boolean rewarded) {
        if (ids != null) {
            for (String id : ids) {
                // The rewarded flag picks which FairBid check runs. With ids [a, b] where only b
                // is loaded, a is checked first and fails, then b is returned.
                if (rewarded ? FyberAdUtils.getInstance().queryRewarded(id)
                        : FyberAdUtils.getInstance().queryInterstitial(id)) {
                    return id;
                }
            }
        }
        return null;
    }
}
