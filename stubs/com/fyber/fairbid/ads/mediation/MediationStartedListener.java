// Stand-in for FairBid's listener of mediated networks starting.
package com.fyber.fairbid.ads.mediation;

public interface MediationStartedListener {
    void onNetworkStarted(MediatedNetwork network);

    void onNetworkFailedToStart(MediatedNetwork network, String errorMessage);
}
