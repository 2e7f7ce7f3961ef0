/*
 * Plain settings object read during SDK init, with a Builder that gathers the same seven values
 * and copies them into a new instance. appKey defaults to an empty string in a directly
 * constructed config, but to null from a Builder whose appKey was never set; ToSdk.init treats
 * both as missing.
 */
package com.to.tosdk;

import android.support.annotation.DrawableRes;

public class ToSdkConfig {
    public String appKey = "";
    public boolean useTestServer = false;
    public boolean logEnable = false;

    @DrawableRes
    public int coinIconRes;
    /**
     * A null or empty coinText keeps the resource default; deviceId and coinTransfer together
     * decide needTransferCoin.
     */
    public String coinText;
    public String deviceId;
    public boolean coinTransfer;

    public static class Builder {
        public String appKey;
        public boolean useTestServer;
        public boolean logEnable;
        @DrawableRes
        public int coinIconRes;
        public String coinText;
        public String deviceId;
        public boolean coinTransfer;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder useTestServer(boolean useTestServer) {
            this.useTestServer = useTestServer;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder coinIcon(@DrawableRes int res) {
            this.coinIconRes = res;
            return this;
        }

        public Builder coinText(String coinText) {
            this.coinText = coinText;
            return this;
        }

        public Builder deviceId(String id) {
            this.deviceId = id;
            return this;
        }

        public Builder coinTransfer(boolean coinTransfer) {
            this.coinTransfer = coinTransfer;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can produce several; the coinIcon setter
         * is what fills coinIconRes.
         */
        public ToSdkConfig build() {
            ToSdkConfig config = new ToSdkConfig();
            config.appKey = appKey;
            config.logEnable = logEnable;
            config.useTestServer = useTestServer;
            config.deviceId = deviceId;
            config.coinIconRes = coinIconRes;
            config.coinText = coinText;
            config.coinTransfer = coinTransfer;
            return config;
        }
    }


}
