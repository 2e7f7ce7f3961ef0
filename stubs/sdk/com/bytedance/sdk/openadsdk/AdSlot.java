// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final boolean supportDeepLink;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final String rewardName;
    private final int rewardAmount;
    private final String userID;
    private final String mediaExtra;
    private final int orientation;
    private final int adCount;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        imgAcceptedWidth = b.imgAcceptedWidth;
        imgAcceptedHeight = b.imgAcceptedHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        userID = b.userID;
        mediaExtra = b.mediaExtra;
        orientation = b.orientation;
        adCount = b.adCount;
        expressViewAcceptedWidth = b.expressViewAcceptedWidth;
        expressViewAcceptedHeight = b.expressViewAcceptedHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getUserID() {
        return userID;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public int getOrientation() {
        return orientation;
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
        private boolean supportDeepLink;
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        private String rewardName;
        private int rewardAmount;
        private String userID;
        private String mediaExtra;
        private int orientation;
        private int adCount = 1;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imgAcceptedWidth = width;
            this.imgAcceptedHeight = height;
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

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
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
