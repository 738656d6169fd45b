package com.ixraro.cyisdk.account.ui;

import static com.ixraro.cyisdk.account.ui.DialogViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.ui.baseView.RichTextView;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameServer;

/** The email bind screens, driven by clicking their own views against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailBindTest {

    private Activity act;
    private GameServer server;
    private String cyid;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSdk.startServer(act);
        setField(AccountManager.class, AccountManager.getInstance(), "isShowingBind", false);
        final Result guest = new Result();
        AccountManager.getInstance().getDeviceId(act, true, false, guest);
        TestSdk.idleUntil(guest::done);
        cyid = AccountManager.isdk_accountInfo.getCyId();
        assertNotNull(guest.ok, cyid);
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        // a dialog left open keeps AccountManager's one-bind-dialog guard set for later classes
        setField(AccountManager.class, AccountManager.getInstance(), "isShowingBind", false);
        server.stop();
    }

    @Test
    public void job1_loginDialogShowsAndChecksEmailAndPassword() {
        bind(new Result());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(2, all(d, EditText.class).size());
        View close = all(d, ImageButton.class).get(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNotNull(text(d, s("cyisdk_four_login_register")));
        assertNotNull(text(d, s("cyisdk_four_login_forget_password")));

        fill(d, "not-an-email", "abc123");
        click(text(d, s("cyisdk_four_login_login")));
        View notice = (View) text(d, s("cyisdk_four_server_code_242")).getParent();
        assertEquals(View.VISIBLE, notice.getVisibility());

        idleFor(3000);
        fill(d, "user@example.com", "ab1");
        click(text(d, s("cyisdk_four_login_login")));
        assertNotNull(text(d, s("cyisdk_four_server_code_245")));
        // the first notice's hide (5 s after it) must not cut the second one short
        idleFor(3000);
        assertEquals(View.VISIBLE, notice.getVisibility());
        idleFor(2500);
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(0, server.requestCount(GameServer.USER + URLConstants.SDK_A_API_PATH_EmailLogin));
    }

    @Test
    public void job2_loginBindsSavesAndAnswersEmailAndCyid() throws Exception {
        server.addEmailAccount("bind@example.com", "pass123", null);
        File log = TestSdk.biLog(act);
        Result r = new Result();
        bind(r);
        Dialog d = ShadowDialog.getLatestDialog();
        bind(new Result());
        assertSame(d, ShadowDialog.getLatestDialog());

        // a wrong password of a known email only shows its notice: no register dialog
        fill(d, "bind@example.com", "wrong123");
        click(text(d, s("cyisdk_four_login_login")));
        TestSdk.idleUntil(() -> text(d, s("cyisdk_four_server_code_246") + "(246)") != null);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertFalse(r.done());

        fill(d, "bind@example.com", "pass123");
        click(text(d, s("cyisdk_four_login_login")));
        TestSdk.idleUntil(r::done);

        JSONObject answer = new JSONObject(r.ok);
        assertEquals("bind@example.com", answer.getString("email"));
        assertEquals(cyid, answer.getString("cyid"));
        assertEquals(cyid, server.emailCyid("bind@example.com"));
        assertEquals(cyid, CYISDKDBHelper.getInstance(act).queryData("bind@example.com").getCyId());
        assertFalse(d.isShowing());
        String bi = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(bi, bi.contains("\u00011008\u0001") && bi.contains("bind@example.com\u0001" + cyid + "\u0001email"));
    }

    @Test
    public void job3_unknownEmailOpensRegisterFilledOrOnlyNoticeInKorea() {
        bind(new Result());
        Dialog login = ShadowDialog.getLatestDialog();
        fill(login, "nobody@example.com", "pass123");
        click(text(login, s("cyisdk_four_login_login")));
        TestSdk.idleUntil(() -> ShadowDialog.getLatestDialog() != login);
        Dialog reg = ShadowDialog.getLatestDialog();
        assertFalse(login.isShowing());
        assertEquals("nobody@example.com", all(reg, EditText.class).get(0).getText().toString());
        TextView notice = text(reg, s("cyisdk_four_server_code_101") + "(101)");
        assertEquals(View.VISIBLE, ((View) notice.getParent()).getVisibility());

        // back leads to a new login dialog; in the Korean process 101 only shows the notice
        click(all(reg, ImageButton.class).get(0));
        Dialog login2 = ShadowDialog.getLatestDialog();
        assertNotSame(login, login2);
        korean();
        fill(login2, "nobody@example.com", "pass123");
        click(text(login2, s("cyisdk_four_login_login")));
        TestSdk.idleUntil(() -> text(login2, s("cyisdk_four_server_code_101") + "(101)") != null);
        assertSame(login2, ShadowDialog.getLatestDialog());
        assertTrue(login2.isShowing());
    }

    @Test
    public void job4_registerWithCodeAgreementAndTheirNotices() throws Exception {
        server.settings.setProperty("xieyi.tos", "Terms text from the server");
        agreementUrls("", "");
        Result r = new Result();
        bind(r);
        click(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_login_register")));
        final Dialog reg = ShadowDialog.getLatestDialog();
        List<EditText> edits = all(reg, EditText.class);
        edits.get(0).setText("new@example.com");
        TextView getCode = text(reg, s("cyisdk_four_register_get_verify_code"));
        click(getCode);
        TestSdk.idleUntil(() -> text(reg, s("cyisdk_four_prompt_get_verify_code_success")) != null);
        String code = server.mailedCode("new@example.com");
        assertNotNull(code);
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());

        // agreement unticked, then a wrong code, then the right one
        edits.get(1).setText(code.equals("000000") ? "111111" : "000000");
        edits.get(2).setText("newpw1");
        TextView register = text(reg, s("cyisdk_four_reg_bind_button_regiestOrBind"));
        click(register);
        assertNotNull(text(reg, s("cyisdk_four_register_privacy_policy_failed")));
        click(all(reg, ImageButton.class).get(3));
        click(register);
        TestSdk.idleUntil(() -> text(reg, s("cyisdk_four_server_code_403") + "(403)") != null);
        assertNull(server.emailCyid("new@example.com"));

        // the agreement's two names: no URL gives XieyiDialog with the server's text, a URL the web view
        RichTextView agreement = all(reg, RichTextView.class).get(0);
        ClickableSpan[] names = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, names.length);
        openClickGate();
        names[0].onClick(agreement);
        final Dialog tos = ShadowDialog.getLatestDialog();
        TestSdk.idleUntil(() -> text(tos, "Terms text from the server") != null);
        click(all(tos, ImageButton.class).get(0));
        assertFalse(tos.isShowing());
        agreementUrls(server.url() + "/pages/tos", server.url() + "/pages/pp");
        openClickGate();
        names[1].onClick(agreement);
        WebView web = all(ShadowDialog.getLatestDialog(), WebView.class).get(0);
        assertEquals(server.url() + "/pages/pp", shadowOf(web).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        edits.get(1).setText(code);
        click(register);
        TestSdk.idleUntil(r::done);
        assertNotNull(r.ok);
        assertEquals(cyid, server.emailCyid("new@example.com"));
        assertFalse(reg.isShowing());
    }

    @Test
    public void job4_registeredEmailGoesBackToLoginFilled() {
        server.addEmailAccount("taken@example.com", "pass123", null);
        bind(new Result());
        click(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_login_register")));
        Dialog reg = ShadowDialog.getLatestDialog();
        all(reg, EditText.class).get(0).setText("taken@example.com");
        click(text(reg, s("cyisdk_four_register_get_verify_code")));
        TestSdk.idleUntil(() -> ShadowDialog.getLatestDialog() != reg);
        Dialog login = ShadowDialog.getLatestDialog();
        assertFalse(reg.isShowing());
        assertEquals("taken@example.com", all(login, EditText.class).get(0).getText().toString());
        assertNotNull(text(login, s("cyisdk_four_server_code_201") + "(201)"));
    }

    @Test
    public void job5_forgotPasswordChangesItThenLoginWorks() throws Exception {
        server.addEmailAccount("reset@example.com", "oldpw1", null);
        Result r = new Result();
        bind(r);
        click(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_login_forget_password")));
        final Dialog set = ShadowDialog.getLatestDialog();
        resetPassword(server, set, "reset@example.com", "newpw2");
        assertEquals("newpw2", server.emailPassword("reset@example.com"));

        click(all(set, ImageButton.class).get(0));
        Dialog login = ShadowDialog.getLatestDialog();
        assertFalse(set.isShowing());
        fill(login, "reset@example.com", "newpw2");
        click(text(login, s("cyisdk_four_login_login")));
        TestSdk.idleUntil(r::done);
        assertEquals(cyid, new JSONObject(r.ok).getString("cyid"));
    }

    @Test
    public void job6_closeAnswersCancel() {
        Result r = new Result();
        bind(r);
        Dialog d = ShadowDialog.getLatestDialog();
        click(all(d, ImageButton.class).get(1));
        assertFalse(d.isShowing());
        assertEquals(90002, r.err.getErrCode());
        assertEquals(s("cyisdk_four_prompt_email_login_cancel"), r.err.getMessage());
        bind(new Result());
        assertNotSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void job7_koreanTermsBeforeRegister() {
        korean();
        bind(new Result());
        click(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_login_register")));
        Dialog terms = ShadowDialog.getLatestDialog();
        List<ImageButton> boxes = all(terms, ImageButton.class); // all, close, user, privacy, age
        TextView confirm = text(terms, s("cyisdk_four_register_termsview_next"));
        boxes.get(2).performClick();
        boxes.get(3).performClick();
        confirm.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(text(warning, s("cyisdk_four_register_termsview_alert")));
        text(warning, s("cyisdk_four_register_termsview_alertok")).performClick();
        assertFalse(warning.isShowing());
        assertTrue(terms.isShowing());

        boxes.get(4).performClick();
        confirm.performClick();
        Dialog reg = ShadowDialog.getLatestDialog();
        assertFalse(terms.isShowing());
        assertNotNull(text(reg, s("cyisdk_four_reg_bind_button_regiestOrBind")));
        assertTrue(all(reg, RichTextView.class).isEmpty());

        click(all(reg, ImageButton.class).get(0));
        click(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_login_register")));
        Dialog terms2 = ShadowDialog.getLatestDialog();
        all(terms2, ImageButton.class).get(1).performClick();
        assertFalse(terms2.isShowing());
        assertNotNull(text(ShadowDialog.getLatestDialog(), s("cyisdk_four_login_forget_password")));
    }

    // ------------------------------------------------------------------ helpers

    private void bind(Result r) {
        AccountManager.getInstance().bindAccount(act, CYISDKPlatformType.PLATFORM_TYPE_EMAIL, r);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void korean() {
        Locale.setDefault(Locale.KOREA);
        TestSdk.setConfig("is_korea_process", true);
    }

    private void agreementUrls(String user, String privacy) {
        server.settings.setProperty("sdk_agreement_config.sdk_user_url", user);
        server.settings.setProperty("sdk_agreement_config.sdk_privacy_url", privacy);
        final Object[] done = new Object[1];
        UpdateInfoManager.getInstance().requestUpdateInfo(act, new ISDKCallback<UpdateInfoManager>() {
            public void onSuccess(UpdateInfoManager m) { done[0] = m; }

            public void onError(ISDKException e) { done[0] = e; }
        });
        TestSdk.idleUntil(() -> done[0] != null);
        assertEquals(privacy, UpdateInfoManager.getInstance().getPrivacyUrl());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void setField(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
