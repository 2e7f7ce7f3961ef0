// Stand-in for the AppLog attribution SDK (com.bytedance.applog): holds its settings; sends nothing.
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    /**
     * Both setters ignore their argument here, unlike AppLog.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
