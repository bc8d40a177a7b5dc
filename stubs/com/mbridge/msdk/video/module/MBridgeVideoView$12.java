// Stand-in for the Mintegral video view's listener that owns the click handler.
package com.mbridge.msdk.video.module;

public class MBridgeVideoView$12 {
    final MBridgeVideoView this$0;

    public MBridgeVideoView$12(MBridgeVideoView view) {
        this$0 = view;
    }
}
