/*
 * Drives AccountManager.getCYSID the way a host does, against a GameServer started fresh for each
 * test, and checks the answer along with what the server and device storage hold afterwards. Each
 * callback is awaited by idling the main looper, so results are in hand before the assertions run.
 * State is shared through SPUtils storage, the static AccountManager.isdk_accountInfo and the
 * server's per-path request counts and last forms, so setUp clears the stored token first. The
 * last test parses ISDK_AccountInfo directly, with no server involved.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GameServer;

/** The guest (device) account through AccountManager.getCYSID against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuestAccountTest {

    /**
     * Guest-login path under the user service, used as the key for the server's requestCount and
     * lastForm.
     */
    private static final String GUEST = GameServer.USER + URLConstants.SDK_A_API_PATH_GuestLogin;

    private Context ctx;
    private GameServer server;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer(ctx);
        // Empties the stored cyid (see the cleanToken test), so getCYSID cannot answer from an
        // account a previous test saved and request counts start at zero.
        AccountManager.getInstance().cleanToken(ctx);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** getCYSID as a host calls it; answers the result JSON or the ISDKException. */
    private Object getCYSID(boolean newAccount) {
        // Holds either the result String or the ISDKException; callers cast to whichever they
        // expect.
        final AtomicReference<Object> out = new AtomicReference<Object>();
        AccountManager.getInstance().getCYSID(ctx, newAccount, true, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                out.set(result);
            }

            @Override
            public void onError(ISDKException e) {
                out.set(e);
            }
        });
        // Fails with an AssertionError after about 10 seconds if neither callback fires.
        TestSdk.idleUntil(() -> out.get() != null);
        return out.get();
    }

    private JSONObject account(boolean newAccount) throws Exception {
        Object result = getCYSID(newAccount);
        // The message carries the result, so an ISDKException's code and text show up when the
        // test fails.
        assertTrue("expected an account, got " + result, result instanceof String);
        return new JSONObject((String) result);
    }

    @Test
    public void firstRunGetsTheDeviceAccountFromTheServerAndStoresIt() throws Exception {
        JSONObject json = account(false);

        // The server keys guest accounts by this device id, so the cyid it holds for it proves the
        // answer came from the server's record.
        String device = SystemUtils.getRegDeviceId(ctx, false, true);
        String cyid = server.deviceCyid(device);
        assertNotNull(cyid);
        assertEquals(cyid, json.getString("cyid"));
        assertEquals(server.cysid(cyid), json.getString("cysid"));
        assertEquals("guest", json.getString("loginType"));
        Map<String, String> form = server.lastForm(GUEST);
        // Both ids in the posted form come from the host config; the app id matches
        // AppInfoUtil.getAppId.
        assertEquals("2001", form.get("channelId"));
        assertEquals("10001", form.get("appId"));
        // The account is kept in three places: stored cyid, stored cysid and the static account
        // info.
        assertEquals(cyid, SPUtils.getCYIDSP(ctx));
        assertEquals(server.cysid(cyid), SPUtils.getCYSIDSP(ctx));
        assertEquals(cyid, AccountManager.isdk_accountInfo.getCyId());
    }

    @Test
    public void storedAccountAnswersWithoutRequestAndNewAccountAsksForOne() throws Exception {
        JSONObject first = account(false);
        JSONObject again = account(false);
        assertEquals(first.toString(), again.toString());
        // The second call is answered from storage, so the guest endpoint is still hit only once.
        assertEquals(1, server.requestCount(GUEST));

        JSONObject fresh = account(true);
        assertEquals(2, server.requestCount(GUEST));
        // newAccount true sends newAccount=1 and the server rebinds the device to a new cyid,
        // which replaces the stored one.
        assertEquals("1", server.lastForm(GUEST).get("newAccount"));
        assertNotEquals(first.getString("cyid"), fresh.getString("cyid"));
        assertEquals(fresh.getString("cyid"), server.deviceCyid(SystemUtils.getRegDeviceId(ctx, false, true)));
        assertEquals(fresh.getString("cyid"), SPUtils.getCYIDSP(ctx));
    }

    @Test
    public void cleanTokenAsksTheServerAgainForTheSameAccount() throws Exception {
        JSONObject first = account(false);
        AccountManager.getInstance().cleanToken(ctx);
        assertEquals("", SPUtils.getCYIDSP(ctx));

        JSONObject again = account(false);
        // With storage emptied the SDK asks again, and the server still maps the device to the
        // same cyid and cysid.
        assertEquals(2, server.requestCount(GUEST));
        assertEquals(first.getString("cyid"), again.getString("cyid"));
        assertEquals(first.getString("cysid"), again.getString("cysid"));
        assertEquals(first.getString("cyid"), SPUtils.getCYIDSP(ctx));
    }

    @Test
    public void noNetworkGives90001WithoutRequest() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails with 90001 and the network hint text before any
        // request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);

        ISDKException e = (ISDKException) getCYSID(false);
        assertEquals(90001, e.getErrCode());
        assertEquals(ctx.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")), e.getMessage());
        assertEquals(0, server.requestCount(GUEST));
    }

    @Test
    public void wrongSignIsRefusedWithTheServerCodeAndItsText() {
        // The server signs with this secret, so the client's sign no longer matches and the server
        // answers code 4.
        server.settings.setProperty("appSecret", "another-secret");

        ISDKException e = (ISDKException) getCYSID(false);
        assertEquals(4, e.getErrCode());
        assertEquals(ctx.getString(ResourcesUtil.getString("cyisdk_four_server_code_4")), e.getMessage());
        // On refusal the server records no account for the device and nothing is stored.
        assertNull(server.deviceCyid(SystemUtils.getRegDeviceId(ctx, false, true)));
        assertEquals("", SPUtils.getCYIDSP(ctx));
    }

    @Test
    public void unreachableServerGives99999() {
        // Connection failure surfaces as 99999, again leaving storage empty.
        server.stop();

        ISDKException e = (ISDKException) getCYSID(false);
        assertEquals(99999, e.getErrCode());
        assertEquals("", SPUtils.getCYIDSP(ctx));
    }

    @Test
    public void accountInfoReadsNamesOrFlagsAndStopsAtTheFirstMissingField() {
        ISDK_AccountInfo full = ISDK_AccountInfo.getAccountInfo(
                "{\"cyid\":\"7\",\"cysid\":\"s7\",\"email\":\"a@b.c\",\"nick\":\"Ann\",\"openid\":\"fb-7\"}");
        assertEquals("7", full.getCyId());
        assertEquals("s7", full.getCySid());
        assertEquals("a@b.c", full.getEmailName());
        assertEquals("Ann", full.getFbName());
        assertEquals("fb-7", full.getFbId());
        // String values for email and openid count as bound and also fill the name and id getters.
        assertTrue(full.isBindEmail() && full.isBindFb());

        ISDK_AccountInfo partial = ISDK_AccountInfo.getAccountInfo(
                "{\"cyid\":\"8\",\"cysid\":\"s8\",\"email\":true}");
        // A boolean email still marks email bound; with no openid, Facebook stays unbound and its
        // id null.
        assertTrue(partial.isBindEmail() && !partial.isBindFb());
        assertNull(partial.getFbId());

        ISDK_AccountInfo none = ISDK_AccountInfo.getAccountInfo("not json");
        // Unparsable input leaves cyid and loginType as empty strings while cysid stays null.
        assertEquals("", none.getCyId());
        assertEquals("", none.getLoginType());
        assertNull(none.getCySid());
    }
}
