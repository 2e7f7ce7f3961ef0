/*
 * Builds a pop-up page from the QfqPopWindowModel in its intent: title, reward text, description,
 * an optional top button, an optional close button, and an optional feed ad. Button taps dispatch
 * the button's data through NotificationCenter on the channel. onCreate subscribes to the finish
 * key before filling the views, and onDestroy unsubscribes the same key and releases the loader,
 * so both must run as a pair.
 */
package vip.qfq.sdk.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.core.NotificationCenter;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;
import vip.qfq.sdk.ad.util.RequestSigner;

/**
 * The reward pop-up window (extra "ext_popwindow_model"). Its buttons send their data on the
 * channel md5(model.fromUrl), where the window managers listen; it ends on
 * "notification_popwindow_finish" + that channel, or on its close button.
 */
public class QfqPopAdWindowActivity extends Activity {
    protected QfqPopWindowModel model;
    private String channel;
    private QfqFeedAdLoader feedAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qfq_activity_pop_window);
        // The model extra is required: the next line reads model.fromUrl, and onBackPressed also
        // reads the model.
        model = (QfqPopWindowModel) getIntent().getSerializableExtra("ext_popwindow_model");
        channel = RequestSigner.md5(model.fromUrl);
        // The key joins the finish prefix with the channel, so each window reacts only to finishes
        // aimed at its own fromUrl.
        NotificationCenter.getInstance().subscribe("notification_popwindow_finish" + channel, message -> finish());

        ((TextView) findViewById(R.id.qfq_pop_title)).setText(model.title);
        TextView reward = findViewById(R.id.qfq_pop_reward);
        // Null parts print as nothing: a count of 50 with a null unit shows 50.
        reward.setText((model.rewardCount == null ? "" : model.rewardCount) + (model.rewardUnit == null ? "" : model.rewardUnit));
        // The line is shown only when hasReward equals 1; any other value hides it.
        reward.setVisibility(model.hasReward == 1 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.qfq_pop_desc)).setText(model.desc != null ? model.desc : model.coinDesc);

        Button top = findViewById(R.id.qfq_pop_top_button);
        if (model.topButtonInfo != null) {
            top.setText(model.topButtonInfo.text);
            // The tap only dispatches; the window stays open until a finish notification arrives
            // or the close button is used.
            top.setOnClickListener(v -> NotificationCenter.getInstance().dispatch(channel, model.topButtonInfo.data));
        } else {
            top.setVisibility(View.GONE);
        }

        final View close = findViewById(R.id.qfq_pop_close);
        // Without a close button, or when visible is not 1, the close view gets no listener and
        // keeps its layout visibility.
        if (model.closeButton != null && model.closeButton.visible == 1) {
            close.setOnClickListener(v -> {
                NotificationCenter.getInstance().dispatch(channel, model.closeButton.data);
                finish();
            });
            // time is in seconds, so hasTimer 1 with time 3 shows the close view after 3000 ms.
            // Any other hasTimer posts it with no delay, on the next pass of the main loop.
            close.postDelayed(() -> close.setVisibility(View.VISIBLE), model.closeButton.hasTimer == 1 ? model.closeButton.time * 1000L : 0);
        }

        // An ad loads only for adType 0 with an ad code. A null loader or a load error leaves the
        // container empty, with no message.
        if (model.adType == 0 && model.adCode != null) {
            QfqAdSlot slot = new QfqAdSlot.Builder().adCode(model.adCode).adViewAcceptedSize(900, 600).build();
            feedAdLoader = QfqAdSdk.getAdManager().createFeedAdLoader(slot, this);
            if (feedAdLoader != null) {
                feedAdLoader.loadFeedAd(findViewById(R.id.qfq_pop_ad_container), new QfqFeedAdLoader.FeedAdListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    }

    /** The back key closes the window only when the model says it is not intercepted. */
    @Override
    public void onBackPressed() {
        // For any other value of noIntercept, back does nothing at all.
        if (model.noIntercept == 1) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Uses the same key as the subscribe call in onCreate, so this window's listener is
        // removed when it is destroyed.
        NotificationCenter.getInstance().unsubscribe("notification_popwindow_finish" + channel);
        if (feedAdLoader != null) {
            feedAdLoader.onAdDestroy();
        }
        super.onDestroy();
    }
}
