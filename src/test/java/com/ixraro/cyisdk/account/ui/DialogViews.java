/*
 * Test helpers that find views in a dialog's window by walking its view tree, then drive them the
 * way a user would. click resets BaseDialog's static click timestamp before each performClick,
 * then idles the main looper so the work the click posted runs. Result records whichever callback
 * fired, so tests can poll done(). resetPassword chains these steps: enter the email, ask for a
 * code, wait for the server to hold it, enter the code and the new password, then wait for the
 * success text.
 */
package com.ixraro.cyisdk.account.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.GameServer;

/** Finding and clicking the email dialogs' own views, shared by the email screen tests. */
final class DialogViews {

    private DialogViews() {
    }

    static class Result implements ISDKCallback<String> {
        volatile String ok;
        volatile ISDKException err;

        public void onSuccess(String r) { ok = r; }

        public void onError(ISDKException e) { err = e; }

        /**
         * A success string of null never counts as done.
         */
        boolean done() { return ok != null || err != null; }
    }

    /** Opens the dialogs' 2-second fast-click gate (it reads the wall clock, which idling does not move). */
    static void openClickGate() {
        try {
            Field f = BaseDialog.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // The target is null because the field is static; zero puts the last click far in the
            // past, so the next click passes the gate.
            f.set(null, 0L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void click(View v) {
        openClickGate();
        v.performClick();
        // Runs only tasks due now; delayed ones wait for a clock advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(Dialog d, String email, String password) {
        // Indexes follow the tree walk's order, so with fewer than two fields this throws.
        List<EditText> edits = all(d, EditText.class);
        edits.get(0).setText(email);
        edits.get(1).setText(password);
    }

    /** Changes the email's password on the set-password dialog with the code the server mailed. */
    static void resetPassword(GameServer server, Dialog set, String email, String password) {
        List<EditText> edits = all(set, EditText.class);
        edits.get(0).setText(email);
        click(text(set, s("cyisdk_four_register_get_verify_code")));
        // Waits until the server has recorded a code for this email.
        TestSdk.idleUntil(() -> server.mailedCode(email) != null);
        edits.get(1).setText(server.mailedCode(email));
        edits.get(2).setText(password);
        click(text(set, s("cyisdk_four_password_change_password")));
        TestSdk.idleUntil(() -> text(set, s("cyisdk_four_prompt_email_change_password_success")) != null);
    }

    static String s(String name) {
        return ResourcesUtil.getMessage(name);
    }

    static TextView text(Dialog d, String text) {
        for (TextView v : all(d, TextView.class)) {
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        // Null when no text matches exactly, and click(null) then throws.
        return null;
    }

    static <T extends View> List<T> all(Dialog d, Class<T> type) {
        List<T> out = new ArrayList<T>();
        collect(d.getWindow().getDecorView(), type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Pre-order: a matching group comes before its children.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
