/*
 * Holds seven event counters for one ad category and server. It converts them to and from a flat
 * JSON object for storage and formats them as a two-line report for logging. JSON errors in parse
 * are swallowed, so any key that is missing or unreadable stays 0. adType and testServer come from
 * the caller, not from the JSON. toJson writes the same seven keys that parse reads, so saved
 * counts load back unchanged.
 */
package app.ad.stats;

import app.util.StringUtils;

import com.to.base.common.TLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatData {
    public int showTimes; //展示条数
    public int clickTimes; //点击次数
    public int startDownloadTimes; //开始下载次数
    public int downloadFinishTimes;//完成下载次数
    public int installFinishTimes;//安装完成次数
    public int activeTimes;//激活完成次数
    public int submitTaskTimes;//上报次数

    public int adType;//广告类型
    public boolean testServer;//服务器

    public static AdStatData parse(String json, int adType, boolean testServer) {
        AdStatData adStatData = new AdStatData();
        try {
            // For example, {"clickTimes":3} sets clickTimes to 3 and leaves the other six counts
            // at 0.
            JSONObject jsonObject = new JSONObject(json);
            adStatData.showTimes = jsonObject.optInt("showTimes");
            adStatData.clickTimes = jsonObject.optInt("clickTimes");
            adStatData.startDownloadTimes = jsonObject.optInt("startDownloadTimes");
            adStatData.downloadFinishTimes = jsonObject.optInt("downloadFinishTimes");
            adStatData.installFinishTimes = jsonObject.optInt("installFinishTimes");
            adStatData.activeTimes = jsonObject.optInt("activeTimes");
            adStatData.submitTaskTimes = jsonObject.optInt("submitTaskTimes");
        } catch (JSONException e) {
        }
        // These are set after the try, so even a failed parse keeps its category and server.
        adStatData.adType = adType;
        adStatData.testServer = testServer;

        return adStatData;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("showTimes", showTimes);
            jsonObject.put("clickTimes", clickTimes);
            jsonObject.put("startDownloadTimes", startDownloadTimes);
            jsonObject.put("downloadFinishTimes", downloadFinishTimes);
            jsonObject.put("installFinishTimes", installFinishTimes);
            jsonObject.put("activeTimes", activeTimes);
            jsonObject.put("submitTaskTimes", submitTaskTimes);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public String toLogString() {
        // Returns null when logging is off, so callers must skip null results.
        if (!TLog.IS_SHOW_LOG) {
            return null;
        }

        // This also returns null when every count except submitTaskTimes is 0 or less, so a set
        // with only submits is not reported.
        if (showTimes <= 0 && clickTimes <= 0 && startDownloadTimes <= 0 && downloadFinishTimes <= 0 && installFinishTimes <= 0 && activeTimes <= 0) {
            return null;
        }

        // Any adType other than 2 is labelled as video. The collector builds download sets with
        // type 2 and video sets with type 1.
        String statData =
                StringUtils.newBuilder("服务器：").append(testServer ? "测试服" : "正式服").toString()
                        + " | " + StringUtils.newBuilder("广告类型：")
                        .append(adType == 2 ? "下载广告" : "视频广告")
                        .toString() + "\n"

                        + StringUtils.newBuilder("展示次数：").append(showTimes).toString()
                        + " | " + StringUtils.newBuilder("点击次数：").append(clickTimes).toString()
                        + " | " + StringUtils.newBuilder("开始下载次数：").append(startDownloadTimes).toString()
                        + " | " + StringUtils.newBuilder("下载完成次数：").append(downloadFinishTimes).toString()
                        + " | " + StringUtils.newBuilder("安装成功次数：").append(installFinishTimes).toString()
                        + " | " + StringUtils.newBuilder("激活成功次数：").append(activeTimes).toString()
                        + " | " + StringUtils.newBuilder("上报成功次数：").append(submitTaskTimes).toString();
        return statData;
    }

}
