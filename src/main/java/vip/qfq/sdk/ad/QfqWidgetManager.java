/*
 * Shows a popup configured by QfqPopWindowConfig and reports reward button clicks and window close
 * to the listener.
 */
package vip.qfq.sdk.ad;

import android.app.Activity;

import vip.qfq.sdk.ad.model.QfqPopWindowConfig;

public interface QfqWidgetManager {

    /**
     * 展示弹窗
     */
    void showPopWindow(Activity activity, QfqPopWindowConfig qfqPopWindowConfig, QfqPopWindowListener qfqPopWindowListener);

    /**
     * 弹窗按钮回调
     */
    interface QfqPopWindowListener {
        //点击领取按钮
        void rewardBtnClicked();
        //窗口关闭
        void windowClose();
    }
}
