// Stand-in for FairBid's rewarded placements: a requested placement is available at once; showing
// it reports show, completion with the reward and hide, and uses it up; showing a placement that
// isn't available reports a show failure.
package com.fyber.fairbid.ads;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static final Set<String> available = Collections.synchronizedSet(new HashSet<>());
    private static RewardedListener listener;

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void request(String placementId) {
        available.add(placementId);
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static void show(String placementId, Activity activity) {
        if (!available.remove(placementId)) {
            listener.onShowFailure(placementId);
            return;
        }
        listener.onShow(placementId);
        listener.onCompletion(placementId, true);
        listener.onHide(placementId);
    }
}
