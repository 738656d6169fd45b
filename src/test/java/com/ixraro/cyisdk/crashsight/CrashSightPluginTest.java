package com.ixraro.cyisdk.crashsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.uqm.crashsight.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stubs.GameServer;

/** The CrashSight plugin made by the plugin manager, and a crash it reports. */
@RunWith(RobolectricTestRunner.class)
public class CrashSightPluginTest {

    private Context ctx;
    private GameServer server;
    private Thread.UncaughtExceptionHandler original;
    private volatile Throwable handedOn;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer(ctx);
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "2.3.4";
        original = Thread.getDefaultUncaughtExceptionHandler();
        // the handler that was there before the SDK started
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
        CYISDKPluginsManager.getInstance().handleOnDestory();
    }

    @After
    public void tearDown() {
        CYISDKPluginsManager.getInstance().handleOnDestory();
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void crashSightPluginIsMadeOnceFromConfigAndNotWithoutAppId() throws Exception {
        // the other plugins are configured but not in the tree: left out silently
        TestSdk.setConfig("customerServiceAppId", "cs-app");
        TestSdk.setConfig("google_ad_enable", true);
        TestSdk.setConfig("appsFylerDevKey", "af-key");
        TestSdk.setConfig("crashsight_appId", "crash-app-1");
        CYISDKPluginsManager.getInstance().initPluginMember(ctx);

        assertEquals(server.url() + GameServer.CRASH, CrashReport.getServerUrl());
        assertEquals("crash-app-1", CrashReport.getAppID());
        assertEquals("1".equals(AppInfoUtil.getDebugMode()), CrashReport.isDebug());
        assertEquals("2.3.4", CrashReport.getAppVer());
        assertEquals(ctx.getPackageName(), CrashReport.getAppPackage());
        assertEquals(1, pluginMaps().size());

        // a second start keeps the plugin made first
        TestSdk.setConfig("crashsight_appId", "crash-app-2");
        CYISDKPluginsManager.getInstance().initPluginMember(ctx);
        assertEquals("crash-app-1", CrashReport.getAppID());

        CYISDKPluginsManager.getInstance().handleOnDestory();
        TestSdk.setConfig("crashsight_appId", "");
        CYISDKPluginsManager.getInstance().initPluginMember(ctx);
        assertTrue(pluginMaps().isEmpty());
    }

    @Test
    public void userIdAndTokenReachPluginsUntilDestroyed() throws Exception {
        CYISDKPluginsManager.getInstance().initPluginMember(ctx);
        final String[] token = new String[1];
        CYPluginModule recorder = new CYPluginModule(ctx, null) {
            @Override
            public void onNewFirebaseToken(String newToken) {
                token[0] = newToken;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onHandleDestory() {
            }
        };
        pluginMaps().put("recorder", recorder);

        AccountManager.setIsdk_accountInfo(ctx, "cy-900", "sid-900", "1");
        assertEquals("cy-900", CrashReport.getUserId());
        CYISDKPluginsManager.getInstance().firebaseOnNewToken("token-1");
        assertEquals("token-1", token[0]);

        CYISDKPluginsManager.getInstance().handleOnDestory();
        AccountManager.setIsdk_accountInfo(ctx, "cy-901", "sid-901", "1");
        // the host keeps the new token; no plugin is loaded yet, so it waits for the next load
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString("pushToken", "token-2").commit();
        CYISDKPluginsManager.getInstance().firebaseOnNewToken("token-2");
        assertEquals("cy-900", CrashReport.getUserId());
        assertEquals("token-1", token[0]);

        pluginMaps().put("recorder", recorder);
        CYISDKPluginsManager.getInstance().initPluginMember(ctx);
        assertEquals("token-2", token[0]);
    }

    @Test
    public void uncaughtExceptionIsLoggedReportedAndHandedOn() throws Exception {
        CYISDKPluginsManager.getInstance().initPluginMember(ctx);
        AccountManager.setIsdk_accountInfo(ctx, "cy-crash", "sid-crash", "1");
        File log = TestSdk.biLog(ctx);

        IllegalStateException boom = crashThread("boom on a worker");

        assertSame(boom, handedOn);
        assertEquals(1, server.requestCount(GameServer.CRASH));
        JSONObject report = new JSONObject(server.lastBody(GameServer.CRASH));
        assertEquals("cy-crash", report.getString("userId"));
        assertEquals("example-crash-app", report.getString("appId"));
        assertEquals("2.3.4", report.getString("appVersion"));
        assertEquals("java.lang.IllegalStateException", report.getString("errorType"));
        assertEquals("boom on a worker", report.getString("errorMessage"));
        assertTrue(report.getString("errorStack").contains("crashThread"));
        assertEquals("test onCrashHandleStart2GetExtraDatas",
                new String(Base64.decode(report.getString("extraData"), Base64.NO_WRAP), StandardCharsets.UTF_8));

        // the plugin's callback wrote a 6001 record: crash type, then the error class
        String content = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("\u00016001\u0001v1.87\u0001"));
        assertTrue(content, content.contains("\u00010\u0001java.lang.IllegalStateException\u00010\n"));
    }

    private IllegalStateException crashThread(String message) throws InterruptedException {
        final IllegalStateException boom = new IllegalStateException(message);
        Thread t = new Thread(() -> {
            throw boom;
        });
        t.start();
        t.join(20000);
        return boom;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, CYPluginModule> pluginMaps() throws Exception {
        Field f = CYISDKPluginsManager.class.getDeclaredField("pluginMaps");
        f.setAccessible(true);
        return (Map<String, CYPluginModule>) f.get(CYISDKPluginsManager.getInstance());
    }
}
