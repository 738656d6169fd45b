/*
 * A Robolectric test of the refusal path of the privacy agreement. Consent for version 1 is stored
 * while the server reports version 2, so start-up asks again. Tapping disagree opens the warning
 * dialog with the server's texts; Back returns to the agreement, and Exit is tapped while ExitTrap
 * is installed. ExitTrap turns System.exit into a SecurityException and records the status, so the
 * test can check the process kill, the stored refusal and the silent callback.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;
import android.widget.TextView;

import com.ixraro.cyisdk.core.ui.DisAgreeDialog;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;
import com.ixraro.cyisdk.core.utils.SPUtils;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Disagreeing warns; Back returns to the agreement, Exit stores the refusal and ends. */
public class DisagreeTest extends StartUpTestBase {

    /** Stops System.exit so the test JVM lives on; the exit status is kept. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Stays null unless exit is attempted.
         */
        Integer status;

        /**
         * Allows every other check, so installing the manager does not block the rest of the test.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops the exit; the exception travels out of performClick to the test's
            // catch.
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * The SecurityManager API is deprecated for removal in newer Java releases.
     */
    @SuppressWarnings("removal")
    @Test
    public void disagreeWarnsBackKeepsAgreementExitStoresRefusalAndEndsProcess() {
        server.settings.setProperty("privacy_config.privacy_version", "2");
        server.settings.setProperty("privacy_config.warn_title", "Sure?");
        server.settings.setProperty("privacy_config.warn_content", "No consent, no game.");
        server.settings.setProperty("privacy_config.warn_back_text", "Go back");
        server.settings.setProperty("privacy_config.warn_exit_text", "Quit");
        SPUtils.setPrivacyStatus(activity, true);
        SPUtils.setPrivacyVersion(activity, "1");

        startUp();
        PrivacyDialog privacy = waitForDialog(PrivacyDialog.class);
        TextView disagree = find(privacy.findViewById(android.R.id.content), TextView.class).get(2);
        disagree.performClick();

        DisAgreeDialog warn = waitForDialog(DisAgreeDialog.class);
        List<TextView> texts = find(warn.findViewById(android.R.id.content), TextView.class);
        // In the warning dialog, the TextViews run title, content, exit, back, so Exit comes
        // before Back.
        assertEquals("Sure?", texts.get(0).getText().toString());
        assertEquals("No consent, no game.", texts.get(1).getText().toString());
        assertEquals("Quit", texts.get(2).getText().toString());
        assertEquals("Go back", texts.get(3).getText().toString());
        texts.get(3).performClick();
        assertFalse(warn.isShowing());
        assertTrue(privacy.isShowing());

        disagree.performClick();
        DisAgreeDialog again = waitForDialog(DisAgreeDialog.class);
        // Opening the warning alone does not clear the consent stored earlier.
        assertTrue("the old consent is still stored", SPUtils.getPrivacyStatus(activity));
        ExitTrap trap = new ExitTrap();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(trap);
        try {
            find(again.findViewById(android.R.id.content), TextView.class).get(2).performClick();
            fail("Exit must end the process");
        } catch (SecurityException expected) {
            // System.exit reached
        } finally {
            // The previous manager is restored in finally, so later tests run without the trap.
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(0), trap.status);
        // Besides calling System.exit, Exit also kills its own pid, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Only Exit turns the stored consent into a refusal.
        assertFalse(SPUtils.getPrivacyStatus(activity));
        // A refusal produces no callback answer at all.
        assertTrue("no answer without consent", results.isEmpty());
    }
}
