/*
 * Plain data holder whose field initializers are the values used until a fetched config replaces
 * them. fastjson creates the object with the no-argument constructor and sets only the fields
 * present in the JSON, so any missing field keeps its value here.
 */
package sdk.core.base.config;

/**
 * The behaviour config fetched by AdConfigManager; the field values here are the offline defaults.
 */
public class AdConfig {
    public int reserveChancePercent = 50;
    public boolean videoClickEnabled = true;
    public boolean newClickEnabled = false;
    public boolean centerCoinEnabled = true;
    public boolean keepUnusedAd = true;
    public int reserveAdCountPerDay = 3;
    public boolean autoActivate = false;
    public String reserveTitleFormat = "再领%d%s";
    public String reserveSubtitle = "安装并打开应用即可领取";
    public String reserveTextFormat = "+%d";
    public String styleWeights = "1;1;1;1";
    public String iconUrl = "";
    public boolean floatingSwitch = false;
    public boolean videoClickable = true;
    public boolean coinVideoGuideFinger = true;
    public int floatingButtonCloseTiming = 0;
}
