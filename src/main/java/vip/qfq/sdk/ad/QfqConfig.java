/*
 * Holds the SDK initialization values. The private constructor makes the nested Builder's build
 * the only way to get an instance, and once built it offers getters only.
 */
package vip.qfq.sdk.ad;

/**
 * sdk 初始化配置
 *
 */
public class QfqConfig {
    private String appId;
    private String appChannel;
    private String appSecret;
    private String appName;
    private boolean isDebug;

    /**
     * Private so that every instance is filled only by Builder.build.
     */
    private QfqConfig() {
    }

    public String getAppId() {
        return appId;
    }



    public String getAppSecret() {
        return appSecret;
    }


    public String getAppChannel() {
        return appChannel;
    }


    public boolean isDebug() {
        return isDebug;
    }



    public String getAppName() {
        return appName;
    }


    public static class Builder {
        private String appId;
        private String appSecret;
        private String appName;
        /**
         * Channel defaults to "10000" when appChannel is never called; the other strings stay null
         * and isDebug stays false.
         */
        private String appChannel = "10000";

        private boolean isDebug;

        /**
         * 设置appID
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置secret
         */
        public Builder secret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 是否是debug模式，上线请设置为false
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 渠道名称 可不设
         */
        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }


        /**
         * 应用名称
         */
        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }


        /**
         * Copies the builder's current values into a new instance, so later builder calls leave
         * configs already built unchanged. No value is validated here, so an unset appId passes
         * through as null.
         */
        public QfqConfig build() {
            QfqConfig config = new QfqConfig();
            config.appId = appId;
            config.appChannel = appChannel;
            config.appSecret = appSecret;
            config.isDebug = isDebug;
            config.appName = appName;

            return config;
        }

    }


}
