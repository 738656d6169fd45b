package com.ixraro.cyisdk.account.social;

import static com.ixraro.cyisdk.TestSdk.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.GameServer;
import stubs.signin.AppleSignIn;
import stubs.signin.FacebookSignIn;
import stubs.signin.GoogleSignIn;
import stubs.signin.TwitterSignIn;

/** Bind and switch through the sign-in stand-ins and the game server. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    private final AccountManager am = AccountManager.getInstance();
    private Context ctx;
    private GameServer server;
    private String cyid;
    private File log;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer(ctx);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        log = TestSdk.biLog(ctx);
        FacebookSignIn.reset();
        GoogleSignIn.reset();
        TwitterSignIn.reset();
        AppleSignIn.reset();
        am.initAccountMember(ctx);
        cyid = newGuest();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindWithFacebookGoogleTwitterRecordsOpenIdOnCurrentAccount() throws Exception {
        FacebookSignIn.setAccount(new JSONObject().put("id", "fb-1").put("name", "Fay").put("email", "fay@example.com")
                .put("gender", "female").put("age_range", new JSONObject().put("min", 21)), "tok-1");
        GoogleSignIn.setAccount("g-1", "Gus", "gus@example.com");
        TwitterSignIn.setAccount("tw-1", "tess", "tess@example.com");

        assertEquals("{\"oid\":\"fb-1\",\"name\":\"Fay\"}", call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, cb)));
        assertEquals("fay@example.com", server.lastForm(GameServer.USER + URLConstants.SDK_A_API_PATH_ACCOUNTBIND).get("openemail"));
        assertEquals("{\"oid\":\"g-1\",\"name\":\"Gus\"}", call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_GOOGLE, cb)));
        assertEquals("{\"oid\":\"tw-1\",\"name\":\"tess\"}", call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_TWITTER, cb)));

        assertEquals(cyid, server.boundCyid("5", "fb-1"));
        assertEquals(cyid, server.boundCyid("6", "g-1"));
        assertEquals(cyid, server.boundCyid("11", "tw-1"));
        assertEquals("tess@example.com", server.lastForm(GameServer.USER + URLConstants.SDK_A_API_PATH_ACCOUNTBIND).get("openemail"));
        assertTrue(ctx.getSharedPreferences("cyisdk_sp", Context.MODE_PRIVATE).getBoolean("is_bind", false));

        List<String[]> binds = records("1008");
        assertEquals(3, binds.size());
        assertBind(binds.get(0), "fb-1", "facebook", "Fay", "1", "fay@example.com", "female", "{\"min\":21}");
        assertBind(binds.get(1), "g-1", "googleplus", "Gus", "1", "-1", "-1", "-1");
        assertBind(binds.get(2), "tw-1", "twitter", "tess", "1", "-1", "-1", "-1");
    }

    @Test
    public void switchMovesToTheOpenIdsAccountOrANewOne() throws Exception {
        FacebookSignIn.setAccount(new JSONObject().put("id", "fb-2").put("name", "Finn"), "tok-2");
        GoogleSignIn.setAccount("g-2", "Gia", null);
        TwitterSignIn.setAccount("tw-2", "tom", null);
        call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, cb));
        String other = newGuest();

        JSONObject fb = new JSONObject(call(cb -> am.switchAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, cb)));
        assertEquals(cyid, fb.getString("cyid"));
        assertEquals(server.cysid(cyid), fb.getString("cysid"));
        assertEquals("facebook", fb.getString("loginType"));

        JSONObject g = new JSONObject(call(cb -> am.switchAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_GOOGLE, cb)));
        assertEquals(server.boundCyid("6", "g-2"), g.getString("cyid"));
        assertNotEquals(cyid, g.getString("cyid"));
        assertNotEquals(other, g.getString("cyid"));
        assertEquals("google", g.getString("loginType"));

        JSONObject tw = new JSONObject(call(cb -> am.switchAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_TWITTER, cb)));
        assertEquals(server.boundCyid("11", "tw-2"), tw.getString("cyid"));
        assertEquals(server.cysid(tw.getString("cyid")), tw.getString("cysid"));
        assertEquals(tw.getString("cyid"), AccountManager.isdk_accountInfo.getCyId());

        List<String[]> switches = records("1010");
        assertEquals(3, switches.size());
        assertSwitch(switches.get(0), cyid, "facebook", "1");
        assertSwitch(switches.get(1), g.getString("cyid"), "googleplus", "1");
        assertSwitch(switches.get(2), tw.getString("cyid"), "twitter", "1");
    }

    @Test
    public void appleBindKeepsAccountAndSwitchTakesServersAccount() throws Exception {
        // A host on a test release (manifest meta-data releaseType 1) reaches the Apple endpoint at billing_url.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData = new Bundle();
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("releaseType", "1");
        AppInfoUtil.init(ctx);
        TestSdk.setConfig("appleClient", "com.example.game.signin");
        try {
            AppleSignIn.setAccount("ap-1", "Ann", "ann@example.com");
            assertEquals("{\"oid\":\"ap-1\",\"name\":\"Ann\"}", call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_APPLE, cb)));
            assertEquals("com.example.game.signin", AppleSignIn.lastClientId());
            assertEquals(cyid, server.boundCyid("apple", "ap-1"));
            assertEquals(cyid, AccountManager.isdk_accountInfo.getCyId());
            assertEquals("apple", AccountManager.isdk_accountInfo.getLoginType());

            newGuest();
            JSONObject sw = new JSONObject(call(cb -> am.switchAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_APPLE, cb)));
            assertEquals(cyid, sw.getString("cyid"));
            assertEquals(server.cysid(cyid), sw.getString("cysid"));
            assertEquals("apple", sw.getString("loginType"));
            assertSwitch(records("1010").get(0), cyid, "apple", "1");
        } finally {
            shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                    .applicationInfo.metaData = null;
            AppInfoUtil.init(ctx);
            TestSdk.setConfig("appleClient", "");
        }
    }

    @Test
    public void cancelledSignInPassesProviderErrorAndGuestIsUnsupported() throws Exception {
        assertEquals("error " + FacebookSignIn.ERROR_CANCELLED + " Facebook login cancelled",
                call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK, cb)));
        assertEquals("error " + GoogleSignIn.ERROR_CANCELLED + " Google sign-in cancelled",
                call(cb -> am.switchAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_GOOGLE, cb)));
        assertEquals("error " + AppleSignIn.ERROR_CANCELLED + " Apple sign-in canceled",
                call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_APPLE, cb)));
        assertTrue(call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_GUEST, cb)).startsWith("error 99999 "));
        assertTrue(call(cb -> am.switchAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_GUEST, cb)).startsWith("error 99999 "));

        assertEquals(0, server.requestCount(GameServer.USER + URLConstants.SDK_A_API_PATH_ACCOUNTBIND));
        List<String[]> binds = records("1008");
        assertEquals(2, binds.size());
        assertBind(binds.get(0), "-1", "facebook", "-1", "0", "-1", "-1", "-1");
        assertBind(binds.get(1), "-1", "apple", "-1", "0", "-1", "-1", "-1");
        assertSwitch(records("1010").get(0), cyid, "googleplus", "0");
    }

    @Test
    public void bindInfoListsTheAccountsBindsAndXieyiAnswersTheServersText() throws Exception {
        // the new guest account has nothing bound yet
        assertEquals("error 101 " + ctx.getString(ResourcesUtil.getString("cyisdk_four_server_code_101_msg")),
                call(cb -> am.getBindInfo(ctx, cb)));
        GoogleSignIn.setAccount("g-3", "Gil", null);
        call(cb -> am.bindAccount(ctx, CYISDKPlatformType.PLATFORM_TYPE_GOOGLE, cb));
        JSONObject info = new JSONObject(call(cb -> am.getBindInfo(ctx, cb))).getJSONObject("info");
        assertEquals("g-3", info.getJSONArray("binds").getJSONObject(0).getString("openid"));
        assertEquals("6", info.getJSONArray("binds").getJSONObject(0).getString("type"));


        server.settings.setProperty("xieyi.tos", "Terms of service text");
        server.settings.setProperty("xieyi.pp", "Privacy policy text");
        assertEquals("Terms of service text", call(cb -> am.getXieyi(ctx, "tos", cb)));
        assertEquals("Privacy policy text", call(cb -> am.getXieyi(ctx, "pp", cb)));
    }

    /** A new guest account from the server, made current; answers its cyid. */
    private String newGuest() throws Exception {
        return new JSONObject(call(cb -> am.getCYSID(ctx, true, false, cb))).getString("cyid");
    }

    /** The BI records with that event code, split into columns (the code is column 11). */
    private List<String[]> records(String code) throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\u0001", -1);
            if (cols.length > 11 && cols[11].equals(code)) {
                out.add(cols);
            }
        }
        return out;
    }

    private void assertBind(String[] c, String oid, String type, String name, String status,
                            String email, String gender, String age) {
        assertEquals(oid, c[14]);
        assertEquals(cyid, c[15]);
        assertEquals(type, c[16]);
        assertEquals(name, c[17]);
        assertEquals(status, c[18]);
        assertEquals(email, c[20]);
        assertEquals(gender, c[21]);
        assertEquals(age, c[22]);
    }

    private static void assertSwitch(String[] c, String cyid, String platform, String status) {
        assertEquals(cyid, c[14]);
        assertEquals(platform, c[15]);
        assertEquals(status, c[16]);
    }
}
