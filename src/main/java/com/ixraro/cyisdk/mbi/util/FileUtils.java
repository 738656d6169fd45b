package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * BI 日志文件读写
 */
public class FileUtils {

    public static boolean isExistDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Creates the internal log folder, and the SD card one when a card is mounted.
     */
    public static void createMemoryAndSDCardDir(Context context, String memoryDir, String sdcardDir) {
        if (!TextUtils.isEmpty(memoryDir) && !new File(memoryDir).mkdirs() && !isExistDir(memoryDir)) {
            MBILog.getInstance().e("create memory dir failure:" + memoryDir);
        }
        if (SDCardUtils.isAvailable() && !TextUtils.isEmpty(sdcardDir)
                && !new File(sdcardDir).mkdirs() && !isExistDir(sdcardDir)) {
            MBILog.getInstance().e("create sdcard dir failure:" + sdcardDir);
        }
    }

    /**
     * Appends content as one line (UTF-8) to the end of the file.
     */
    public static void write(File file, String content) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            writer.write(content);
            writer.write("\n");
        } finally {
            writer.close();
        }
    }
}
