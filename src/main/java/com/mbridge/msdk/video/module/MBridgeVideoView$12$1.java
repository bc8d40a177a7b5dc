/*
 * Handles a click delivered to onNoDoubleClick by recording whether the clicked view was a
 * TextView, then either calling one enclosing-view accessor when the reward template mode is 902
 * or passing "video_play_click" to another.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a_2;

final class MBridgeVideoView$12$1 extends a_2 {
    
    final MBridgeVideoView$12 parent;

    MBridgeVideoView$12$1(final MBridgeVideoView$12 this$1) {
        super();
        parent = this$1;
    }
    
    @Override
    protected final void onNoDoubleClick(final View view) {
        // A null view fails this instanceof check, so it is recorded as source 2, like any
        // non-TextView.
        if (view instanceof TextView) {
            parent.this$0.b_3.setTriggerClickSource(1);
        }
        else {
            parent.this$0.b_3.setTriggerClickSource(2);
        }
        if (parent.this$0.b_3.getRewardTemplateMode() != null && parent.this$0.b_3.getRewardTemplateMode().f() == 902) {
            MBridgeVideoView.access$53400(parent.this$0);
        }
        else {
            MBridgeVideoView.access$53500(parent.this$0, "video_play_click");
        }
    }
}
