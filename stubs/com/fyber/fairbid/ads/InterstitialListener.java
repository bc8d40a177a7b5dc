// Stand-in for FairBid's listener of interstitial shows.
package com.fyber.fairbid.ads;

public interface InterstitialListener {
    void onShow(String placementId);

    void onHide(String placementId);

    void onShowFailure(String placementId);
}
