/*
 * Shows a feed ad on a full page. onCreate builds an ad slot from the codeId intent extra, asks
 * the shared ad manager for a loader, and loads the ad into the container view. The loader is kept
 * in a field so onDestroy can release it. A missing loader or a load error shows a toast and
 * finishes the page; the close button also finishes it.
 */
package vip.qfq.sdk.ad.activity;

import android.app.Activity;
import android.os.Bundle;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.ToastUtils;

/**
 * A page that shows the (feed) ad of the code in extra "codeId"; it closes when there is none.
 */
public class QfqPageAdActivity extends Activity {
    private QfqFeedAdLoader feedAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qfq_activity_page_ad);
        findViewById(R.id.qfq_page_ad_close).setOnClickListener(v -> finish());
        // A missing codeId extra passes null to adCode.
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(getIntent().getStringExtra("codeId")).adViewAcceptedSize(1080, 1920).build();
        feedAdLoader = QfqAdSdk.getAdManager().createFeedAdLoader(slot, this);
        // When the manager returns null, the page closes right away, and the return keeps
        // loadFeedAd from being called on null.
        if (feedAdLoader == null) {
            ToastUtils.showToast(this, "暂无广告");
            finish();
            return;
        }
        feedAdLoader.loadFeedAd(findViewById(R.id.qfq_page_ad_container), new QfqFeedAdLoader.FeedAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(QfqPageAdActivity.this, message);
                // On a load error the message is shown and the page closes, instead of staying
                // open with an empty container.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The loader is null when onCreate returned early, but onDestroy still runs then, so this
        // guard is needed.
        if (feedAdLoader != null) {
            feedAdLoader.onAdDestroy();
        }
        super.onDestroy();
    }
}
