// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String appName;
    private final boolean useTextureView;
    private final int titleBarTheme;
    private final boolean allowShowNotify;
    private final boolean allowShowPageWhenScreenLock;
    private final boolean debug;
    private final int[] directDownloadNetworkType;
    private final boolean supportMultiProcess;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        useTextureView = b.useTextureView;
        titleBarTheme = b.titleBarTheme;
        allowShowNotify = b.allowShowNotify;
        allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock;
        debug = b.debug;
        directDownloadNetworkType = b.directDownloadNetworkType;
        supportMultiProcess = b.supportMultiProcess;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public int getTitleBarTheme() {
        return titleBarTheme;
    }

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public boolean isDebug() {
        return debug;
    }

    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType.clone();
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private int[] directDownloadNetworkType = new int[0];
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            this.allowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types == null ? new int[0] : types.clone();
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
