package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the crash-report SDK of package com.uqm.crashsight.crashreport, which no package
 * registry serves. It keeps only what CrashSightPlugin uses:
 * - the setters keep the server URL, user id, app package and app version;
 * - initCrashReport keeps the app id, debug flag and UserStrategy, and installs itself as the
 *   default uncaught-exception handler (once per process; later calls only update the values).
 * On an uncaught exception it calls the strategy's CrashHandleCallback with the crash's type
 * (CRASHTYPE_JAVA_CRASH), class name, message and stack, POSTs the report to the server URL, then
 * hands the exception on to the handler that was installed before it.
 * The report is one JSON object, sent as "application/json; charset=utf-8":
 *   appId, appVersion, appPackage, userId, debug, crashType, errorType, errorMessage, errorStack,
 *   thread, crashTime (ms), extraMap (the callback's map, {} when null) and extraData (the bytes of
 *   onCrashHandleStart2GetExtraDatas in Base64, "" when null).
 * The getters at the bottom are for testers.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    /** crashType passed to the callback for an uncaught Java exception. */
    public static final int CRASHTYPE_JAVA_CRASH = 0;

    /** How long the crashing thread waits for the report to be sent before handing on. */
    private static final int SEND_TIMEOUT_MS = 10000;

    private static volatile String serverUrl = "";
    private static volatile String userId = "";
    private static volatile String appPackage = "";
    private static volatile String appVersion = "";
    private static volatile String appId = "";
    private static volatile boolean debug;
    private static volatile UserStrategy userStrategy;
    private static Thread.UncaughtExceptionHandler previousHandler;

    private static final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                handleCrash(thread, ex);
            } catch (Throwable t) {
                Log.e(TAG, "crash report failed", t);
            }
            Thread.UncaughtExceptionHandler previous = previousHandler;
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            } else {
                ex.printStackTrace();
            }
        }
    };

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAppPackage(Context context, String packageName) {
        appPackage = packageName;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void initCrashReport(Context context, String crashAppId, boolean isDebug, UserStrategy strategy) {
        appId = crashAppId;
        debug = isDebug;
        userStrategy = strategy;
        synchronized (CrashReport.class) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (current != crashHandler) {
                previousHandler = current;
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            }
        }
        if (debug) {
            Log.d(TAG, "initCrashReport appId:" + appId + ", serverUrl:" + serverUrl);
        }
    }

    private static void handleCrash(Thread thread, Throwable ex) throws Exception {
        String errorType = ex.getClass().getName();
        String errorMessage = ex.getMessage() == null ? "" : ex.getMessage();
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        String errorStack = stack.toString();

        Map<String, String> extraMap = null;
        byte[] extraData = null;
        UserStrategy strategy = userStrategy;
        if (strategy != null && strategy.getCrashHandleCallback() != null) {
            CrashHandleCallback callback = strategy.getCrashHandleCallback();
            extraMap = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, errorType, errorMessage, errorStack);
            extraData = callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, errorType, errorMessage, errorStack);
        }

        JSONObject report = new JSONObject();
        report.put("appId", appId);
        report.put("appVersion", appVersion);
        report.put("appPackage", appPackage);
        report.put("userId", userId);
        report.put("debug", debug);
        report.put("crashType", CRASHTYPE_JAVA_CRASH);
        report.put("errorType", errorType);
        report.put("errorMessage", errorMessage);
        report.put("errorStack", errorStack);
        report.put("thread", thread.getName());
        report.put("crashTime", System.currentTimeMillis());
        JSONObject map = new JSONObject();
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        report.put("extraMap", map);
        report.put("extraData", extraData == null ? "" : Base64.encodeToString(extraData, Base64.NO_WRAP));
        send(report.toString());
    }

    /**
     * Posts on its own thread (a crash on the main thread may not use the network) and waits for it.
     */
    private static void send(final String body) throws InterruptedException {
        final String url = serverUrl;
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(SEND_TIMEOUT_MS / 2);
                    conn.setReadTimeout(SEND_TIMEOUT_MS / 2);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (debug) {
                        Log.d(TAG, "report sent to " + url + ", response " + code);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "report not sent to " + url, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "CrashReport-send");
        sender.start();
        sender.join(SEND_TIMEOUT_MS);
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAppID() {
        return appId;
    }

    public static String getAppVer() {
        return appVersion;
    }

    public static String getAppPackage() {
        return appPackage;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static class UserStrategy {

        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            crashHandleCallback = callback;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return crashHandleCallback;
        }
    }

    /**
     * Called on the crashing thread before the report is sent.
     */
    public static class CrashHandleCallback {

        /** Key-value pairs to add to the report, or null. */
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        /** Bytes to add to the report, or null. */
        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
