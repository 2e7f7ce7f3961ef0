// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final String rewardName;
    private final int rewardAmount;
    private final int adCount;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        adCount = b.adCount;
        expressViewAcceptedWidth = b.expressViewAcceptedWidth;
        expressViewAcceptedHeight = b.expressViewAcceptedHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;
        private int adCount = 1;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * The deep-link flag is dropped in this stub; Pangle's AdSlot keeps it and reports it
         * through isSupportDeepLink.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        /**
         * User id, media extra, orientation and native ad type are dropped here too, while
         * Pangle's AdSlot stores each one for its own getter.
         */
        public Builder setUserID(String userID) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressViewAcceptedWidth = widthDp;
            this.expressViewAcceptedHeight = heightDp;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
