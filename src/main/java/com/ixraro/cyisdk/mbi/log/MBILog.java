/*
 * Prints the BI module's debug and error messages through core LogUtil, putting "MBI " in front of
 * text messages; callers share one lazily created instance.
 */
package com.ixraro.cyisdk.mbi.log;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * BI 日志模块的打印工具，输出走 core 的 LogUtil
 */
public class MBILog {

    private static final String PREFIX = "MBI ";
    private static MBILog instance;

    public static MBILog getInstance() {
        if (instance == null) {
            synchronized (MBILog.class) {
                if (instance == null) {
                    instance = new MBILog();
                }
            }
        }
        return instance;
    }

    public void d(String msg) {
        LogUtil.d(PREFIX + msg);
    }

    public void e(String msg) {
        LogUtil.e(PREFIX + msg);
    }

    /**
     * Throwables go to LogUtil as they are, without the prefix.
     */
    public void e(Throwable e) {
        LogUtil.e(e);
    }
}
