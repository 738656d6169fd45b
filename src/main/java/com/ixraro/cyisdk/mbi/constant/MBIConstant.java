package com.ixraro.cyisdk.mbi.constant;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;

import java.io.File;

/**
 * BI 日志常量：AppKey 与日志目录（由 init 按当前 Context 设置）
 */
public class MBIConstant {

    /**
     * The BI app key from CYPlatform.json ("BIAppkey"), written into every record after the time.
     */
    public static String APP_KEY = "";

    public static class DIR {
        /** App-specific folder on external storage ("" when none is mounted). */
        public static String SDCARD_DIR = "";
        /** App's internal files folder. */
        public static String MEMORY_DIR = "";
        public static String SDCARD_CMBI_GAME_LOG_DIR = "";
        public static String MEMORY_CMBI_GAME_LOG_DIR = "";
    }

    private static final String CMBI_GAME_LOG_PATH = File.separator + "cmbi" + File.separator + "gamelog";

    /**
     * Sets the app key and the log folders from the context. MBILogManager calls it before each
     * record, so a key read after InitUtil.init is picked up.
     */
    public static void init(Context context) {
        APP_KEY = AppInfoUtil.getBIAppKey();
        DIR.MEMORY_DIR = context.getFilesDir().getAbsolutePath();
        DIR.MEMORY_CMBI_GAME_LOG_DIR = DIR.MEMORY_DIR + CMBI_GAME_LOG_PATH;
        File sdcard = context.getExternalFilesDir(null);
        DIR.SDCARD_DIR = sdcard == null ? "" : sdcard.getAbsolutePath();
        DIR.SDCARD_CMBI_GAME_LOG_DIR = DIR.SDCARD_DIR + CMBI_GAME_LOG_PATH;
    }
}
