/*
 * Holds process-wide SDK settings in static fields that one of the init methods fills: each parses
 * the CYPlatform.json asset into a Param and takes the release type and log flag from
 * ProviderConfig. The getters read from that Param and fall back to an empty string or false while
 * it is null, either because init has not run or because the asset could not be read or parsed.
 * The service URL getters prefer a base address from the JSON and otherwise pick a built-in host
 * by releaseType. The stored application context lets getMetaData and its three wrappers read
 * manifest meta-data.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.ProviderConfig;
import com.ixraro.cyisdk.core.constant.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AppInfoUtil {
    private static int releaseType;
    /**
     * Holds "1" when ProviderConfig enables logging and "0" otherwise, and is null until init
     * runs; HttpUtil.signParams turns anything but "1", null included, into a debug header of
     * "false".
     */
    private static String debugMode;
    private static Context applicationContext;
    /**
     * Stays null until an init call parses the asset, and every Param-backed getter checks it
     * before use.
     */
    private static Param param;

    /**
     * 得到发布类型
     */
    public static int getReleaseType() {
        // Stays 0 until init runs. After that it is the code of ProviderConfig's mode (or the
        // "releaseType" of the Bundle given to init), and the URL getters switch on it.
        return releaseType;
    }

    /**
     * 初始化，读取平台配置
     */
    public static synchronized void init(Context context) {

        // Keeps the application context rather than the caller's, so this static field does not
        // hold on to an Activity; getMetaData relies on it.
        applicationContext = context.getApplicationContext();

        try {
            // The whole asset is read into memory before parsing; a missing file throws
            // IOException and malformed JSON throws JSONException, and both are caught below.
            String jsonAll = inputStreamToString(context.getAssets().open("CYPlatform.json"));
            JSONObject jsonObjectAll = new JSONObject(jsonAll);
            param = new Param(jsonObjectAll);

        } catch (Exception e) {
            // On failure param keeps its earlier value (null on a first call) and init goes on, so
            // releaseType and debugMode are still set.
            Log.e("Init", "InitUtil init:CYPlatform.json error:" + e.toString());
            e.printStackTrace();
        }

        ProviderConfig provider = new ProviderConfig(context);
        // Both settings come from ProviderConfig whether or not the asset parsed.
        releaseType = provider.getMode().getCode();
        debugMode = provider.isLog() ? "1" : "0";

        Log.e("Init", "InitUtil init:releaseType:" + releaseType + " ,debugMode:" + debugMode);


    }

    public static String getChannel() {
        if (param != null) {
            return param.getChannelId();
        }
        return "";
    }

    public static String getCmbiChannelId() {
        if (param != null) {
            return param.getCmbiChannelId();
        }
        return "";
    }

    /**
     * Same as init(Context), except that a "releaseType" int in the Bundle overrides
     * ProviderConfig's mode.
     */
    public static synchronized void init(Context context, Bundle meta) {

        applicationContext = context.getApplicationContext();

        try {
            String jsonAll = inputStreamToString(context.getAssets().open("CYPlatform.json"));
            JSONObject jsonObjectAll = new JSONObject(jsonAll);
            param = new Param(jsonObjectAll);

            releaseType = meta.getInt("releaseType", 0);

        } catch (Exception e) {
            Log.e("Init", "InitUtil init:CYPlatform.json error:" + e.toString());
            e.printStackTrace();
        }

        ProviderConfig provider = new ProviderConfig(context);
        // The Bundle value wins when the key is present; for example, a Bundle without the key and
        // a mode code of 1 give releaseType 1.
        releaseType = meta.getInt("releaseType", provider.getMode().getCode());
        debugMode = provider.isLog() ? "1" : "0";

        Log.e("Init", "InitUtil init:releaseType:" + releaseType + " ,debugMode:" + debugMode);


    }

    public static String getDebugMode() {
        return debugMode;
    }

    /**
     * 获取游戏AppId
     */
    public static String getAppId() {
        if (param != null) {
            return param.getAppId();
        } else {
            // Only this getter logs the missing configuration; the others return their fallback
            // without logging.
            Log.e("Init", "init exception appId is null.");
            return "";
        }
    }

    /**
     * 获取BI的AppKey
     */
    public static String getBIAppKey() {
        if (param != null) {
            return param.getBIAppKey();
        } else {
            return "";
        }
    }

    /**
     * 获取平台的AppKey
     */
    public static String getAppKey() {
        if (param != null) {
            return param.getAppKey();
        } else {
            return "";
        }
    }

    public static String getAppSecret() {
        if (param != null) {
            return param.getAppSecret();
        } else {
            return "";
        }
    }

    public static String getUrlAccount() {
        return "";
    }

    /**
     * 得到服务器计费Url
     */
    public static String getUrlBilling() {
        // A non-empty billing_url from the JSON takes priority over releaseType, with the billing
        // path appended to it.
        if (param != null && param.getBilling_url() != null && !param.getBilling_url().equals("")) {
            return param.getBilling_url() + HttpConstants.URL_PROD_BILLING;
        }
        // Without a configured address, releaseType 1 and 2 share one host, while 0 and any other
        // value share another; for example, releaseType 2 picks the second case's host plus the
        // billing path.
        switch (releaseType) {
            case 0:
                return "https://nsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
            case 1:
                return "https://tnsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
            case 2:
                return "https://tnsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
            default:
                return "https://nsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
        }
    }

    /**
     * 得到SDK后台服务器用户信息Url
     */
    public static String getUrlUser() {
        // A non-empty account_url from the JSON is used with "/foreign" appended; otherwise
        // releaseType 1 and 2 share one built-in host, and every other value uses the default.
        if (param != null && param.getAccount_url() != null && !param.getAccount_url().equals("")) {
            return param.getAccount_url() + "/foreign";
        }
        switch (releaseType) {
            case 1:
                return "https://t-i.sdkhost.example/foreign";
            case 2:
                return "https://t-i.sdkhost.example/foreign";
            default:
                return "https://i.sdkhost.example/foreign";
        }
    }

    /**
     * 得到Apple授权服务器Url
     */
    public static String getAppleAuthUrl() {
        // Only releaseType 1 or 2 consults the configured billing_url, returned without any path
        // suffix; StringUtils.isEmpty makes both null and "" fall back to the built-in host. Any
        // other releaseType ignores the configuration.
        if (releaseType == 1 || releaseType == 2) {
            if (param != null && !StringUtils.isEmpty(param.getBilling_url())) {
                return param.getBilling_url();
            }
            return "https://tnsdk.sdkhost.example";
        } else {
            return "https://server.sdkhost.example";
        }
    }

    public static String getChannelID() {
        if (param != null) {
            return param.getChannelId();
        } else {
            return "";
        }
    }

    /**
     * 得到CMBI数据采集地址
     */
    public static String getMBIUrl() {
        if (param != null) {
            // Returns Param's value unchanged, so it can be null when the JSON lacks it.
            return param.getBIupload_url();
        }
        return "";
    }

    public static String getMediaChannelID() {
        if (param != null) {
            // Returns the same value as getCmbiChannelId, and HttpUtil sends it as the
            // media_channel_id header.
            return param.getCmbiChannelId();
        } else {
            return "";
        }
    }


    // 获取 meta 字段数据
    public static String getMetaData(String key) {
        String metaData = "";

        try {
            // Before any init, applicationContext is null and this line throws
            // NullPointerException, which the RuntimeException branch also catches, so the result
            // is "".
            ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // An absent key, or no meta-data bundle (the RuntimeException branch), leaves "".
            Object value = applicationInfo.metaData.get(key);
            // Non-string meta-data such as an integer is returned in its String.valueOf form, for
            // example 5 becomes "5".
            if (value != null) metaData = String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        } catch (RuntimeException e) {
            Log.e("CYISDK", "getMeta exception: " + e.getStackTrace());
        }

        return metaData;
    }


    /**
     * 获取应用程序 icon.
     */
    public static int getIcon(Context context) {
        // Returns 0 when the context gives no ApplicationInfo.
        int icon = 0;
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        if (applicationInfo != null) {
            icon = applicationInfo.icon;
        }
        return icon;
    }

    /**
     * 获取应用程序版本号.
     */
    public static int getVersionCode(Context context) {
        try {
            // Falls back to 0 when the package manager does not know the package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取应用程序版本名称信息.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The fallback here is the string "0", unlike the numeric 0 of getVersionCode.
        return "0";
    }

    public static String getRegistPushUrl() {
        // These three wrappers return "" for a missing key, like getMetaData.
        return getMetaData("isdk.regist.push_url");
    }

    public static String getReplyPushUrl() {
        return getMetaData("isdk.reply.push_url");
    }

    public static String getBannerUrl() {
        return getMetaData("isdk.get.banner_url");
    }

    /**
     * 将输入流转换为字符串
     *
     * @param inputStream 输入流
     * @return 字符串
     * @throws IOException 读取失败
     */
    private static String inputStreamToString(InputStream inputStream)
            throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until read returns -1; a 10000-byte asset, for example, takes
        // reads of 4096, 4096 and 1808 bytes.
        byte[] byteBuffer = new byte[4096];

        int len = 0;
        try {
            while ((len = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                byteArrayOutputStream.write(byteBuffer, 0, len);
            }
        } finally {
            // The stream is closed in finally, so it is closed even when a read throws.
            inputStream.close();
        }
        // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
        // split across two chunks still decodes correctly.
        return new String(byteArrayOutputStream.toByteArray(), "utf-8");
    }

    /**
     * 获取 Apple Client.
     */
    public static String getAppleClient() {
        if (param != null) {
            return param.getAppleClient();
        } else {
            return "";
        }
    }


    public static boolean getIsKoreanProcess() {
        if (param != null) {
            // Both conditions must hold: a device language such as "ko-KR" with the JSON flag true
            // gives true, while "en-US" or a false flag gives false.
            boolean isKorean = SystemUtils.getDeviceLanguage().startsWith("ko");
            boolean isKoreanGateway = param != null ? param.getIs_korea_process() : false;
            return isKoreanGateway && isKorean;
        }
        return false;
    }

    public static String getCustomerServiceAppkey() {
        if (param != null) {
            return param.getcustomerServiceAppKey();
        } else {
            return "";
        }
    }

    public static String getCustomerServiceDomain() {
        if (param != null) {
            return param.getcustomerServiceDomain();
        } else {
            return "";
        }
    }

    public static String getCustomreServiceAppID() {
        if (param != null) {
            return param.getcustomerServiceAppId();
        } else {
            return "";
        }
    }

    public static boolean getEnableCustomerServicePush() {
        if (param != null) {
            return param.getEnableCustomerServicePush();
        } else {
            return false;
        }
    }


    public static boolean getEnableGoogleAd() {
        if (param != null) {
            return param.getEnableGoogleAd();
        } else {
            return false;
        }
    }

    public static String getAppsFlyerDevkey() {
        if (param != null) {
            return param.getAppsFlyerDevKey();
        } else {
            return "";
        }
    }


    public static String getCrashSightServerUrl() {
        if (param != null) {
            return param.getCrashsightSeverUrl();
        } else {
            return "";
        }
    }


    public static String getCrashSightAppId() {
        if (param != null) {
            return param.getCrashsightAppId();
        } else {
            return "";
        }
    }

    public static String getAppsFlyerPluginName() {
        // These getters return fixed fully qualified class names as plain strings; nothing here
        // checks that the classes are present.
        return "com.ixraro.cyisdk.appsflyer.CYAppsFlyer";
    }

    public static String getCrashSightPluginName() {
        return "com.ixraro.cyisdk.crashsight.CrashSightPlugin";
    }

    public static String getCustomerServicePluginName() {
        return "com.ixraro.cyisdk.customerservice.CSManager";
    }

    public static String getGcmManager() {
        return "com.ixraro.cyisdk.gcm.manager.GcmManager";
    }

    public static String getGoogleAdPluginInitName() {
        return "com.ixraro.cyisdk.advert.ADPlugin";
    }

}
