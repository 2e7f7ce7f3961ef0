/*
 * Static deployment switches and keys, each read once when the class loads. Flags go through
 * Boolean.parseBoolean, so any text other than true (in any letter case) turns a flag off. Text
 * values are taken from the property as given. The URL defaults are built from SERVER. The fields
 * are public and not final, so code can still reassign them after loading.
 */
package com.drarotia.game;

/**
 * Deployment settings of the game. Each field may be overridden by a Java system property of the
 * same name, e.g. -DFLAG_CSJ_SDK=true. URLs point at the server on this machine, whose port comes
 * from the SERVER_PORT property.
 */
public class AppConfig {
    /**
     * Must stay above the URL fields that use it, because Java rejects a static initializer that
     * names, by simple name, a field declared further down.
     */
    private static final String SERVER = "http://127.0.0.1:" + System.getProperty("SERVER_PORT", "8080") + "/";

    /**
     * For example, -DFLAG_HOTUPDATE=yes still leaves this flag false, because only true parses as
     * true.
     */
    public static boolean FLAG_HOTUPDATE = flag("FLAG_HOTUPDATE", false);
    public static boolean FLAG_GET_PERMISSION = flag("FLAG_GET_PERMISSION", true);
    public static boolean FLAG_AGREEMENT_VIEW = flag("FLAG_AGREEMENT_VIEW", true);
    public static boolean FLAG_CSJ_SDK = flag("FLAG_CSJ_SDK", false);
    public static boolean FLAG_TOUTIAO_SDK = flag("FLAG_TOUTIAO_SDK", true);
    public static boolean FLAG_YOUMENG_SDK = flag("FLAG_YOUMENG_SDK", true);
    public static boolean FLAG_WX_SDK = flag("FLAG_WX_SDK", true);
    public static boolean FLAG_PLUSX_SDK = flag("FLAG_PLUSX_SDK", false);
    public static boolean FLAG_TEST = flag("FLAG_TEST", false);

    public static String BBG_CHANNEL_ID = value("BBG_CHANNEL_ID", "1001");
    public static String BBG_PACKAGE_ID = value("BBG_PACKAGE_ID", "2001");

    /**
     * With SERVER_PORT unset, the port is 8080, so this points at game/index.html on port 8080 of
     * the local machine; the other SERVER-based URLs follow the same rule.
     */
    public static String EGRET_BASE_URL = value("EGRET_BASE_URL", SERVER + "game/index.html");
    public static String BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON = value("BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON", SERVER + "hotupdate/version.json");
    public static String BBG_HOTUPDATE_BASE_PACKAGE_ROOT = value("BBG_HOTUPDATE_BASE_PACKAGE_ROOT", SERVER + "hotupdate/package/");
    public static String BBG_HOTUPDATE_BASE_PATCH_ROOT = value("BBG_HOTUPDATE_BASE_PATCH_ROOT", SERVER + "hotupdate/patch/");
    public static String BBG_HOTUPDATE_BASE_PATCH_TAG = value("BBG_HOTUPDATE_BASE_PATCH_TAG", "");
    public static String BBG_HOTUPDATE_BASE_APP_VER_JSON = value("BBG_HOTUPDATE_BASE_APP_VER_JSON", SERVER + "app/version.json");
    public static String BBG_HOTUPDATE_BASE_APP_ROOT = value("BBG_HOTUPDATE_BASE_APP_ROOT", SERVER + "app/");
    public static String TRACE_BBG_URL = value("TRACE_BBG_URL", SERVER + "trace/event");
    public static String TRACE_SESSION_BBG_URL = value("TRACE_SESSION_BBG_URL", SERVER + "trace/session");

    public static String CSJ_SDK_APPID = value("CSJ_SDK_APPID", "5000001");
    public static String CSJ_SDK_APPNAME = value("CSJ_SDK_APPNAME", "drarotia");
    public static String CSJ_SDK_VIDEOAD_CODE = value("CSJ_SDK_VIDEOAD_CODE", "945000001");
    public static String CSJ_SDK_BANNER_CODE = value("CSJ_SDK_BANNER_CODE", "945000002");
    public static String QFQ_SDK_APPID = value("QFQ_SDK_APPID", "qfq1001");
    public static String QFQ_SDK_MD5KEY = value("QFQ_SDK_MD5KEY", "qfqsecret");
    public static String QFQ_SDK_APPNAME = value("QFQ_SDK_APPNAME", "drarotia");
    public static String PLUSX_SDK_GAME_ID = value("PLUSX_SDK_GAME_ID", "");
    public static String PLUSX_SDK_GAME_KEY = value("PLUSX_SDK_GAME_KEY", "");
    public static String TOUDIAO_SDK_AID = value("TOUDIAO_SDK_AID", "200001");
    public static String TOUDIAO_SDK_CHANNEL = value("TOUDIAO_SDK_CHANNEL", "drarotia");
    public static String WX_SKD_APPID = value("WX_SKD_APPID", "wx0000000000000001");
    public static String YOUMENG_APPKEY = value("YOUMENG_APPKEY", "5f0000000000000000000001");
    public static String YOUMENG_CHANNEL = value("YOUMENG_CHANNEL", "drarotia");

    /**
     * A property that is set to text other than true, including an empty value, gives false rather
     * than the default, because getProperty returns that text instead of def.
     */
    private static boolean flag(String name, boolean def) {
        return Boolean.parseBoolean(System.getProperty(name, String.valueOf(def)));
    }

    /**
     * Returns the property text unchanged, so a set property always replaces the default, whatever
     * its value.
     */
    private static String value(String name, String def) {
        return System.getProperty(name, def);
    }
}
