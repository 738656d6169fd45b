package com.ixraro.cyisdk.account.ui;

import static com.ixraro.cyisdk.account.ui.DialogViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameServer;

/** The email switch screens, driven by clicking their own views against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailSwitchTest {

    private Activity act;
    private GameServer server;
    private CYISDKDBHelper store;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSdk.startServer(act);
        store = CYISDKDBHelper.getInstance(act);
        for (ISDK_AccountInfo a : store.queryAll()) {
            store.delete(a.getEmailName());
        }
    }

    @Test
    public void job1_choosingSavedEmailSwitchesToIt() throws Exception {
        save("old@example.com", "111");
        save("new@example.com", "222");
        File log = TestSdk.biLog(act);
        Result r = new Result();
        Dialog d = open(r);
        List<TextView> rows = all(d, TextView.class);
        assertTrue(rows.indexOf(text(d, "new@example.com")) < rows.indexOf(text(d, "old@example.com")));

        click(row(d, "old@example.com", Button.class));
        assertFalse(d.isShowing());
        JSONObject answer = new JSONObject(r.ok);
        assertEquals("111", answer.getString("cyid"));
        assertEquals("sid-111", answer.getString("cysid"));
        assertEquals("email", answer.getString("loginType"));
        assertEquals("111", AccountManager.isdk_accountInfo.getCyId());
        String bi = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(bi, bi.contains("\u00011010\u0001") && bi.contains("\u0001111\u0001email\u00011\u0001"));
    }

    @Test
    public void job2_deleteAsksThenRemovesFromListAndStore() {
        save("keep@example.com", "111");
        save("drop@example.com", "222");
        Dialog d = open(new Result());

        click(row(d, "drop@example.com", ImageButton.class));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(d, ask);
        assertNotNull(text(ask, s("cyisdk_four_alert_delete_saved_email")));
        click(text(ask, s("cyisdk_four_alert_cancel")));
        assertNotNull(text(d, "drop@example.com"));
        assertNotNull(store.queryData("drop@example.com"));

        click(row(d, "drop@example.com", ImageButton.class));
        click(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_alert_okey")));
        assertNull(text(d, "drop@example.com"));
        assertNull(store.queryData("drop@example.com"));
        assertNotNull(text(d, "keep@example.com"));
        assertEquals(1, store.queryAll().size());
        assertTrue(d.isShowing());
    }

    @Test
    public void job3_anotherEmailSwitchesSavesAndShowsNotices() throws Exception {
        server.addEmailAccount("other@example.com", "rightpw1", null);
        save("saved@example.com", "111");
        save("other@example.com", "stale");
        Result r = new Result();
        Dialog list = open(r);
        click(text(list, s("cyisdk_four_switchemail_loginanother_button")));
        Dialog sw = ShadowDialog.getLatestDialog();
        assertFalse(list.isShowing());
        TextView button = text(sw, s("cyisdk_four_switch_text"));

        fill(sw, "not-an-email", "rightpw1");
        click(button);
        assertEquals(View.VISIBLE, ((View) text(sw, s("cyisdk_four_server_code_242")).getParent()).getVisibility());
        fill(sw, "other@example.com", "ab1");
        click(button);
        assertNotNull(text(sw, s("cyisdk_four_server_code_245")));
        assertEquals(0, server.requestCount(GameServer.USER + URLConstants.SDK_A_API_PATH_EmailSwitch));

        fill(sw, "other@example.com", "wrongpw1");
        click(button);
        TestSdk.idleUntil(() -> text(sw, s("cyisdk_four_server_code_246") + "(246)") != null);
        assertFalse(r.done());
        assertTrue(sw.isShowing());

        fill(sw, "other@example.com", "rightpw1");
        click(button);
        TestSdk.idleUntil(r::done);
        String cyid = server.emailCyid("other@example.com");
        JSONObject answer = new JSONObject(r.ok);
        assertEquals(cyid, answer.getString("cyid"));
        assertEquals("email", answer.getString("loginType"));
        assertFalse(sw.isShowing());
        // saved again by email: the stale row is replaced, not doubled
        assertEquals(cyid, store.queryData("other@example.com").getCyId());
        assertEquals(2, store.queryAll().size());
    }

    @Test
    public void job4_forgotPasswordResetsWithSendtype4() throws Exception {
        server.addEmailAccount("reset@example.com", "oldpw1", null);
        save("saved@example.com", "111");
        Result r = new Result();
        click(text(open(r), s("cyisdk_four_switchemail_loginanother_button")));
        Dialog sw = ShadowDialog.getLatestDialog();
        click(text(sw, s("cyisdk_four_login_forget_password")));
        final Dialog set = ShadowDialog.getLatestDialog();
        assertFalse(sw.isShowing());

        resetPassword(server, set, "reset@example.com", "newpw2");
        assertEquals("4", server.lastForm(GameServer.USER + URLConstants.SDK_A_API_PATH_SendEmail).get("sendtype"));
        assertEquals("newpw2", server.emailPassword("reset@example.com"));

        // back leads to the switch screen again, where the new password works
        click(all(set, ImageButton.class).get(0));
        Dialog sw2 = ShadowDialog.getLatestDialog();
        assertFalse(set.isShowing());
        fill(sw2, "reset@example.com", "newpw2");
        click(text(sw2, s("cyisdk_four_switch_text")));
        TestSdk.idleUntil(r::done);
        assertEquals(server.emailCyid("reset@example.com"), new JSONObject(r.ok).getString("cyid"));
    }

    @Test
    public void job5_backReturnsToListAndCloseGives90002() {
        save("saved@example.com", "111");
        Result r = new Result();
        Dialog list = open(r);
        assertEquals(View.GONE, all(list, ImageButton.class).get(0).getVisibility());
        click(text(list, s("cyisdk_four_switchemail_loginanother_button")));
        Dialog sw = ShadowDialog.getLatestDialog();
        List<ImageButton> backClose = all(sw, ImageButton.class);
        assertEquals(View.GONE, backClose.get(1).getVisibility());

        click(backClose.get(0));
        Dialog list2 = ShadowDialog.getLatestDialog();
        assertFalse(sw.isShowing());
        assertTrue(list2.isShowing());
        assertNotNull(text(list2, "saved@example.com"));

        click(all(list2, ImageButton.class).get(1));
        assertFalse(list2.isShowing());
        assertEquals(90002, r.err.getErrCode());
        assertNull(r.ok);
    }

    @Test
    public void noSavedEmailOpensSwitchScreenWithClose() {
        Result r = new Result();
        Dialog sw = open(r);
        assertNotNull(text(sw, s("cyisdk_four_switch_text")));
        List<ImageButton> backClose = all(sw, ImageButton.class);
        assertEquals(View.GONE, backClose.get(0).getVisibility());
        click(backClose.get(1));
        assertFalse(sw.isShowing());
        assertEquals(90002, r.err.getErrCode());
    }

    // ------------------------------------------------------------------ helpers

    private Dialog open(Result r) {
        AccountManager.getInstance().switchAccount(act, CYISDKPlatformType.PLATFORM_TYPE_EMAIL, r);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private void save(String email, String cyid) {
        ISDK_AccountInfo a = new ISDK_AccountInfo();
        a.setCyId(cyid);
        a.setCySid("sid-" + cyid);
        a.setEmailName(email);
        store.add(a);
    }

    /** The view of a type in the list row that shows the email. */
    private static <T extends View> T row(Dialog d, String email, Class<T> type) {
        ViewGroup row = (ViewGroup) text(d, email).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (type.isInstance(row.getChildAt(i))) {
                return type.cast(row.getChildAt(i));
            }
        }
        return null;
    }
}
