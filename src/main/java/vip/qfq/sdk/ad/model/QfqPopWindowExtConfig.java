/*
 * QfqPopWindowExtConfig holds the same reward pop-up values as QfqPopWindowConfig plus an int
 * icon. It is a separate class, not a subclass, so a QfqPopWindowConfig cannot be passed where
 * this type is expected. Values have to be copied over field by field, and all of them can be
 * changed later through setters.
 */
package vip.qfq.sdk.ad.model;

public class QfqPopWindowExtConfig {
    //图标
    private int icon;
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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * icon comes first, then the same sequence as QfqPopWindowConfig's constructor. The adjacent
     * String parameters can be swapped without a compile error, so callers must keep this exact
     * order.
     */
    public QfqPopWindowExtConfig(int icon, String title, String adCode, int multipleCount, String text, String rewardCount, String rewardUnit) {
        this.icon = icon;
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
