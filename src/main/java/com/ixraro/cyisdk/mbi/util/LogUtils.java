/*
 * Builds analytics event records as text rows whose columns are split by the control character
 * U+0001, and writes text into a named log file. Each content builder starts with a formatted
 * timestamp and then the shared app and device columns from getCommonContent. Most builders then
 * add an event code, the literal "v1.87", the device IP and event-specific fields. The header
 * builders put getCommonFirstLine in front of their own column names. printLogLine and
 * printLogContent use the SD card log directory when SDCardUtils reports it available and the
 * internal memory log directory otherwise, creating missing directories first; writeLogLine only
 * writes into a file it has just created, while writeLogContent writes whether or not the file
 * exists.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打印日志到本地文件
 */
public class LogUtils {
    /**
     * Static logger shared by every method; write successes, failures and caught exceptions are
     * all reported through it rather than thrown.
     */
    private static MBILog log = MBILog.getInstance();
    /**
     * Column delimiter U+0001 for every header and content row, so any caller-supplied value that
     * itself contains U+0001 would add extra columns to the row.
     */
    private static final char SEPARATOR = '\1';

    /**
     * Returns true only if the line was written. Because it ends in writeLogLine, nothing is
     * written and false is returned when the target file already exists, so repeated calls with
     * the same file name write only once.
     */
    public static boolean printLogLine(Context context, String str, String LOGFILENANE) {
        // The storage choice is made on each call, so successive writes can land in different
        // directories if SD availability changes in between.
        if (SDCardUtils.isAvailable()) {
            return printLogLineToSD(context, str, LOGFILENANE);
        } else {
            return printLogLineToME(context, str, LOGFILENANE);
        }
    }

    /**
     * Same storage choice as printLogLine, but it ends in writeLogContent, which writes to an
     * existing file too, so this is the path for repeated records into one file.
     */
    public static boolean printLogContent(Context context, String str, String LOGFILENANE) {
        if (SDCardUtils.isAvailable()) {
            return printLogContentToSD(context, str, LOGFILENANE);
        } else {
            return printLogContentToME(context, str, LOGFILENANE);
        }
    }

    private static boolean printLogLineToSD(Context context, String lineStr, String LOGFILENANE) {
        // TextUtils.isEmpty is true for null as well as "", so an unset SD root stops the write
        // before any directory work, and false is returned.
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            return false;
        }
        boolean result = false;
        if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
            result = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        } else {
            // The directory helper is given both the memory and the SD log directories; only the
            // SD directory is then used for the write. If creation fails, the write below fails
            // inside its own try block and returns false.
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            result = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        }
        return result;
    }

    /**
     * Mirrors printLogLineToSD step for step; the only difference is that it delegates to
     * writeLogContent.
     */
    private static boolean printLogContentToSD(Context context, String lineStr, String LOGFILENANE) {
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            return false;
        }
        boolean result = false;
        if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
            result = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            result = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        }
        return result;
    }

    private static boolean printLogLineToME(Context context, String lineStr, String LOGFILENANE) {
        // An empty or null internal memory root ends the attempt with false; there is no fallback
        // to the SD card from here.
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            return false;
        }
        boolean result = false;
        if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
            result = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        } else {
            // Creates both log directories even on the memory path, then writes into the memory
            // log directory.
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            result = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        }
        return result;
    }

    /**
     * Mirrors printLogLineToME but delegates to writeLogContent, so an existing file in the memory
     * log directory is written to again.
     */
    private static boolean printLogContentToME(Context context, String lineStr, String LOGFILENANE) {
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            return false;
        }
        boolean result = false;
        if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
            result = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            result = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, lineStr, LOGFILENANE);
        }
        return result;
    }

    /**
     * Succeeds only on first use of a file name: if the file already exists, neither branch runs
     * and false is returned without writing or logging anything.
     */
    private static boolean writeLogLine(String filePath, String lineStr, String LOGFILENANE) {
        boolean result = false;
        try {
            // The path is plain string concatenation, so a null file name produces a file
            // literally named "null" in the log directory.
            File targetFile = new File(filePath + File.separator + LOGFILENANE);
            if (!targetFile.exists()) {
                // createNewFile returns false when something else created the file between the
                // exists check and this call; that case is logged as a failure and returns false.
                if (targetFile.createNewFile()) {
                    FileUtils.write(targetFile, lineStr);
                    log.d("write line success:" + lineStr);
                    result = true;
                } else {
                    log.d("write line failure:" + lineStr);
                }
            }
        } catch (Exception e) {
            // Any exception from file creation or FileUtils.write, for example an IOException when
            // the log directory is missing, is logged and turns into a false result instead of
            // propagating.
            log.e(e);
        }
        return result;
    }

    /**
     * Unlike writeLogLine, a file that already exists is still written to and counts as success,
     * so the result is false only when creation fails or an exception is thrown.
     */
    private static boolean writeLogContent(String filePath, String content, String LOGFILENANE) {
        boolean result = false;
        try {
            File targetFile = new File(filePath + File.separator + LOGFILENANE);
            if (!targetFile.exists()) {
                if (targetFile.createNewFile()) {
                    FileUtils.write(targetFile, content);
                    log.d("write line success:" + content);
                    result = true;
                } else {
                    log.d("write line failure:" + content);
                }
            } else {
                // Existing-file branch. It calls the same FileUtils.write as the new-file branch,
                // so how existing text is treated depends entirely on that helper.
                FileUtils.write(targetFile, content);
                log.d("write content success:" + content);
                result = true;
            }
        } catch (Exception e) {
            log.e(e);
        }
        return result;
    }

    /**
     * 获取通用字段的head
     */
    private static String getCommonFirstLine() {
        // Header row for the shared columns, with eleven names in this order: time, appkey, uuid,
        // gamechannel, gameverion, operators, system, device, resolution, network, isjailbreak.
        // The names and their order must match getCommonContent plus the timestamp that each
        // content builder puts in front.
        StringBuffer sb = new StringBuffer();
        sb.append("time").append(SEPARATOR).append("appkey").append(SEPARATOR).append("uuid").append(SEPARATOR)
                .append("gamechannel").append(SEPARATOR).append("gameverion").append(SEPARATOR);
        sb.append("operators").append(SEPARATOR).append("system").append(SEPARATOR)
                .append("device").append(SEPARATOR).append("resolution").append(SEPARATOR);
        sb.append("network").append(SEPARATOR).append("isjailbreak");
        return sb.toString();
    }

    /**
     * 获取通用字段的内容
     */
    private static String getCommonContent(Context mContext) {
        // Returns the ten shared columns after time, starting with a separator, so that the
        // callers' "date + getCommonContent(...)" lines up with the header. Null lookups that are
        // not replaced by "-1" are appended as the text "null".
        String uuid = SystemUtils.getDeviceId(mContext);
        String gamechannel = AppInfoUtil.getMediaChannelID();
        String gameverion = SystemUtils.getAppVersionName(mContext);
        // TextUtils.isEmpty already covers null, so a null or empty version name becomes "-1".
        if (TextUtils.isEmpty(gameverion) || gameverion == null) {
            gameverion = "-1";
        }
        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system) || system == null) {
            system = "-1";
        }
        // Product and model are joined with a space, so this string always has at least one
        // character, and the "-1" replacement below never applies to it.
        String device = SystemUtils.getProduct() + " "
                + SystemUtils.getModel();
        if (TextUtils.isEmpty(device) || device == null) {
            device = "-1";
        }

        String network = NetWorkUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network) || network == null) {
            network = "-1";
        }
        // The root check is encoded as 1 when SystemUtils.getRootAhth returns true and 0
        // otherwise, and fills the isjailbreak column.
        int isjailbreak_s = SystemUtils.getRootAhth() ? 1 : 0;
        int s1 = SystemUtils.getScreenHeightSize(mContext);
        int s2 = SystemUtils.getScreenWidthSize(mContext);
        // smaller side first
        if (s2 < s1) {
            int temp = s2;
            s2 = s1;
            s1 = temp;
        }
        String resolution = s1 + "*" + s2;
        if (TextUtils.isEmpty(resolution) || resolution == null) {
            resolution = "-1";
        }
        StringBuilder sb = new StringBuilder();
        // The operators column is always written as the literal "-1". No other value is ever put
        // there.
        sb.append(SEPARATOR).append(MBIConstant.APP_KEY).append(SEPARATOR)
                .append(uuid).append(SEPARATOR).append(gamechannel)
                .append(SEPARATOR).append(gameverion).append(SEPARATOR)
                .append("-1").append(SEPARATOR).append(system)
                .append(SEPARATOR).append(device).append(SEPARATOR)
                .append(resolution).append(SEPARATOR).append(network).append(SEPARATOR)
                .append(isjailbreak_s);
        return sb.toString();
    }


    /**
     * 激活数据格式
     */
    public static String getActiveFirstLine() {
        // The header is the common columns followed by code, version and ip.
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR).append("ip");
        return sb.toString();
    }

    public static String getActiveContent(Context mContext) {
        // TextUtils.isEmpty also catches a null result from DateUtils, so the time column is never
        // empty: it falls back to "-1".
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // The row is the timestamp, the common columns, event code "1001", "v1.87", the IP and
        // then the device time zone.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1001")
                .append(SEPARATOR).append("v1.87").append(SEPARATOR)
                .append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }


    /**
     * 获取SDK启动的数据格式
     */
    public static String getSDKStartFirstLine() {
        // The header column list is identical to getActiveFirstLine.
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR).append("ip");
        return sb.toString();
    }

    public static String getSDKStartContent(Context mContext) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1003". After the IP and time zone it adds total memory in MB, language,
        // advertising ID, Android ID, install time, radio version, device start time, system build
        // time and finally SPUtils.getUniqueId. Downstream parsing depends on this exact column
        // order.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1003")
                .append(SEPARATOR).append("v1.87").append(SEPARATOR)
                .append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone())
                .append(SEPARATOR)
                .append(SystemUtils.getMemoryTotalMB(mContext))
                .append(SEPARATOR)
                .append(SystemUtils.getDeviceLanguage())
                .append(SEPARATOR)
                .append(SystemUtils.getGoogleAd_ID(mContext))
                .append(SEPARATOR)
                .append(SystemUtils.getAndroid_ID(mContext))
                .append(SEPARATOR)
                .append(SystemUtils.getAppInstallTime(mContext))
                .append(SEPARATOR)
                .append(SystemUtils.getRadioVersion())
                .append(SEPARATOR)
                .append(SystemUtils.getDeviceStartTime())
                .append(SEPARATOR)
                .append(SystemUtils.getSystemBuildTime())
                .append(SEPARATOR)
                .append(SPUtils.getUniqueId(mContext));
        return sb.toString();
    }


    /**
     * The header adds rechargeresult and payamount after the shared code, version and ip columns.
     */
    public static String getRechargeButFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR).append("ip").append(SEPARATOR).append("rechargeresult").append(SEPARATOR).append("payamount");
        return sb.toString();
    }

    public static String getRechargeButContent(Context mContext, int rechargeresult, float payamount, String paytype) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1004". payamount is appended through Java's float-to-string conversion, so
        // 6.99f becomes "6.99" and 100f becomes "100.0". paytype and the time zone follow it.
        sb.append(date)
                .append(getCommonContent(mContext))
                .append(SEPARATOR)
                .append("1004")
                .append(SEPARATOR)
                .append("v1.87")
                .append(SEPARATOR)
                .append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR)
                .append(rechargeresult).append(SEPARATOR)
                .append(payamount).append(SEPARATOR).append(paytype)
                .append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    /**
     * The header has the same column list as the activation header.
     */
    public static String getInvitationButFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR).append("ip");
        return sb.toString();
    }

    public static String getInvitationButContent(Context mContext, String eventType, String token) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1005". eventType and then the time zone follow the IP, and token comes last;
        // a null token appears as "null".
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1005").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(eventType).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone())
                .append(SEPARATOR)
                .append(token);
        return sb.toString();
    }

    public static String getInvitationFirstLine() {
        StringBuffer sb = new StringBuffer();
        // The header adds invitationid and invitationnum after ip.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR).append("ip").append(SEPARATOR).append("invitationid").append(SEPARATOR).append("invitationnum");
        return sb.toString();
    }

    public static String getInvitationContent(Context mContext, String invitationID, int invitationNum, String friendId, String payType) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1006". The order after the IP is invitationID, invitationNum, friendId, the
        // time zone and then payType.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1006").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(invitationID).append(SEPARATOR)
                .append(invitationNum).append(SEPARATOR).append(friendId).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone()).append(SEPARATOR).append(payType);
        return sb.toString();
    }

    /**
     * Builds event "1000" from a URL-style query string. The method has no guard for this input: a
     * null query fails at split, and a pair with no '=' makes substring(0, -1) throw
     * StringIndexOutOfBoundsException to the caller.
     */
    public static String getAdwordsContent(Context mContext, String query) throws UnsupportedEncodingException {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Each pair is split at its first '='. Keys are upper-cased and then UTF-8 decoded, so
        // lookups ignore case. The LinkedHashMap keeps the last value for a repeated key. Example:
        // "net=src&cid=12&kw=a%20b" gives NET=src, CID=12 and KW="a b".
        Map<String, String> querys = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            querys.put(URLDecoder.decode(pair.substring(0, idx).toUpperCase(), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        // NET codes are mapped case-insensitively: src to search, dis to display, ytb to youtube
        // and uni to universal. Any other value, and a missing value, becomes "-1".
        String netParam = TextUtils.isEmpty(querys.get("NET")) ? "-1" : querys.get("NET");
        if (netParam.equalsIgnoreCase("src")) {
            netParam = "search";
        } else if (netParam.equalsIgnoreCase("dis")) {
            netParam = "display";
        } else if (netParam.equalsIgnoreCase("ytb")) {
            netParam = "youtube";
        } else if (netParam.equalsIgnoreCase("uni")) {
            netParam = "universal";
        } else {
            netParam = "-1";
        }
        // Any of CID, AG, KW, PL, INT or OTH that is missing or empty becomes "-1". In the example
        // above AG, PL, INT and OTH are "-1".
        String cidParam = TextUtils.isEmpty(querys.get("CID")) ? "-1" : querys.get("CID");
        String agParam = TextUtils.isEmpty(querys.get("AG")) ? "-1" : querys.get("AG");
        String kwParam = TextUtils.isEmpty(querys.get("KW")) ? "-1" : querys.get("KW");
        String plParam = TextUtils.isEmpty(querys.get("PL")) ? "-1" : querys.get("PL");
        String intParam = TextUtils.isEmpty(querys.get("INT")) ? "-1" : querys.get("INT");
        String othParam = TextUtils.isEmpty(querys.get("OTH")) ? "-1" : querys.get("OTH");
        // The columns run from net through oth in a fixed order and end with the time zone.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1000").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR).append(netParam)
                .append(SEPARATOR).append(cidParam)
                .append(SEPARATOR).append(agParam)
                .append(SEPARATOR).append(kwParam)
                .append(SEPARATOR).append(plParam)
                .append(SEPARATOR).append(intParam)
                .append(SEPARATOR).append(othParam)
                .append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getTokenContent(Context mContext, String google_instance_id) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1007". The time zone comes before google_instance_id, which is the last
        // column.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1007").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone()).append(SEPARATOR).append(google_instance_id);
        return sb.toString();
    }

    public static String getBindContent(Context mContext, String bindType, String accountNo, String userId, String nickName, String status, String bindResult,
                                        String bindMes, String leadUUId) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1008". The columns do not follow the parameter order: accountNo, userId,
        // bindType, nickName, status, the time zone, bindResult, bindMes and then leadUUId.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1008").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(accountNo).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(bindType).append(SEPARATOR).append(nickName).append(SEPARATOR).append(status)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone()).append(SEPARATOR).append(bindResult).append(SEPARATOR).append(bindMes)
                .append(SEPARATOR).append(leadUUId);
        return sb.toString();
    }

    public static String getUnBindContent(Context mContext, String bindType, String accountNo, String userId, String nickname) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1009". The order is accountNo, userId, bindType, nickname and then the time
        // zone.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1009").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(accountNo).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(bindType).append(SEPARATOR)
                .append(nickname).append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getSwitchContent(Context mContext, String accountNo, String userId, String status) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1010". Here userId comes before accountNo, the reverse of the bind and
        // unbind records.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1010")
                .append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR).append(userId)
                .append(SEPARATOR).append(accountNo)
                .append(SEPARATOR).append(status)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }


    public static String getGameEventContent(Context mContext, String userId) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // No fixed event code is written: userId takes the column where the other records put
        // their code. It is followed by the version, the IP and the same device details as the SDK
        // start record, minus memory and the unique id.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append(userId)
                .append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone())
                .append(SEPARATOR).append(SystemUtils.getDeviceLanguage())
                .append(SEPARATOR).append(SystemUtils.getGoogleAd_ID(mContext))
                .append(SEPARATOR).append(SystemUtils.getAndroid_ID(mContext))
                .append(SEPARATOR).append(SystemUtils.getAppInstallTime(mContext))
                .append(SEPARATOR).append(SystemUtils.getRadioVersion())
                .append(SEPARATOR).append(SystemUtils.getDeviceStartTime())
                .append(SEPARATOR).append(SystemUtils.getSystemBuildTime());
        return sb.toString();
    }

    public static String getOpenBannerContent(Context mContext, String accountNo, String userId, String nickName, String contactType, String bannerUrl) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1011". After the IP come userId, nickName, contactType, bannerUrl and the
        // time zone; the accountNo parameter is not written.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1011").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(nickName).append(SEPARATOR).append(contactType).append(SEPARATOR).append(bannerUrl)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getClickBannerContent(Context mContext, String accountNo, String userId, String status) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1012". Only userId, status and the time zone follow the IP.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1012").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(status).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getShareContent(Context mContext, String accountNo, String userId, String shareType) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1013". userId comes before accountNo, then shareType and the time zone.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1013").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(userId).append(SEPARATOR)
                .append(accountNo).append(SEPARATOR).append(shareType).append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getFinishShareContent(Context mContext, String accountNo, String userId, String shareType) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // The layout is identical to getShareContent except for event code "1014", so rows from
        // the two methods differ only in that column.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1014").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(userId).append(SEPARATOR)
                .append(accountNo).append(SEPARATOR).append(shareType).append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getAskHelpContent(Context mContext, String accountNo, String userId, String nickName) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1015". After the IP it writes accountNo, nickName and the time zone; the
        // userId parameter does not appear in the row.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1015")
                .append(SEPARATOR).append("v1.87").append(SEPARATOR)
                .append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR).append(accountNo)
                .append(SEPARATOR).append(nickName)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getAnswerHelpContent(Context mContext, String accountNo, String userId, String hostId, String status) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1016". After the IP it writes accountNo, hostId, status and the time zone;
        // userId is not written.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1016")
                .append(SEPARATOR).append("v1.87").append(SEPARATOR)
                .append(DeviceInfoUtil.getInstance(mContext).getIP())
                .append(SEPARATOR).append(accountNo)
                .append(SEPARATOR).append(hostId)
                .append(SEPARATOR).append(status)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }


    /**
     * Event code 1017 is the only event record with no time zone column. It ends with message.
     */
    public static String getPageBut(Context mContext, String page, String button, String account, String message) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // Event code "1017". After the IP come page, button, account and message; message can hold
        // free text, so a U+0001 inside it would split it into extra columns.
        sb.append(date).append(getCommonContent(mContext)).append(SEPARATOR).append("1017").append(SEPARATOR).append("v1.87")
                .append(SEPARATOR).append(DeviceInfoUtil.getInstance(mContext).getIP()).append(SEPARATOR).append(page).append(SEPARATOR)
                .append(button).append(SEPARATOR).append(account).append(SEPARATOR).append(message);
        return sb.toString();
    }


    public static String getCrashErrorContent(Context mContext, String errorMessage, String errorStack, long errorTime) {
        String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(date)) {
            date = "-1";
        }
        // The elapsed-time column falls back to "1" if DateUtils.getTimeExpend throws. The
        // exception is only printed, so the crash record is still built.
        String dt = "1";
        try {
            dt = DateUtils.getTimeExpend(errorTime, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Event code "6001". Unlike the other coded records it has no IP and no time zone: the
        // version is followed by the elapsed time, errorMessage, errorStack and a final fixed "0".
        sb.append(date)
                .append(getCommonContent(mContext))
                .append(SEPARATOR)
                .append("6001")
                .append(SEPARATOR)
                .append("v1.87")
                .append(SEPARATOR)
                .append(dt)
                .append(SEPARATOR)
                .append(errorMessage)
                .append(SEPARATOR)
                .append(errorStack)
                .append(SEPARATOR)
                .append("0");
        return sb.toString();
    }

}
