/*
 * Opens a reward pop-up for a logged-in user and passes the window's button events back to the
 * caller's listener. showPopWindow subscribes a callback on NotificationCenter under a key that is
 * the MD5 of a random ten-character window id. It then starts QfqPopGameAdActivity with a
 * QfqPopWindowModel that carries the raw id. The id and its key are cached in fields that both
 * steps share. The callback clears them through reset when the window closes or the reward button
 * fires, so the next show draws a fresh id.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Random;

import vip.qfq.sdk.ad.QfqWidgetExtManager;
import vip.qfq.sdk.ad.activity.QfqPopGameAdActivity;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.core.NotificationCenter;
import vip.qfq.sdk.ad.model.QfqPopWindowExtConfig;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.RequestSigner;
import vip.qfq.sdk.ad.util.ToastUtils;

public class ExtPopWindowManager implements QfqWidgetExtManager {

    private String windowId;
    private String fromUrl;


    /**
     * Creates the id on first use and keeps it until reset clears it, so every call within one
     * show returns the same value.
     */
    private String getWindowId() {
        if (windowId == null) {
            windowId = randomString(10);
        }
        return windowId;
    }

    /**
     * Builds length characters from 36 lowercase letters and digits. With length = 10 there are
     * 36^10, about 3.7e15, possible ids.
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
     * Key used to subscribe and to build the finish name: the MD5 of the window id, cached with
     * it. If reset has cleared the id, calling this first makes a new id.
     */
    public String getFromUrl() {
        if (fromUrl == null) {
            fromUrl = RequestSigner.md5(getWindowId());
        }
        return fromUrl;
    }

    private WeakReference<QfqWidgetExtManager.QfqExtPopWindowListener> listenerRef;

    /**
     * Copies the caller's config into the model handed to the activity; the count gets a plus
     * sign, so a reward count of 50 becomes "+50". The top button's data and the close button's
     * data are the same strings the callback in registerListener matches on.
     */
    private QfqPopWindowModel buildModel(QfqPopWindowExtConfig popWindowConfig) {
        QfqPopWindowModel qfqPopWindowModel = new QfqPopWindowModel();
        qfqPopWindowModel.title = popWindowConfig.getTitle();
        qfqPopWindowModel.fromUrl = getWindowId();
        qfqPopWindowModel.rewardCount = "+" + popWindowConfig.getRewardCount();
        qfqPopWindowModel.rewardUnit = popWindowConfig.getRewardUnit();
        qfqPopWindowModel.adCode = popWindowConfig.getAdCode();
        qfqPopWindowModel.adType = 0;
        qfqPopWindowModel.hasReward = 1;
        qfqPopWindowModel.icon = popWindowConfig.getIcon();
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

    /**
     * Empty names and any name other than "close", "inherit" or "double_reward_video" are ignored,
     * and the subscription stays in place.
     */
    private void registerListener(final QfqWidgetExtManager.QfqExtPopWindowListener popListener) {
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
     * Unsubscribes the current key with a delay, then clears both cached values so the next show
     * gets a new id and key.
     */
    private void reset() {
        if (getFromUrl() != null) {
            NotificationCenter.getInstance().unsubscribeDelayed(getFromUrl());
        }
        windowId = null;
        fromUrl = null;
    }

    /**
     * The finish name is the fixed prefix joined to the current key, so only the window tied to
     * this key matches it.
     */
    private void notifyFinish() {
        NotificationCenter.getInstance().dispatch("notification_popwindow_finish" + getFromUrl(), "close");
    }


    @Override
    public void showPopWindow(Activity activity, QfqPopWindowExtConfig popWindowConfig,
                              final QfqWidgetExtManager.QfqExtPopWindowListener popListener) {
        // Without a logged-in user only a toast is shown: no subscription, no activity, and the
        // listener is never called.
        if (SdkManager.getInstance().getUser() == null) {
            ToastUtils.showToast(activity, "用户尚未登录");
            return;
        }

        // Subscribing before startActivity puts the key in place before the window can send
        // events. buildModel then reuses the same cached id.
        registerListener(popListener);
        QfqPopWindowModel qfqPopWindowModel = buildModel(popWindowConfig);
        Intent transIntent = new Intent();
        transIntent.putExtra("ext_popwindow_model", qfqPopWindowModel);
        transIntent.setClass(activity, QfqPopGameAdActivity.class);
        activity.startActivity(transIntent);
    }

}
