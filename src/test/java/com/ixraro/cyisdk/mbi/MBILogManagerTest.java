package com.ixraro.cyisdk.mbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.util.LogUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.GameServer;

/** BI records made by LogUtils and written by MBILogManager. */
@RunWith(RobolectricTestRunner.class)
public class MBILogManagerTest {

    private static final String S = "\u0001";
    private static final String V = "v1.87";
    private Context ctx;
    private GameServer server;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer(ctx);
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "2.3.4";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new File(ctx.getFilesDir(), "cmbi/gamelog/" + MBILogManager.LOG_FILE_NAME).delete();
        // as in a new process: the app key is read from the config by the first record
        MBIConstant.APP_KEY = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailBindAndSwitchAppendRecordsToInternalLog() throws Exception {
        AccountManager.setIsdk_accountInfo(ctx, "cy-bi-1", "sid-1", "1");
        server.addEmailAccount("bind@example.com", "pw-1", null);
        server.addEmailAccount("switch@example.com", "pw-2", null);
        final List<String> results = new ArrayList<>();
        EmailLoginPresenter presenter = new EmailLoginPresenter(ctx, null, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onError(ISDKException e) {
                results.add("error " + e.getErrCode());
            }
        });
        presenter.bindEmailEvent(ctx, AccountDialogType.BIND_EMAIL_LOGIN, "bind@example.com", "pw-1");
        TestSdk.idleUntil(() -> results.size() == 1);
        presenter.switchEmailEvent(ctx, AccountDialogType.SWITCH_EMAIL_SWITCH_DIALOG, "switch@example.com", "pw-2");
        TestSdk.idleUntil(() -> results.size() == 2);
        String newCyid = server.emailCyid("switch@example.com");
        assertEquals("cy-bi-1", server.emailCyid("bind@example.com"));

        // no SD card: the app's own files folder
        File log = new File(ctx.getFilesDir(), "cmbi/gamelog/" + MBILogManager.LOG_FILE_NAME);
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(LogUtils.getActiveFirstLine(), lines.get(0));
        // the header's "code" column stands where every record has its code
        assertEquals("code", lines.get(0).split(S, -1)[11]);
        // header, then page "login", bind, page "success", page "login", switch, page "success"
        assertEquals(7, lines.size());
        List<String> codes = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            codes.add(line.split(S, -1)[11]);
        }
        assertEquals(Arrays.asList("1017", "1008", "1017", "1017", "1010", "1017"), codes);
        assertRecord(lines.get(2), "1008", V, ip(), "bind@example.com", "cy-bi-1", "email", "bind@example.com", "1",
                tz(), "bind@example.com", "-1", "-1");
        assertRecord(lines.get(5), "1010", V, ip(), newCyid, "email", "1", tz());
    }

    @Test
    public void everyRecordBuilderFillsColumnsFromDevice() throws Exception {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ShadowBuild.setRadioVersion("radio-7");
        MBIConstant.init(ctx);
        long install = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
        long boot = System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();
        String lang = Locale.getDefault().toString();
        String ip = ip();
        String tz = tz();
        String unique = SPUtils.getUniqueId(ctx);

        assertRecord(LogUtils.getActiveContent(ctx), "1001", V, ip, tz);
        assertRecord(LogUtils.getSDKStartContent(ctx), "1003", V, ip, tz, "3072", lang, "-1", "a1b2c3d4", install,
                "radio-7", boot, Build.TIME, unique);
        assertRecord(LogUtils.getRechargeButContent(ctx, 1, 6f, "google"), "1004", V, ip, "1", "6.0", "google", tz);
        assertRecord(LogUtils.getInvitationButContent(ctx, "open", "tok"), "1005", V, ip, "open", tz, "tok");
        assertRecord(LogUtils.getInvitationContent(ctx, "inv-1", 3, "fr-1", "gp"), "1006", V, ip, "inv-1", "3", "fr-1",
                tz, "gp");
        assertRecord(LogUtils.getTokenContent(ctx, "gid"), "1007", V, ip, tz, "gid");
        assertRecord(LogUtils.getBindContent(ctx, "twitter", "acc", "uid", "nick", "1", "r", "m", "lead"), "1008", V, ip,
                "acc", "uid", "twitter", "nick", "1", tz, "r", "m", "lead");
        assertRecord(LogUtils.getUnBindContent(ctx, "twitter", "acc", "uid", "nick"), "1009", V, ip, "acc", "uid",
                "twitter", "nick", tz);
        assertRecord(LogUtils.getSwitchContent(ctx, "acc", "uid", "0"), "1010", V, ip, "uid", "acc", "0", tz);
        assertRecord(LogUtils.getGameEventContent(ctx, "uid"), "uid", V, ip, tz, lang, "-1", "a1b2c3d4", install,
                "radio-7", boot, Build.TIME);
        assertRecord(LogUtils.getOpenBannerContent(ctx, "acc", "uid", "nick", "mail", "http://b"), "1011", V, ip, "uid",
                "nick", "mail", "http://b", tz);
        assertRecord(LogUtils.getClickBannerContent(ctx, "acc", "uid", "7"), "1012", V, ip, "uid", "7", tz);
        assertRecord(LogUtils.getShareContent(ctx, "acc", "uid", "twitter"), "1013", V, ip, "uid", "acc", "twitter", tz);
        assertRecord(LogUtils.getFinishShareContent(ctx, "acc", "uid", "twitter"), "1014", V, ip, "uid", "acc",
                "twitter", tz);
        assertRecord(LogUtils.getAskHelpContent(ctx, "acc", "uid", "nick"), "1015", V, ip, "acc", "nick", tz);
        assertRecord(LogUtils.getAnswerHelpContent(ctx, "acc", "uid", "host", "1"), "1016", V, ip, "acc", "host", "1",
                tz);
        assertRecord(LogUtils.getPageBut(ctx, "acc", "uid", "st", "bt"), "1017", V, ip, "acc", "uid", "st", "bt");
        String crash = LogUtils.getCrashErrorContent(ctx, "msg", "stack", System.currentTimeMillis() - 5000);
        String[] cols = crash.split(S, -1);
        assertTrue(crash, Math.abs(Integer.parseInt(cols[13]) - 5) <= 1);
        cols[13] = "5";
        assertRecord(String.join(S, cols), "6001", V, "5", "msg", "stack", "0");
    }

    @Test
    public void adwordsMapsNetCodes() throws Exception {
        MBIConstant.init(ctx);
        String ip = ip();
        String tz = tz();
        assertRecord(LogUtils.getAdwordsContent(ctx, "net=src&cid=c%201&ag=a&kw=k&pl=p&int=i&oth=o"), "1000", V, ip,
                "search", "c 1", "a", "k", "p", "i", "o", tz);
        assertRecord(LogUtils.getAdwordsContent(ctx, "NET=DIS&cid="), "1000", V, ip, "display", "-1", "-1", "-1", "-1",
                "-1", "-1", tz);
        assertEquals("youtube", LogUtils.getAdwordsContent(ctx, "Net=ytb").split(S)[14]);
        assertEquals("universal", LogUtils.getAdwordsContent(ctx, "net=uni").split(S)[14]);
        assertEquals("-1", LogUtils.getAdwordsContent(ctx, "net=tv").split(S)[14]);
        assertEquals("-1", LogUtils.getAdwordsContent(ctx, "cid=9").split(S)[14]);
    }

    @Test
    public void mountedSdCardTakesTheLogAndHeaderIsWrittenOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(ctx.getExternalFilesDir(null), "cmbi/gamelog/" + MBILogManager.LOG_FILE_NAME);
        log.delete();
        MBILogManager.printBannerClickLog(ctx, "", "cy-7", "12");
        MBILogManager.printShareLog(ctx, "hello", "twitter", "cy-7");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        assertEquals(LogUtils.getActiveFirstLine(), lines.get(0));
        assertRecord(lines.get(1), "1012", V, ip(), "cy-7", "12", tz());
        assertRecord(lines.get(2), "1013", V, ip(), "cy-7", "hello", "twitter", tz());
    }

    /** Columns 1-10 are the common ones; a Long in tail is a time, matched to within 2 s. */
    private void assertRecord(String record, Object... tail) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String[] cols = record.split(S, -1);
        assertTrue(record, Math.abs(format.parse(cols[0]).getTime() - System.currentTimeMillis()) < 5000);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        List<Object> expected = new ArrayList<>(Arrays.asList("example-bi-key",
                SystemUtils.getRegDeviceId(ctx, false, true), "2001", "2.3.4",
                "-1", Build.VERSION.RELEASE, Build.PRODUCT + " " + Build.MODEL,
                Math.min(dm.widthPixels, dm.heightPixels) + "*" + Math.max(dm.widthPixels, dm.heightPixels), "wifi", "0"));
        expected.addAll(Arrays.asList(tail));
        assertEquals(record, expected.size(), cols.length - 1);
        for (int i = 0; i < expected.size(); i++) {
            Object want = expected.get(i);
            if (want instanceof Long) {
                assertTrue(record, Math.abs(format.parse(cols[i + 1]).getTime() - (Long) want) < 2000);
            } else {
                assertEquals(record, want, cols[i + 1]);
            }
        }
    }

    private String ip() {
        return DeviceInfoUtil.getInstance(ctx).getIP();
    }

    private static String tz() {
        return TimeZone.getDefault().getID();
    }
}
