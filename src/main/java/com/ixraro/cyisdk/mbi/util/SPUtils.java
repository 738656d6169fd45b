package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * BI 日志的本地存储
 */
public class SPUtils {

    private static final String SP_NAME = "cmbi_sp";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * A random id made on the first call and kept for this install.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uniqueId = sp.getString(KEY_UNIQUE_ID, "");
        if (uniqueId.length() == 0) {
            uniqueId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UNIQUE_ID, uniqueId).commit();
        }
        return uniqueId;
    }
}
