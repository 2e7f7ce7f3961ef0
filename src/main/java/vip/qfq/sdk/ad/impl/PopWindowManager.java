/*
 * Shows a reward pop-up window in QfqPopAdWindowActivity for a logged-in user and reports its
 * close and reward-button events to the caller's listener. A random ten-character window id goes
 * into the model, and its MD5 is the key the callback subscribes under on NotificationCenter. Both
 * values live in fields that showPopWindow, buildModel and the callback share. When an event ends
 * the window, reset unsubscribes and clears them, and the next show starts with a new id.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Random;

import vip.qfq.sdk.ad.QfqWidgetManager;
import vip.qfq.sdk.ad.activity.QfqPopAdWindowActivity;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.core.NotificationCenter;
import vip.qfq.sdk.ad.model.QfqPopWindowConfig;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.RequestSigner;
import vip.qfq.sdk.ad.util.ToastUtils;

public class PopWindowManager implements QfqWidgetManager {
    private String windowId;
    private String fromUrl;

    /**
     * Made on first use and reused until reset sets it to null, so the model and the subscription
     * key derive from the same id.
     */
    private String getWindowId() {
        if (windowId == null) {
            windowId = randomString(10);
        }
        return windowId;
    }

    /**
     * Returns length characters drawn from 36 letters and digits. Ten characters give 36^10
     * combinations.
     */
    protected String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(36)));
        }
        return sb.toString();
    }

    /**
     * MD5 of the current window id, computed once per id; after reset it is rebuilt from a newly
     * drawn id.
     */
    public String getFromUrl() {
        if (fromUrl == null) {
            fromUrl = RequestSigner.md5(getWindowId());
        }
        return fromUrl;
    }


    @Override
    public void showPopWindow(Activity activity, QfqPopWindowConfig popWindowConfig, QfqPopWindowListener popListener) {
        if (SdkManager.getInstance().getUser() == null) {
            ToastUtils.showToast(activity, "用户尚未登录");
            return;
        }

        // The callback is registered before the activity starts, so no event from the window can
        // arrive before the subscription exists.
        registerListener(popListener);
        QfqPopWindowModel qfqPopWindowModel = buildModel(popWindowConfig);
        Intent transIntent = new Intent();
        transIntent.putExtra("ext_popwindow_model", qfqPopWindowModel);
        transIntent.setClass(activity, QfqPopAdWindowActivity.class);
        activity.startActivity(transIntent);
    }

    /**
     * The model carries the raw id, not its MD5. A reward count of 20 is shown as "+20". The
     * button data strings are the names the callback reacts to.
     */
    private QfqPopWindowModel buildModel(QfqPopWindowConfig popWindowConfig) {
        QfqPopWindowModel qfqPopWindowModel = new QfqPopWindowModel();
        qfqPopWindowModel.title = popWindowConfig.getTitle();
        qfqPopWindowModel.fromUrl = getWindowId();
        qfqPopWindowModel.rewardCount = "+" + popWindowConfig.getRewardCount();
        qfqPopWindowModel.rewardUnit = popWindowConfig.getRewardUnit();
        qfqPopWindowModel.adCode = popWindowConfig.getAdCode();
        qfqPopWindowModel.adType = 0;
        qfqPopWindowModel.hasReward = 1;
        //创建按钮
        QfqPopWindowModel.TopButtonInfo topButton = new QfqPopWindowModel.TopButtonInfo();
        // 按钮激励
        topButton.data = "double_reward_video";
        topButton.multipleCount = popWindowConfig.getMultipleCount();
        topButton.text = popWindowConfig.getText();
        qfqPopWindowModel.topButtonInfo = topButton;
        qfqPopWindowModel.closeButton = new QfqPopWindowModel.CloseButton();
        qfqPopWindowModel.closeButton.hasTimer = 1;
        qfqPopWindowModel.closeButton.data = "inherit";
        qfqPopWindowModel.closeButton.time = 3;
        qfqPopWindowModel.closeButton.visible = 1;

        return qfqPopWindowModel;
    }

    private WeakReference<QfqPopWindowListener> listenerRef;

    /**
     * Events "close" and "inherit" only close the window; "double_reward_video" reports the reward
     * click, sends the finish notice, then closes. Any other name is ignored.
     */
    private void registerListener(final QfqPopWindowListener popListener) {
        listenerRef = new WeakReference<>(popListener);
        NotificationCenter.getInstance().subscribe(getFromUrl(), new NotificationCenter.Callback() {
            @Override
            public void onMessage(String name) {
                if (!AdHelper.isEmpty(name)) {
                    if (name.equals("close") || name.equals("inherit")) {
                        if (popListener != null) {
                            popListener.windowClose();
                        }
                        reset();
                    } else if (name.equals("double_reward_video")) {
                        if (popListener != null) {
                            popListener.rewardBtnClicked();
                        }
                        // notifyFinish must run before reset, since it reads the key that reset
                        // clears.
                        notifyFinish();
                        if (popListener != null) {
                            popListener.windowClose();
                        }
                        reset();
                    }
                }
            }
        });
    }

    /**
     * Drops the subscription for this key after a delay and clears both ids, so a later show
     * cannot reuse them.
     */
    private void reset() {
        if (getFromUrl() != null) {
            NotificationCenter.getInstance().unsubscribeDelayed(getFromUrl());
        }
        windowId = null;
        fromUrl = null;
    }

    /**
     * Sends "close" under the finish prefix plus the current key.
     */
    private void notifyFinish() {
        NotificationCenter.getInstance().dispatch("notification_popwindow_finish" + getFromUrl(), "close");
    }
}
