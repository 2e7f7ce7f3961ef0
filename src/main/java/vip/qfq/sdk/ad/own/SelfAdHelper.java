/*
 * Gives a self-ad page static access to the SDK: reportAction turns a page action into an AdReport
 * with source "QFQ2019", and openInnerUrl opens a URL with a title in QfqWebViewActivity.
 */
package vip.qfq.sdk.ad.own;

import android.app.Activity;

import vip.qfq.sdk.ad.activity.QfqWebViewActivity;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqWebViewConfig;

/**
 * What a self-rendered ad's page asks of the SDK.
 */
public class SelfAdHelper {

    public static void reportAction(String adId, String actionType, String actionInfo, int status) {
        // The status goes out in the userId slot: below 0 becomes "", above 0 becomes "1" and 0
        // becomes "0". For example, status 5 sends "1".
        AdReport.create()
                .adId(adId)
                .source("QFQ2019")
                .eventId(actionType)
                .extra(actionInfo)
                .userId(status < 0 ? "" : (status > 0 ? "1" : "0"))
                .report();
    }

    public static void openInnerUrl(Activity activity, String url, String title, String adId) {
        QfqWebViewConfig config = new QfqWebViewConfig.Builder().url(url).title(title).build();
        QfqWebViewActivity.startActivity(activity, config);
    }
}
