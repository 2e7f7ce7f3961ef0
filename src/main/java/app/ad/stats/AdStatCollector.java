/*
 * Keeps four ad statistic sets: video and download counts, each for the test and production
 * servers. They are loaded from one SharedPreferences file when the single instance is built and
 * saved after each update. Ad types 1 and 3 map to the video sets and types 2, 4, 5 and 6 to the
 * download sets. ToSdkAd.sIsTestServer picks test or production on every call. Each record method
 * bumps one counter of the chosen set and then calls saveAndLog, which stores that set and logs
 * all four.
 */
package app.ad.stats;

import app.util.StringUtils;
import app.common.SharedPrefsHelper;
import app.sdk.common.stat.AdStatReporter;

import com.tmsdk.TMSDKContext;
import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdStatCollector {
    //激活展示统计
    public AdStatData testVideoStat;// 测试视频活动
    public AdStatData testDownloadStat;//测试下载活动
    public AdStatData videoStat;//视频活动
    public AdStatData downloadStat;//下载活动

    private AdStatCollector() {
        // Field initializers run before the constructor body, so prefs is already open here even
        // though it is declared below.
        String statJson = prefs.preferences.getString("to_sdk_video_ad_stat_data", "");
        String testStatJson = prefs.preferences.getString("to_sdk_test_video_ad_stat_data", "");
        String downloadStatJson = prefs.preferences.getString("to_sdk_download_ad_stat_data", "");
        String testDownloadStatJson = prefs.preferences.getString("to_sdk_test_download_ad_stat_data", "");
        // A missing key yields the "" default, which is not valid JSON, so parse returns a set
        // with every count at 0.
        videoStat = AdStatData.parse(statJson, 1, false);
        testVideoStat = AdStatData.parse(testStatJson, 1, true);
        downloadStat = AdStatData.parse(downloadStatJson, 2, false);
        testDownloadStat = AdStatData.parse(testDownloadStatJson, 2, true);
    }

    public SharedPrefsHelper prefs = SharedPrefsHelper.open("to_sdk_data_collector_name");

    public final void saveAndLog(int adType) {
        // The first save stamps the collection start time. A value of 0 means it is unset, and
        // later calls keep the stored time.
        if (prefs.preferences.getLong("to_sdk_collect_start_time", 0L) == 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            prefs.edit().putLong("to_sdk_collect_start_time", currentTimeMillis).commit();
        }

        // Only the set chosen by adType and the server flag is written. Any other type, such as 7,
        // skips the write but still logs.
        switch (adType) {
            case 1:
            case 3:
                if (ToSdkAd.sIsTestServer) {
                    //测试服
                    prefs.edit().putString("to_sdk_test_video_ad_stat_data", testVideoStat.toJson()).apply();
                } else {
                    prefs.edit().putString("to_sdk_video_ad_stat_data", videoStat.toJson()).apply();
                }
                break;

            case 2:
            case 4:
            case 5:
            case 6:
                if (ToSdkAd.sIsTestServer) {
                    prefs.edit().putString("to_sdk_test_download_ad_stat_data", testDownloadStat.toJson()).apply();
                } else {
                    prefs.edit().putString("to_sdk_download_ad_stat_data", downloadStat.toJson()).apply();
                }
                break;
        }

        // toLogString returns null when logging is off or a set has no counted events, and such
        // sets are left out of the report.
        String downStatString = downloadStat.toLogString();
        String testDownStatString = testDownloadStat.toLogString();
        String videoStatString = videoStat.toLogString();
        String testVideoStatString = testVideoStat.toLogString();
        long startTime = prefs.readLong("to_sdk_collect_start_time");

        StringBuilder sb = StringUtils.newBuilder("\n-------------------------------------------------------------------------------------\n");
        sb.append(StringUtils.newBuilder("guid:").append(TMSDKContext.getGUID()).append("\n").toString());
        sb.append("appKey:" + AdStatReporter.appKey + "\n");
        sb.append("时间:" + formatTime(startTime) + " - " + formatTime(System.currentTimeMillis()));
        sb.append("\n-------------------------------------------------------------------------------------\n");
        if (downStatString != null) {
            sb.append(downStatString);
            sb.append("\n-------------------------------------------------------------------------------------\n");
        }
        if (testDownStatString != null) {
            sb.append(testDownStatString);
            sb.append("\n-------------------------------------------------------------------------------------\n");
        }
        if (videoStatString != null) {
            sb.append(videoStatString);
            sb.append("\n-------------------------------------------------------------------------------------\n");
        }
        if (testVideoStatString != null) {
            sb.append(testVideoStatString);
            sb.append("\n-------------------------------------------------------------------------------------\n");
        }
        TLog.i("ToSdkAd", sb.toString());
    }

    /**
     * Uses the same type mapping as saveAndLog. An unknown type falls back to the production video
     * set whatever the server flag says.
     */
    public final AdStatData statFor(int adType) {
        switch (adType) {
            case 1:
            case 3:
                return ToSdkAd.sIsTestServer ? testVideoStat : videoStat;


            case 2:
            case 4:
            case 5:
            case 6:
                return ToSdkAd.sIsTestServer ? testDownloadStat : downloadStat;
        }
        return videoStat;
    }

    /**
     * 广告激活统计
     */
    public void recordActive(int adType) {
        AdStatData adStatData = statFor(adType);

        if (adStatData != null) {
            adStatData.activeTimes++;
        }

        saveAndLog(adType);
    }

    /**
     * 更新下载完成数
     */
    public void recordDownloadFinish(int adType) {
        AdStatData adStatData = statFor(adType);
        if (adStatData != null) {
            adStatData.downloadFinishTimes++;
        }

        saveAndLog(adType);
    }

    /**
     * 广告安装统计
     */
    public void recordInstallFinish(int adType) {
        AdStatData adStatData = statFor(adType);
        if (adStatData != null) {
            adStatData.installFinishTimes++;
        }

        saveAndLog(adType);
    }

    public final String formatTime(long time) {
        // A new formatter is made on each call and uses the default locale and time zone, so the
        // report shows device-local times.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    public static final class StatCollectorHolder {
        /**
         * Holder idiom: the JVM builds INSTANCE the first time this nested class is accessed, so
         * the stored counts are read then, once.
         */
        public static final AdStatCollector INSTANCE = new AdStatCollector();
    }
}
