/*
 * Checks MBridgeVideoView's click listener under Robolectric: the kind of view clicked and the
 * campaign's reward template mode decide triggerClickSource and the calls recorded on the view.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewClickTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clickSourceAndTemplateModeChooseTheAction() {
        MBridgeVideoView view = new MBridgeVideoView();
        MBridgeVideoView$12$1 click = new MBridgeVideoView$12$1(new MBridgeVideoView$12(view));

        // A TextView click sets source 1; a second click on the same listener leaves it unchanged.
        click.onClick(new TextView(context));
        assertEquals(1, view.b_3.triggerClickSource);
        click.onClick(new View(context));
        assertEquals("a second click at once is ignored", 1, view.b_3.triggerClickSource);

        view.b_3.rewardTemplateMode = new CampaignEx.RewardTemplateMode(902);
        // Each later case builds a fresh listener, so the ignored repeat click cannot affect it.
        new MBridgeVideoView$12$1(new MBridgeVideoView$12(view)).onClick(new View(context));
        assertEquals(2, view.b_3.triggerClickSource);

        view.b_3.rewardTemplateMode = new CampaignEx.RewardTemplateMode(903);
        new MBridgeVideoView$12$1(new MBridgeVideoView$12(view)).onClick(new View(context));
        // The list records, in order, what the handled clicks called on the view; mode 903 is
        // checked only through it.
        assertEquals(List.of("53500 video_play_click", "53400", "53500 video_play_click"), view.calls);
    }
}
