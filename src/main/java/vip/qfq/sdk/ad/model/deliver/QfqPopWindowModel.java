/*
 * Describes a pop-up window, filled from a JSON object by jsonToObject, including an optional top
 * button and close button held as nested serializable objects. Callers create an instance, then
 * pass the parsed JSON; each field is written only when its key is present, so fields without keys
 * keep their earlier values.
 */
package vip.qfq.sdk.ad.model.deliver;

import java.io.Serializable;

import org.json.JSONObject;

public class QfqPopWindowModel implements Serializable {

    public String coinDesc;

    public String fromUrl;

    public int icon;

    public String title;
    public String desc;
    public String actionId;
    public String rewardUnit;
    public String rewardCount;
    public int hasReward;

    public String adCode;
    public int adType;
    public String taskId;
    public String channel;

    //是否是 native 页面
    public int fromNative = 0;

    //是否不拦截
    public int noIntercept = 0;

    public TopButtonInfo topButtonInfo;
    public CloseButton closeButton;


    /**
     * Because every assignment is guarded by has(), calling this twice merges the second object
     * over the first rather than resetting. optInt yields 0 when a value is not numeric, so for
     * example "icon": "abc" sets icon to 0.
     */
    public void jsonToObject(JSONObject obj) {
        if (obj.has("icon")) {
            this.icon = obj.optInt("icon");
        }

        if (obj.has("noIntercept")) {
            this.noIntercept = obj.optInt("noIntercept");
        }

        if (obj.has("fromUrl")) {
            this.fromUrl = obj.optString("fromUrl");
        }

        if (obj.has("title")) {
            this.title = obj.optString("title");
        }

        if (obj.has("hasReward")) {
            this.hasReward = obj.optInt("hasReward");
        }
        if (obj.has("desc")) {
            this.desc = obj.optString("desc");
        }
        if (obj.has("rewardUnit")) {
            this.rewardUnit = obj.optString("rewardUnit");
        }
        if (obj.has("rewardCount")) {
            this.rewardCount = obj.optString("rewardCount");
        }
        if (obj.has("adCode")) {
            this.adCode = obj.optString("adCode");
        }

        if (obj.has("channel")) {
            this.channel = obj.optString("channel");
        }

        if (obj.has("taskId")) {
            this.taskId = obj.optString("taskId");
        }
        if (obj.has("actionId")) {
            this.actionId = obj.optString("actionId");
        }
        if (obj.has("adType")) {
            this.adType = obj.optInt("adType");
        }
        if (obj.has("coinDesc")) {
            this.coinDesc = obj.optString("coinDesc");
        }
        if (obj.has("topButtonInfo")) {
            // optJSONObject returns null when the value is not a JSON object, so a key like
            // "topButtonInfo": "x" leaves the current topButtonInfo unchanged.
            JSONObject buttonObj = obj.optJSONObject("topButtonInfo");
            if (buttonObj != null) {
                TopButtonInfo buttonInfo = new TopButtonInfo();
                if (buttonObj.has("multipleCount")) {
                    buttonInfo.multipleCount = buttonObj.optInt("multipleCount");
                }

                if (buttonObj.has("text")) {
                    buttonInfo.text = buttonObj.optString("text");
                }
                if (buttonObj.has("data")) {
                    buttonInfo.data = buttonObj.optString("data");
                }
                // A fresh TopButtonInfo replaces the old one as a whole, so sub-keys absent from
                // this JSON read as 0 or null, not as their previous values.
                this.topButtonInfo = buttonInfo;
            }
        }

        if (obj.has("closeButton")) {
            JSONObject buttonObj = obj.optJSONObject("closeButton");
            // Same rule as the top button: a non-object value is ignored, and a valid object
            // replaces closeButton entirely, with missing sub-keys left at 0 or null.
            if (buttonObj != null) {
                CloseButton button = new CloseButton();
                if (buttonObj.has("visible")) {
                    button.visible = buttonObj.optInt("visible");
                }
                if (buttonObj.has("hasTimer")) {
                    button.hasTimer = buttonObj.optInt("hasTimer");
                }
                if (buttonObj.has("time")) {
                    button.time = buttonObj.optInt("time");
                }
                if (buttonObj.has("data")) {
                    button.data = buttonObj.optString("data");
                }
                this.closeButton = button;
            }
        }
    }

    /**
     * Nested types implement Serializable because the outer class does, and Java serialization of
     * a popup fails if a non-null field holds a non-serializable object.
     */
    public static class TopButtonInfo implements Serializable {

        public int multipleCount;
        public String text;
        public String data;
    }

    public static class CloseButton implements Serializable {

        public int visible;
        public int hasTimer;
        public int time;
        public String data;
    }

}
