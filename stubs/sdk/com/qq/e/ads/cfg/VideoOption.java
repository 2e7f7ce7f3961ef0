// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        /**
         * Every setting is dropped here, unlike the GDT VideoOption, which keeps them for its
         * player.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
