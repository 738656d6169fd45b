package com.ixraro.cyisdk.mbi.util;

import android.os.Environment;

/**
 * SD 卡状态
 */
public class SDCardUtils {

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
