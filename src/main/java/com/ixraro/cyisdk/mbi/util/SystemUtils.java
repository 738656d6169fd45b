package com.ixraro.cyisdk.mbi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

/**
 * BI 日志用到的设备信息。设备 id、语言、版本名取自 core.utils，不在这里重复实现。
 */
public class SystemUtils {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * This install's device id, the same one the account requests send.
     */
    public static String getDeviceId(Context context) {
        return com.ixraro.cyisdk.core.utils.SystemUtils.getRegDeviceId(context, false, true);
    }

    public static String getAppVersionName(Context context) {
        return AppInfoUtil.getVersionName(context);
    }

    public static String getDeviceLanguage() {
        return com.ixraro.cyisdk.core.utils.SystemUtils.getDeviceLanguage();
    }

    /**
     * The device's time zone id, e.g. "Asia/Shanghai".
     */
    public static String getDeviceTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * True when an su binary is found in one of the usual system folders.
     */
    public static boolean getRootAhth() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/",
                "/su/bin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenHeightSize(Context context) {
        return NotchUtil.getRealHeight((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public static int getScreenWidthSize(Context context) {
        return NotchUtil.getRealWidth((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * Total RAM in MB.
     */
    public static long getMemoryTotalMB(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / 1024 / 1024;
    }

    /**
     * The advertising id comes from Google Play services, which this build does not include, so
     * it is always "-1" (unknown).
     */
    public static String getGoogleAd_ID(Context context) {
        return "-1";
    }

    public static String getAndroid_ID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? "-1" : androidId;
    }

    /**
     * When the app was first installed, or "-1" if the package is not found.
     */
    public static String getAppInstallTime(Context context) {
        try {
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return DateUtils.formatDate(new Date(time), TIME_PATTERN);
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }

    /**
     * The baseband version, or "-1" when the device reports none.
     */
    public static String getRadioVersion() {
        String radio = Build.getRadioVersion();
        return TextUtils.isEmpty(radio) ? "-1" : radio;
    }

    /**
     * When the device was last booted.
     */
    public static String getDeviceStartTime() {
        return DateUtils.formatDate(new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime()), TIME_PATTERN);
    }

    /**
     * When the system image was built.
     */
    public static String getSystemBuildTime() {
        return DateUtils.formatDate(new Date(Build.TIME), TIME_PATTERN);
    }
}
