package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.util.LogUtils;

/**
 * BI 日志入口：每个事件用 LogUtils 生成一条记录，追加到 BI 日志文件（首次先写表头）
 */
public class MBILogManager {

    /** The BI log file, in MBIConstant's log folder (SD card when mounted, else internal). */
    public static final String LOG_FILE_NAME = "cmbi_game.log";

    private static final long LOAD_TIME = System.currentTimeMillis();

    /**
     * Writes the header line if the file is new, then the record. Synchronized so that records from
     * different threads (e.g. the crash handler) do not interleave. Each print*Log runs
     * MBIConstant.init before it builds its record, so the record has the app key and folders.
     */
    private static synchronized void printLog(Context context, String content) {
        LogUtils.printLogLine(context, LogUtils.getActiveFirstLine(), LOG_FILE_NAME);
        LogUtils.printLogContent(context, content, LOG_FILE_NAME);
    }

    /**
     * 页面按钮事件(1017)：page, button, account and message fill the record's four columns in order.
     */
    public static void printPageButLog(Context context, String page, String button, String account, String message) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getPageBut(context, page, button, account, message));
    }

    /**
     * 绑定事件(1008)：the third-party account's oid and name, plus three platform extras (Facebook
     * sends email, gender and age range; the others "-1").
     */
    public static void printBindLog(Context context, String bindType, String userId, String status, String accountNo,
                                    String nickName, String extra1, String extra2, String extra3) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getBindContent(context, bindType, accountNo, userId, nickName, status,
                extra1, extra2, extra3));
    }

    /**
     * 切换账号事件(1010)：the platform is written in the account column.
     */
    public static void printSwitchLog(Context context, String platform, String userId, String status) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getSwitchContent(context, platform, userId, status));
    }

    /**
     * 崩溃事件(6001)：the time column holds the seconds since the process started.
     */
    public static void printCrashErrorLog(Context context, String errorMessage, String errorStack) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getCrashErrorContent(context, errorMessage, errorStack, getProcessStartTime()));
    }

    /**
     * 点击 banner 事件(1012)
     */
    public static void printBannerClickLog(Context context, String accountNo, String userId, String bannerId) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getClickBannerContent(context, accountNo, userId, bannerId));
    }

    /**
     * 分享事件(1013)：the shared message is written in the account column.
     */
    public static void printShareLog(Context context, String message, String shareType, String userId) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getShareContent(context, message, userId, shareType));
    }

    /**
     * 分享结束事件(1014)
     */
    public static void printFinishShareLog(Context context, String message, String shareType, String userId) {
        MBIConstant.init(context);
        printLog(context, LogUtils.getFinishShareContent(context, message, userId, shareType));
    }

    /**
     * Wall-clock time (ms) at which this process started; before Android 7.0, when this class was
     * first used.
     */
    private static long getProcessStartTime() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return LOAD_TIME;
        }
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
    }
}
