package vip.qfq.sdk.ad.util;

/**
 * Addresses of the self-ad server and the user centre pages. Each may be overridden by a system
 * property of the same name; the defaults point at the server on this machine (SERVER_PORT).
 */
public class AdConstants {
    /**
     * Read once when the class loads; later changes to the properties have no effect.
     */
    private static final String SERVER = "http://127.0.0.1:" + System.getProperty("SERVER_PORT", "8080") + "/qfq/";

    /**
     * Public and not final, so code may replace them at run time; the test defaults match the
     * official ones.
     */
    public static String officialUrl = System.getProperty("officialUrl", SERVER + "official/");
    public static String testOfficialUrl = System.getProperty("testOfficialUrl", SERVER + "official/");
    public static String memberUrl = System.getProperty("memberUrl", SERVER + "member.html");
    public static String testMemberUrl = System.getProperty("testMemberUrl", SERVER + "member.html");
}
