// Stand-in for the Mintegral video SDK's campaign: the click source and reward template mode that
// the video view's click handler reads and sets.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
    public static class RewardTemplateMode {
        private final int mode;

        public RewardTemplateMode(int mode) {
            this.mode = mode;
        }

        public int f() {
            return mode;
        }
    }

    public int triggerClickSource;
    public RewardTemplateMode rewardTemplateMode;

    public void setTriggerClickSource(int source) {
        triggerClickSource = source;
    }

    public RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }
}
