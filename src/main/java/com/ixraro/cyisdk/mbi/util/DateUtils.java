package com.ixraro.cyisdk.mbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * BI 日志时间格式
 */
public class DateUtils {

    /**
     * Formats the date in the device's time zone. Digits are always Latin (Locale.US), whatever
     * the device language.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Seconds from startTime to endTime (both in milliseconds), as text.
     */
    public static String getTimeExpend(long startTime, long endTime) {
        return String.valueOf((endTime - startTime) / 1000);
    }
}
