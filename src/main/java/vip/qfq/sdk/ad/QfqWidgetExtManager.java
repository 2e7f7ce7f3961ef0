/*
 * Shows a popup with a button, configured by QfqPopWindowExtConfig, and reports reward button
 * clicks and window close to the listener.
 */
package vip.qfq.sdk.ad;

import android.app.Activity;

import vip.qfq.sdk.ad.model.QfqPopWindowExtConfig;

public interface QfqWidgetExtManager {

    /**
     * 展示含有按钮的弹窗
     */
    void showPopWindow(Activity activity, QfqPopWindowExtConfig qfqPopWindowExtConfig, QfqExtPopWindowListener qfqExtPopWindowListener);

    /**
     * 弹窗按钮回调
     */
    interface QfqExtPopWindowListener {
        //点击领取按钮
        void rewardBtnClicked();
        //窗口关闭
        void windowClose();
    }
}
