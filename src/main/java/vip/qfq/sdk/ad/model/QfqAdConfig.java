/*
 * QfqAdConfig is a response model that holds an ad-configuration tree. AdConfigModel holds lists
 * of PlatformBean, PositionBean and PriorityBean, and each PositionBean nests one PriorityBean and
 * one Originalities. Every field is private and exposed only through getters, and nothing in this
 * file assigns any of them. The nested classes are non-static, so each instance is tied to an
 * enclosing QfqAdConfig.
 */
package vip.qfq.sdk.ad.model;

import java.util.List;

import org.json.JSONObject;

public class QfqAdConfig extends QfqBaseInfo {

    /**
     * Root of the tree; getModel returns null until something assigns it.
     */
    private AdConfigModel model;

    public AdConfigModel getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject) {
        return null;
    }

    /**
     * One int per channel key (csj, dk, gdt, official, to), plus type and a newPriority array.
     * Unset ints read as 0.
     */
    public class PriorityBean {

        private int csj;
        private int dk;
        private int gdt;
        private int official;
        private int type;
        private int to;
        /**
         * Null until assigned. The getter returns this array itself, so a caller writing into it
         * changes the bean.
         */
        private int[] newPriority;

        public int getCsj() {
            return csj;
        }

        public int getDk() {
            return dk;
        }

        public int getGdt() {
            return gdt;
        }

        public int getOfficial() {
            return official;
        }

        public int getType() {
            return type;
        }

        public int getTo() {
            return to;
        }

        public int[] getNewPriority() {
            return newPriority;
        }
    }

    /**
     * For each channel key, an int value paired with an int style value.
     */
    public class Originalities {

        private int dk;
        private int gdt;
        private int csj;
        private int to;
        private int official;
        private int csjStyle;
        private int dkStyle;
        private int gdtStyle;
        private int toStyle;
        private int officialStyle;

        public int getDk() {
            return dk;
        }

        public int getGdt() {
            return gdt;
        }

        public int getCsj() {
            return csj;
        }

        public int getTo() {
            return to;
        }

        public int getOfficial() {
            return official;
        }

        public int getCsjStyle() {
            return csjStyle;
        }

        public int getDkStyle() {
            return dkStyle;
        }

        public int getGdtStyle() {
            return gdtStyle;
        }

        public int getToStyle() {
            return toStyle;
        }

        public int getOfficialStyle() {
            return officialStyle;
        }
    }


    /**
     * One ad position: a code plus, per channel, a string value. Only csj, gdt and official carry
     * a render type here. priority and originalities are nested objects that may be null.
     */
    public class PositionBean {

        private String code;
        private String csj;
        private int csjRenderType;
        private String dk;
        private String gdt;
        private int gdtRenderType;
        private String official;
        private int officialRenderType;
        private PriorityBean priority;
        private Originalities originalities;

        public String getCode() {
            return code;
        }

        public String getCsj() {
            return csj;
        }

        public String getDk() {
            return dk;
        }

        public String getGdt() {
            return gdt;
        }

        public String getOfficial() {
            return official;
        }


        public PriorityBean getPriority() {
            return priority;
        }

        public int getCsjRenderType() {
            return csjRenderType;
        }

        public int getGdtRenderType() {
            return gdtRenderType;
        }

        public int getOfficialRenderType() {
            return officialRenderType;
        }

        public Originalities getOriginalities() {
            return originalities;
        }
    }

    /**
     * One channel's settings: channel and id, then a string and an int render type for each ad
     * format (feed, splash, banner, reward, fullscreen, interaction).
     */
    public class PlatformBean {

        private String channel;
        private String id;
        private String feed;
        private int feedRenderType;
        private String splash;
        private int splashRenderType;
        private String banner;
        private int bannerRenderType;
        private String reward;
        private int rewardRenderType;
        private String fullscreen;
        private int fullscreenRenderType;
        private String interaction;
        private int interactionRenderType;

        public String getChannel() {
            return channel;
        }

        public String getId() {
            return id;
        }

        public String getFeed() {
            return feed;
        }

        public String getSplash() {
            return splash;
        }

        public String getBanner() {
            return banner;
        }

        public String getReward() {
            return reward;
        }

        public String getFullscreen() {
            return fullscreen;
        }

        public String getInteraction() {
            return interaction;
        }

        public int getFeedRenderType() {
            return feedRenderType;
        }

        public int getSplashRenderType() {
            return splashRenderType;
        }

        public int getBannerRenderType() {
            return bannerRenderType;
        }

        public int getRewardRenderType() {
            return rewardRenderType;
        }

        public int getFullscreenRenderType() {
            return fullscreenRenderType;
        }

        public int getInteractionRenderType() {
            return interactionRenderType;
        }
    }

    /**
     * The three lists are null, not empty, when never assigned, and each getter returns its list
     * directly rather than a copy.
     */
    public class AdConfigModel {

        private List<PlatformBean> platform;
        private List<PositionBean> position;
        private List<PriorityBean> priority;

        public List<PlatformBean> getPlatform() {
            return platform;
        }

        public List<PositionBean> getPosition() {
            return position;
        }

        public List<PriorityBean> getPriority() {
            return priority;
        }
    }


}
