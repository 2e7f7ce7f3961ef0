/*
 * Holds the self-ad server's list answer, which SelfVideoAdManager fills with Gson by matching
 * JSON keys to field names (model.adsList, each entry with base64 HTML content, width and height).
 * jsonObjToJavaBean returns null, so it yields no parsed object; the loader sets originalityStyle
 * after parsing.
 */
package vip.qfq.sdk.ad.model.res;

import java.util.List;

import org.json.JSONObject;

import vip.qfq.sdk.ad.model.QfqBaseInfo;

/**
 * Answer of the self-ad server's Ads/List.
 */
public class QfqRespSelfAd extends QfqBaseInfo {
    private SelfAdModel model;
    /**
     * The position's originality style, set by the loader (not part of the answer).
     */
    private int originalityStyle;

    public SelfAdModel getModel() {
        return model;
    }

    public int getOriginalityStyle() {
        return originalityStyle;
    }

    /**
     * QfqSelfSplashAd.loadContent reads this value; 0 or a negative value gives the splash no skip
     * countdown, and n > 0 skips it after n seconds.
     */
    public void setOriginalityStyle(int originalityStyle) {
        this.originalityStyle = originalityStyle;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject) {
        return null;
    }

    public class SelfAdModel {
        private List<QfqActionInfo> adsList;

        public List<QfqActionInfo> getAdsList() {
            return adsList;
        }
    }

    public class QfqActionInfo {
        /**
         * The ad page, base64-encoded HTML.
         */
        private String content;
        private int width;
        private int height;

        public String getContent() {
            return content;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
