// Stand-in for the Mintegral video view: its campaign, and the two static access methods that the
// click handler calls, which record what they were asked.
package com.mbridge.msdk.video.module;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

public class MBridgeVideoView {
    public CampaignEx b_3 = new CampaignEx();
    /** Each access call, as "53400" or "53500 " and its argument. */
    public final List<String> calls = new ArrayList<>();

    public static void access$53400(MBridgeVideoView view) {
        view.calls.add("53400");
    }

    public static void access$53500(MBridgeVideoView view, String event) {
        view.calls.add("53500 " + event);
    }
}
