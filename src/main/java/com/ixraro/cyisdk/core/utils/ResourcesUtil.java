package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks the SDK's resources up by name in the host's package, so the SDK works whatever ids the
 * host's build gives them. Every lookup needs init first.
 */
public class ResourcesUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Id of the string with this name, 0 when there is none.
     */
    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getMipmap(String name) {
        return getIdentifier(name, "mipmap");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    /**
     * The text of the string with this name, "" when there is none.
     */
    public static String getMessage(String name) {
        int id = getString(name);
        if (id == 0) {
            return "";
        }
        try {
            return mContext.getString(id);
        } catch (Resources.NotFoundException e) {
            LogUtil.e("ResourcesUtil getMessage not found: " + name);
            return "";
        }
    }

    private static int getIdentifier(String name, String type) {
        int id = mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
        if (id == 0) {
            LogUtil.e("ResourcesUtil " + type + " not found: " + name);
        }
        return id;
    }
}
