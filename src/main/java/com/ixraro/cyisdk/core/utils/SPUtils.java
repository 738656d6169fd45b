package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between starts, in the host's SharedPreferences file "cyisdk_sp": the signed-in
 * account (cyid, cysid, login type), the bind flag, and the privacy consent with its version.
 */
public class SPUtils {

    private static final String SP_NAME = "cyisdk_sp";

    private static final String KEY_CYID = "cyid";
    private static final String KEY_CYSID = "cysid";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_IS_BIND = "is_bind";
    private static final String KEY_PRIVACY_STATUS = "privacy_status";
    private static final String KEY_PRIVACY_VERSION = "privacy_version";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setCYIDSP(Context context, String cyid) {
        getSP(context).edit().putString(KEY_CYID, cyid).commit();
    }

    public static String getCYIDSP(Context context) {
        return getSP(context).getString(KEY_CYID, "");
    }

    public static void setCYSIDSP(Context context, String cysid) {
        getSP(context).edit().putString(KEY_CYSID, cysid).commit();
    }

    public static String getCYSIDSP(Context context) {
        return getSP(context).getString(KEY_CYSID, "");
    }

    public static void setCYLoginType(Context context, String loginType) {
        getSP(context).edit().putString(KEY_LOGIN_TYPE, loginType).commit();
    }

    public static String getCYLoginType(Context context) {
        return getSP(context).getString(KEY_LOGIN_TYPE, "");
    }

    /**
     * Set once the account has been bound to a platform.
     */
    public static void setIsBindSP(Context context, boolean isBind) {
        getSP(context).edit().putBoolean(KEY_IS_BIND, isBind).commit();
    }

    public static void setPrivacyStatus(Context context, boolean agreed) {
        getSP(context).edit().putBoolean(KEY_PRIVACY_STATUS, agreed).commit();
    }

    public static boolean getPrivacyStatus(Context context) {
        return getSP(context).getBoolean(KEY_PRIVACY_STATUS, false);
    }

    public static void setPrivacyVersion(Context context, String version) {
        getSP(context).edit().putString(KEY_PRIVACY_VERSION, version).commit();
    }

    public static String getPrivacyVersion(Context context) {
        return getSP(context).getString(KEY_PRIVACY_VERSION, "");
    }

    /**
     * A string from another preferences file, "" when it is not there (e.g. "FBINFOSP", which the
     * Facebook sign-in writes).
     */
    public static String getSPInfoByName(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }
}
