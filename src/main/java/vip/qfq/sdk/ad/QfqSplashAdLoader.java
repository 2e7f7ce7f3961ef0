/*
 * Loads a splash ad into a container through a listener that must not be null. The listener
 * reports show, click, error, skip and timeout; unlike the others, onTimeout carries no
 * main-thread annotation.
 */
package vip.qfq.sdk.ad;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface QfqSplashAdLoader {


    /**
     * 加载开屏广告
     *
     * @param adContainer    广告容器
     * @param adLoadListener 广告加载生命周期监听
     */
    void loadSplashAd(ViewGroup adContainer, @NonNull SplashAdListener adLoadListener);


    /**
     * 开屏广告监听
     */
    interface SplashAdListener {

        /**
         * 广告展示
         */
        @MainThread
        void onAdShow();


        /**
         * 广告点击事件
         */
        @MainThread
        void onAdClicked();


        /**
         * 广告展示错误
         */
        @MainThread
        void onError(int code, String message);


        /**
         * 跳过开屏广告
         */
        @MainThread
        void onSkip();


        /**
         * 广告加载超时
         */
        void onTimeout();

    }
}
