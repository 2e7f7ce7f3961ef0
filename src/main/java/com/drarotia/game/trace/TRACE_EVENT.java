/*
 * Decides which event keys are sent to the HTTP trace endpoint. A key passes when it contains
 * videoAd or appears within the four event names, which are joined into one mask string built on
 * first use.
 */
package com.drarotia.game.trace;

public class TRACE_EVENT {
    public static String OPEN_GAME = "OPEN_GAME";           // 启动
    public static String HOT_PATCH = "HOT_PATCH";           // 机型相关的热更新事件
    public static String HOT_UPDATE = "HOT_UPDATE";         // 强制机型更新的热更新事件
    public static String OPEN_EGRET = "OPEN_EGRET";         // 启动白鹭里的loading动画

    private static String mask = "";

    public static boolean isBbgTraceEvent(String key) {
        if (mask.equals("")) {
            mask = OPEN_GAME +
                    HOT_PATCH +
                    HOT_UPDATE +
                    OPEN_EGRET;
        }

        if (key.contains("videoAd")) {
            return true;        // 白鹭游戏中的激励视频参数汇报特殊处理
        }

        return mask.contains(key);
    }
}
