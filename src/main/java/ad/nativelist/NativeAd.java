/*
 * Wraps a StyleAdEntity as a ToNativeAd, exposing the entity's text and icon fields and tracking a
 * lifecycle state and download id. registerAdInteraction should come first. It registers the
 * listener in the shared registry and creates a StyleAdController whose listener is this ad's
 * NativeAdDownloadCallback. Before that call, display, click, install and activate only report
 * stats or do nothing. A click starts a download through the controller. The callback then updates
 * downloadId and state, and these are replayed into any controller created later.
 * unregisterAdInteraction removes the registry entry by getAdUniqueCode and releases the
 * controller.
 */
package ad.nativelist;

import android.app.Activity;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import app.sdk.common.stat.AdStatReporter;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.native_list.ToNativeAd;

import ad.callback.AdCallbackHolder;

/**
 * 原生广告对象：包含图标url、标题、副标题、按钮文案等属性信息。
 */
public class NativeAd implements ToNativeAd {

    private static final String TAG = "ToSdkAd";

    /**
     * 广告下载、安装、激活的控制器
     */
    public AdController<StyleAdEntity> adController;

    /**
     * Set by the callback on download start and progress, and reset to 0 on failure.
     */
    public long downloadId;

    /**
     * 广告位置，由setPosition设置
     */
    public double position;

    public NativeAdRegistry registry = NativeAdRegistry.Holder.instance;

    /**
     * The callback moves this to DOWNLOADING, DOWNLOADED and INSTALLED, and activeAd sets
     * ACTIVATED.
     */
    public AdState state = AdState.AD_STATE_NORMAL;

    /**
     * 下载、安装、激活等事件回调
     */
    public AdController.AdEventCallback callback = new NativeAdDownloadCallback(this);

    public StyleAdEntity entity;

    /**
     * 广告创建的时间戳
     */
    public long createTime;

    public NativeAd(AdManager adManager, StyleAdEntity adEntity) {
        entity = adEntity;
        createTime = System.currentTimeMillis();
    }

    @Override
    public StyleAdEntity getStyleAdEntity() {
        return entity;
    }

    public final void reportEvent(String eventName) {
        AdStatReporter.report(eventName, StatHelper.createAdStatInfo(String.valueOf(ToSdkAd.TO_NATIVE_DOWNLOAD_AD), entity), null);
    }

    /**
     * 广告激活的跳转，激活回调
     */
    @Override
    public void activeAd() {
        TLog.i(TAG, "发起激活广告");
        // Without a controller the ad is still reported, notified and marked ACTIVATED, after
        // which onAdClick only shows a toast.
        if (adController != null) {
            ((StyleAdController) adController).open(entity);
            ((StyleAdController) adController).onTrackEvent(entity);
        }
        reportEvent("AD_APP_ACTIVE");
        registry.notifyAdActivated(this);
        state = AdState.AD_STATE_ACTIVATED;
    }

    /**
     * 获取广告唯一码，可用于管理广告的缓存与销毁。
     *
     * @return String 广告唯一码
     */
    @Override
    public String getAdUniqueCode() {
        // createTime keeps codes distinct for two wrappers of the same entity made at different
        // milliseconds: key "k" created at 1000 gives "k1000".
        return entity.mUniqueKey + createTime;
    }

    /**
     * 获取广告按钮文案：如安装、打开
     *
     * @return String 按钮文案
     */
    @Override
    public String getBtnText() {
        return entity.mBtnText;
    }

    /**
     * 获取广告icon图片url
     *
     * @return String 广告icon的url
     */
    @Override
    public String getIconUrl() {
        return entity.mIconUrl;
    }

    /**
     * 获取应用广告包名
     *
     * @return String 广告包名
     */
    @Override
    public String getPkgName() {
        return entity.mPkgName;
    }

    /**
     * 获取广告的位置
     */
    @Override
    public double getPosition() {
        return position;
    }

    /**
     * 获取广告的副标题
     *
     * @return String 广告副标题
     */
    @Override
    public String getSubTitle() {
        return entity.mSubTitle;
    }

    /**
     * 获取广告标题
     *
     * @return String 广告标题
     */
    @Override
    public String getTitle() {
        return entity.mMainTitle;
    }

    /**
     * 发起安装
     */
    @Override
    public void installAd() {
        TLog.i(TAG, "发起安装广告");
        if (adController != null) {
            ((StyleAdController) adController).install(entity);
        }
        reportEvent("AD_APP_INSTALL_START");
    }

    /**
     * 广告部分的点击回调：下载或者跳转
     */
    @Override
    public void onAdClick() {
        // An activated ad ignores further clicks, so a finished ad is never downloaded again.
        if (state == AdState.AD_STATE_ACTIVATED) {
            ToastUtils.show("该广告已经完成");
            return;
        }
        // Uses the controller created in registerAdInteraction; without one nothing happens. The
        // click is forwarded, notified and reported only when download returns true.
        boolean result = adController != null && ((StyleAdController) adController).download(entity);
        if (result) {
            if (adController != null) {
                ((StyleAdController) adController).click(entity);
            }
            registry.notifyAdClicked(this);
            reportEvent("AD_CLICK");
        }
    }

    /**
     * 广告部分的展现回调
     */
    @Override
    public void onAdDisplay() {
        if (adController != null) {
            ((StyleAdController) adController).display(entity);
        }
        reportEvent("AD_DISPLAY");
        registry.notifyAdShown(this);
    }

    /**
     * 设置广告的交互监听
     *
     * @param activity 当前的activity
     * @param listener 广告事件回调函数
     */
    @Override
    public void registerAdInteraction(Activity activity, NativeAdListener listener) {
        // unregisterAdInteraction later removes this holder by getAdUniqueCode().
        NativeAdRegistry.Holder.instance.register(new AdCallbackHolder<>(this, listener));
        adController = new StyleAdController(activity, entity, ToSdkAd.TO_NATIVE_DOWNLOAD_AD, true);
        ((StyleAdController) adController).listener = callback;
        // For a state at or past DOWNLOADED, the new controller receives the saved downloadId and
        // state, so a recreated controller starts from the known progress instead of NORMAL.
        if (state.ordinal() >= AdState.AD_STATE_DOWNLOADED.ordinal()) {
            ((StyleAdController) adController).onStateChanged(downloadId, state);
        }
    }

    /**
     * 设置广告的位置，便于其他地方使用。
     *
     * @param position 广告位置
     */
    @Override
    public void setPosition(double position) {
        this.position = position;
    }

    /**
     * 移除该广告的监听，并释放广告控制器。
     */
    @Override
    public void unregisterAdInteraction() {
        // The holder is removed directly from the registry's holders map, using the same unique
        // code the ad reports.
        NativeAdRegistry.Holder.instance.holders.remove(getAdUniqueCode());
        if (adController != null) {
            ((StyleAdController) adController).release();
        }
    }

}
