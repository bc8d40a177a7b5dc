// Stand-in for FairBid's mediated ad networks: the stand-in mediates one network of its own.
package com.fyber.fairbid.ads.mediation;

public enum MediatedNetwork {
    LOCAL
}
