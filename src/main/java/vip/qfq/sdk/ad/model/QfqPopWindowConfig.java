/*
 * QfqPopWindowConfig is a mutable holder for a reward pop-up: title, ad code, multiplier, reward
 * text, reward count and reward unit. All six are set at construction and can be changed through
 * setters. rewardCount is kept as a String, so no numeric check or arithmetic happens here.
 */
package vip.qfq.sdk.ad.model;

public class QfqPopWindowConfig {
    //标题
    private String title;
    //倍数
    private int multipleCount;
    //奖励文字
    private String text;
    //奖励数目
    private String rewardCount;
    //奖励单位
    private String rewardUnit;
    //adCode
    private String adCode;

    /**
     * Argument order (title, adCode, multipleCount, text, rewardCount, rewardUnit) differs from
     * field order, and five of the six are Strings. Swapping two String arguments still compiles,
     * so check the order at each call.
     */
    public QfqPopWindowConfig(String title, String adCode, int multipleCount, String text, String rewardCount, String rewardUnit) {
        this.title = title;
        this.adCode = adCode;
        this.multipleCount = multipleCount;
        this.text = text;
        this.rewardCount = rewardCount;
        this.rewardUnit = rewardUnit;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getMultipleCount() {
        return multipleCount;
    }

    public void setMultipleCount(int multipleCount) {
        this.multipleCount = multipleCount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
