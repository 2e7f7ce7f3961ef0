/*
 * Static helpers for MD5 hex hashing, launching the system APK installer, reading device and app
 * identifiers (device ID, Android ID, MAC address, version, package presence), locale and time
 * zone values, a 500 ms click debounce, date formatting and random integers. The only shared state
 * is lastClickTime for the debounce and one formatter that formatDate locks. Many methods catch
 * their own failures and return an empty string, null, zero, a fixed string or false instead of
 * throwing.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.to.base.common.TLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 设备与应用相关的常用工具方法
 */

public class ClickGuard {
    /**
     * Holds 31 entries, of which 25 are distinct, because six of the three-digit values appear
     * twice.
     */
    public static final int[] phonePrefixes = {185, 186, 187, 188, 189, 180,139, 138, 137, 136, 135, 134,159, 158, 157, 152, 151, 150,
                                                188, 187, 130, 131, 132,155, 156,186,185,133, 153, 189,180
                                                };
    /**
     * Shared by every caller of isRapidClick, so a click in one place counts against the window
     * for all others. It starts at 0, so the first call returns false.
     */
    public static long lastClickTime;
    /**
     * One shared formatter whose pattern formatDate replaces on each call. SimpleDateFormat is not
     * thread-safe, so it is only used inside the synchronized block.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Hashes the string's bytes in the platform default charset and prints the 128-bit digest as
     * lowercase hex. BigInteger drops leading zero nibbles, so the loop pads on the left: a digest
     * whose first byte is 0x0A prints as 31 characters starting with "a", and gets one "0"
     * prepended.
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            digest = md.digest();

        } catch (NoSuchAlgorithmException e) {
            TLog.e("ToSdk", "getMD5 (NoSuchAlgorithmException)", e);
        }
        BigInteger bigInt = new BigInteger(1, digest);
        StringBuilder md5 = new StringBuilder(bigInt.toString(16));

        while (md5.length() < 32)
            md5.insert(0, "0");

        return md5.toString();
    }

    /**
     * 安装应用（不返回结果）
     * @param mContext
     * @param filename
     * @return
     */
    public static boolean installApkNoResult(Context mContext, String filename) {
        // Returns true as soon as the installer activity launches, not when installation finishes.
        // Any throwable, including one from building the content URI, is logged and gives false.
        boolean return_value = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filename);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 申请临时访问权限
                Uri contentUri = getApkUri(mContext, file);
                // NEW_TASK is required because the context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, false);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, false);
            }
            mContext.startActivity(intent);
            return_value = true;
        } catch (Throwable e) {
            TLog.e("ToSdk", "installApkByPath (Throwable)", e);
        }
        return return_value;
    }

    /**
     * Returns the telephony device ID only when READ_PHONE_STATE is granted. A null context, a
     * missing permission or any exception gives an empty string instead.
     */
    public static String getDeviceId(Context context) {
        if(context == null)
            return "";

        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telManager.getDeviceId();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";
    }


    /**
     * 500 毫秒内的重复点击返回 true
     */
    public static boolean isRapidClick() {
        // The window is measured from the last accepted click, and a gap of exactly 500 counts as
        // rapid. With lastClickTime 1000, a click at 1300 returns true and leaves 1000 in place. A
        // click at 1600 then returns false and stores 1600.
        if ((System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup of the own package gives 0.
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknow version name";
    }

    /**
     * 获取MAC地址
     *
     * @param context context
     * @return MAC 地址
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String macSerial = "";
            // A null context skips the lookup and returns the empty macSerial, while a failed
            // getConnectionInfo gives null.
            if (context != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = null;
                try {
                    info = wifi.getConnectionInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (info != null) {
                    macSerial = info.getMacAddress();
                } else {
                    return null;
                }
                if (!TextUtils.isEmpty(macSerial)) {
                    macSerial = macSerial.toUpperCase(Locale.ENGLISH);
                }
            }

            return macSerial;
        }


            // The earlier branch already returned for levels below M, so this branch covers M up
            // to but not including N.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                String str = "";
                try {
                    Process pp = Runtime.getRuntime().exec(new String[]{"cat", "/sys/class/net/wlan0/address"});
                    InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                    LineNumberReader input = new LineNumberReader(ir);
                    // Returns on the first non-null line. If the file yields no lines, str becomes
                    // null, the loop ends and null is returned.
                    for (; null != str; ) {
                        str = input.readLine();
                        if (str != null) {
                            return str.trim();
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        try {
                // 取第一个非回环的 IPv4 地址所在网卡
                Enumeration<NetworkInterface> enumeration = null;
                try {
                    enumeration = NetworkInterface.getNetworkInterfaces();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                InetAddress mInetAddress = null;
                // If getNetworkInterfaces threw, enumeration is null here, and the resulting
                // exception is caught below and gives null.
                while (enumeration.hasMoreElements()) {
                    NetworkInterface anInterface = enumeration.nextElement();

                    Enumeration<InetAddress> addrs = anInterface.getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        mInetAddress = addrs.nextElement();
                        // A textual IPv6 address contains ':', so this keeps IPv4 only. Resetting
                        // rejected addresses to null means mInetAddress is non-null after the
                        // inner loop only when a match was found.
                        if (!mInetAddress.isLoopbackAddress() && mInetAddress.getHostAddress().indexOf(":") == -1) {
                            break;
                        } else {
                            mInetAddress = null;
                        }
                    }

                    if (mInetAddress != null) {
                        break;
                    }
                }
                // When no interface matched, or an interface has no hardware address, the failure
                // lands in the outer catch and the method returns null.
                NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(mInetAddress);
                byte[] mac = byInetAddress.getHardwareAddress();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < mac.length; i++) {
                    if (i != 0) {
                        buffer.append(':');
                    }
                    //字节转换为整数
                    int temp = mac[i] & 0xff;
                    String str = Integer.toHexString(temp);
                    if (str.length() == 1) {
                        buffer.append("0" + str);
                    } else {
                        buffer.append(str);
                    }
                }
                return buffer.toString().toUpperCase();
            } catch (Exception e) {
                return null;
            }


    }


    /**
     * True only when the package manager returns info for packName. A not-found name or any other
     * throwable is logged and gives false.
     */
    public static boolean isPackageInstalled(Context mContext, String packName) {

        boolean return_value = false;

        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packName, 0);

        } catch (Throwable e) {

            TLog.e("ToSdk", "IsPkgInstalled (Throwable)", e);

        }
        return_value = packageInfo != null;

        return return_value;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 安装应用获取安装结果
     *
     * @param mContext
     * @param filename
     * @return
     */
    public static boolean installApkWithResult(Context mContext, String filename) {
        // Same as installApkNoResult except that the extra asks the installer for a result. This
        // method still returns only whether the launch succeeded.
        boolean return_value = false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filename);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 申请临时访问权限
                Uri contentUri = getApkUri(mContext, file);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            }

            mContext.startActivity(intent);
            return_value = true;
        } catch (Throwable e) {
            TLog.e("ToSdk", "installApkByPath (Throwable)", e);
        }

        return return_value;
    }

    /**
     * Chinese gets the country appended, so zh with CN gives "zh-CN". Other languages return the
     * bare code, such as "en".
     */
    public static String getLanguage() {
        Locale lc = Locale.getDefault();
        String language = lc.getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            language = language + "-" + lc.getCountry();
        }
        return language;
    }

    /**
     * Uses the SIM country ISO in lower case. It falls back to the default locale's country when
     * telephony is absent, throws, or gives null or an empty string.
     */
    public static String getCountryCode(Context mContext) {
        String return_value = null;
        String contry = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                contry = tm.getSimCountryIso().toLowerCase();
            }
            return_value = contry;
        } catch (Throwable e) {
        }
        if (return_value == null || return_value.equals("")) {
            return_value = Locale.getDefault().getCountry().toLowerCase();
        }
        return return_value;
    }

    /**
     * Returns null when the context is null.
     */
    public static String getAndroidId(Context mContext) {
        String return_value = null;
        if (mContext != null) {
            return_value = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return return_value;
    }

    /**
     * Returns the short standard-time name of the default zone, ignoring daylight saving.
     */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Formats the current time in the US locale with the given pattern. The pattern stays set on
     * the shared formatter after the call.
     */
    public static String formatDate(String style) {
        Date date = new Date();

        synchronized (dateFormat) {

            dateFormat.applyPattern(style);
            return dateFormat.format(date);
        }
    }

    /**
     * Both bounds are inclusive: min 3 and max 5 give nextInt(3), which yields 0 to 2, and the
     * result is 3 to 5. max must be at least min, or nextInt throws because its bound is not
     * positive.
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * The authority is the package name plus ".to_sdk_provider", which must match a FileProvider
     * declared with that authority.
     */
    public static Uri getApkUri(Context mContext, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".to_sdk_provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
