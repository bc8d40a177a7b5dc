// Stand-in for FairBid's listener of rewarded shows.
package com.fyber.fairbid.ads;

public interface RewardedListener {
    void onShow(String placementId);

    void onCompletion(String placementId, boolean userRewarded);

    void onHide(String placementId);

    void onShowFailure(String placementId);
}
