/*
 * Builds a center ad panel whose visual style is picked once, in the constructor, by a weighted
 * random draw over the semicolon-separated weights in the ad config. If the weights fail to parse,
 * contain a negative value or sum to zero, it picks uniformly among the four styles instead. The
 * chosen CenterAdView is then used by onFinishInflate to inflate its layout into this frame and
 * bind its views. bindAd, updateCoinText and hideAd all delegate to that same object, and taps on
 * the frame go to an optional click listener.
 */
package com.to.tosdk.widget.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ads.config.AdConfigManager;
import app.ad.center.BaseCenterAdView;
import app.ad.center.CenterAdView;
import app.ad.center.DownloadCenterAdView;
import app.ad.center.LightCenterAdView;
import app.ad.center.SimpleCenterAdView;
import app.ad.center.StarRatingCenterAdView;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.FlavorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * 广告贴片,根据后台配置随机选取样式
 */

public class ToCenterAdView extends FrameLayout implements View.OnClickListener {

    public CenterAdView mAdStyle;//广告展示view
    public OnAdClickListener mOnAdClickListener;

    public ToCenterAdView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Each token of a string such as "50;30;20" must parse as an integer; a bad token or a
        // null string throws inside the try and leads to the uniform pick.
        String weights = AdConfigManager.sConfig.styleWeights;
        List<Integer> list = new ArrayList<>();
        boolean parseException = false;
        try {
            String [] splits=weights.split(";");
            for (String split : splits) {
                list.add(Integer.valueOf(split));
            }
        } catch (Exception e) {
            parseException = true;
        }
        //形如": "{\"0\": 50, \"1\": 50}"的异常配置都走平均概率匹配算法
        if (parseException) {
            TLog.i("ToSdk_current", "配置格式异常，使用平均概率匹配");
            selectRandomStyle();
            return;
        }
        //配置正常，长度>4的话只取前4个
        if (list.size() > 4) {
            // selectStyle has a distinct case for only four indices, so any weights past the
            // fourth are dropped.
            list = list.subList(0, 4);
            TLog.i("ToSdk_current", "配置数超过4获取前4个配置", list);
        }
        //计算随机的上限值
        int sum = 0;
        // The sum must be positive because Random.nextInt throws IllegalArgumentException for a
        // bound of zero.
        for (int i : list) {
            if (i < 0) {
                TLog.i("ToSdk_current", "概率配置中含有负数，配置异常");
                selectRandomStyle();
                return;
            }
            sum += i;
        }
        if (sum <= 0) {
            TLog.i("ToSdk_current", "概率总和为0，配置异常");
            selectRandomStyle();
            return;
        }
        TLog.i("ToSdk_current", "计算出随机总和", sum);
        Random random = new Random();
        int r = random.nextInt(sum);
        TLog.i("ToSdk_current", "随机结果", r);

        int total = 0;
        int type = 0;
        //计算权重
        for (int i = 0; i< list.size(); i++) {
            total += list.get(i);
            if(total > r){
                type = i;
                break;
            }
        }
        // Logged as 1-based; the index passed on stays 0-based.
        TLog.i("ToSdk_current", "匹配样式结果", (type+1));
        selectStyle(type);
    }

    /**
     * Maps index 0..3 to a style; any other value falls back to the download style, as index 0
     * does.
     */
    public final void selectStyle(int type) {
        switch (type){
            case 0:
                mAdStyle = new DownloadCenterAdView();
                break;
            case 1:
                mAdStyle = new StarRatingCenterAdView();
                break;
            case 2:
                mAdStyle = new LightCenterAdView();
                break;
            case 3:
                mAdStyle = new SimpleCenterAdView();
                break;
            default:
                mAdStyle = new DownloadCenterAdView();
        }
    }

    public final void selectRandomStyle() {
        //如果配置格式异常，则所有样式平均概率匹配展示
        Random random = new Random();
        // nextInt(4) returns 0..3 with equal chance, covering every mapped style.
        int r = random.nextInt(4);
        TLog.i("ToSdk_current", "广告贴片随机样式结果", r+1);
        selectStyle(r);
    }

    @Override
    public void onClick(View v) {
        if (mOnAdClickListener != null) {
            mOnAdClickListener.onAdClicked();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Needs mAdStyle to exist already, which the constructor guarantees before inflation
        // completes.
        inflate(getContext(), mAdStyle.getLayoutId(), this);
        mAdStyle.bindViews(this);
        this.setOnClickListener(this);
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.mOnAdClickListener = onAdClickListener;
    }

    public void bindAd(StyleAdEntity entity){
        mAdStyle.bindData(entity);
    }

    public void updateCoinText(int downloadCoin,int viewCoin){
        // The cast requires the chosen style to be a BaseCenterAdView. The label is only changed
        // once that style holds an entity: app ads show the download reward and all other types
        // show the view reward.
        BaseCenterAdView baseView = (BaseCenterAdView)mAdStyle;
        if(baseView.entity != null) {
            baseView.actionButton.setText(baseView.entity.mAdType == StyleAdEntity.AD_TYPE.APP ?
                            "下载额外获得" + downloadCoin + FlavorConfig.sCoinText :
                            "查看额外获得" + viewCoin + FlavorConfig.sCoinText
            );
        }
    }

    public void hideAd(){
        setVisibility(GONE);
        // Hides the frame first, then lets the style release its own state.
        mAdStyle.clear();
    }

    public interface OnAdClickListener {
        /***
         * called when ad has been clicked
         */
        void onAdClicked();
    }
}
