/*
 * QfqAdInfo is a serializable, mutable value describing one ad by adId, channel and renderType.
 * All three are set in the only constructor and can be changed through setters. AdReport.fromSlot
 * reads adId and channel from it.
 */
package vip.qfq.sdk.ad.model;

import java.io.Serializable;

public class QfqAdInfo implements Serializable {
    /*
    渲染类型
     */
    private int renderType;
    /*
    广告id
     */
    private String adId;
    /*
    渠道
     */
    private String channel;

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * The only constructor, so every instance starts with all three values given by the caller.
     */
    public QfqAdInfo(String adId, String channel, int renderType) {
        this.adId = adId;
        this.channel = channel;
        this.renderType = renderType;
    }
}
