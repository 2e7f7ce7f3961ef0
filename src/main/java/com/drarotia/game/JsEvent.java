/*
 * Holds only constants: the names of messages between the JS game and native code, each value
 * spelled the same as its field. Changing a value changes the text actually exchanged, while
 * renaming a field does not. Most J2N names have an N2J partner carrying the answer, such as
 * J2N_DEVICE_ID and N2J_DEVICE_ID. Others, such as J2N_HIDELOADING, J2N_LOADPROGRESS and
 * J2N_DEVICE_Vibrator, have no partner in this list.
 */
package com.drarotia.game;

/**
 * Names of the messages exchanged with the JS game: J2N from JS to native, N2J from native to JS.
 */
public class JsEvent {
    public static final String J2N_CHANNEL_INFO = "J2N_CHANNEL_INFO";
    public static final String J2N_CHECK_UPDATE_APP = "J2N_CHECK_UPDATE_APP";
    public static final String J2N_COIN_ADD = "J2N_COIN_ADD";
    public static final String J2N_COIN_COST = "J2N_COIN_COST";
    public static final String J2N_DEVICE_ID = "J2N_DEVICE_ID";
    public static final String J2N_DEVICE_Vibrator = "J2N_DEVICE_Vibrator";
    public static final String J2N_DOWNLOAD_APP = "J2N_DOWNLOAD_APP";
    public static final String J2N_GET_USERDATA = "J2N_GET_USERDATA";
    public static final String J2N_HIDELOADING = "J2N_HIDELOADING";
    public static final String J2N_INSTALL_APP = "J2N_INSTALL_APP";
    public static final String J2N_LOADMESSAGE = "J2N_LOADMESSAGE";
    public static final String J2N_LOADPROGRESS = "J2N_LOADPROGRESS";
    public static final String J2N_OPEN_PROPREWARDVIEW = "J2N_OPEN_PROPREWARDVIEW";
    public static final String J2N_OPEN_REWARDVIEW = "J2N_OPEN_REWARDVIEW";
    public static final String J2N_OPEN_USERVIEW = "J2N_OPEN_USERVIEW";
    public static final String J2N_PLATFORM_LOGIN = "J2N_PLATFORM_LOGIN";
    public static final String J2N_SCREEN_INFO = "J2N_SCREEN_INFO";
    /**
     * The video requests are answered under different names. A load request is answered by the
     * matching _Result name. A show request has two replies: an _Event name and a _Result name.
     */
    public static final String J2N_TT_LoadVideoAd = "J2N_TT_LoadVideoAd";
    public static final String J2N_TT_LoadVideoFull = "J2N_TT_LoadVideoFull";
    public static final String J2N_TT_ShowVideoAd = "J2N_TT_ShowVideoAd";
    public static final String J2N_TT_ShowVideoFull = "J2N_TT_ShowVideoFull";
    public static final String J2N_TT_hideBannerAd = "J2N_TT_hideBannerAd";
    public static final String J2N_TT_showBannerAd = "J2N_TT_showBannerAd";
    public static final String J2N_WX_AUTH = "J2N_WX_AUTH";
    /**
     * The N2J list is shorter than the J2N list: 17 names against 24. Only the video replies add a
     * suffix; the others keep the request's name with the prefix swapped.
     */
    public static final String N2J_CHANNEL_INFO = "N2J_CHANNEL_INFO";
    public static final String N2J_CHECK_UPDATE_APP = "N2J_CHECK_UPDATE_APP";
    public static final String N2J_COIN_ADD = "N2J_COIN_ADD";
    public static final String N2J_COIN_COST = "N2J_COIN_COST";
    public static final String N2J_DEVICE_ID = "N2J_DEVICE_ID";
    public static final String N2J_DOWNLOAD_APP = "N2J_DOWNLOAD_APP";
    public static final String N2J_GET_USERDATA = "N2J_GET_USERDATA";
    public static final String N2J_OPEN_PROPREWARDVIEW = "N2J_OPEN_PROPREWARDVIEW";
    public static final String N2J_OPEN_REWARDVIEW = "N2J_OPEN_REWARDVIEW";
    public static final String N2J_PLATFORM_LOGIN = "N2J_PLATFORM_LOGIN";
    public static final String N2J_SCREEN_INFO = "N2J_SCREEN_INFO";
    public static final String N2J_TT_LoadVideoAd_Result = "N2J_TT_LoadVideoAd_Result";
    public static final String N2J_TT_LoadVideoFull_Result = "N2J_TT_LoadVideoFull_Result";
    public static final String N2J_TT_ShowVideoAd_Event = "N2J_TT_ShowVideoAd_Event";
    public static final String N2J_TT_ShowVideoAd_Result = "N2J_TT_ShowVideoAd_Result";
    public static final String N2J_TT_ShowVideoFull_Event = "N2J_TT_ShowVideoFull_Event";
    public static final String N2J_TT_ShowVideoFull_Result = "N2J_TT_ShowVideoFull_Result";
}
