/*
 * Robolectric tests of what happens after the privacy agreement is accepted, built on
 * StartUpTestBase. Each test sets fields in the stub server's settings, calls startUp, waits for a
 * dialog and clicks through it. It then checks the stored preferences, the callback's "code|text"
 * answers and any intent the activity started. The second test calls newProcess between starts, so
 * singletons are cleared while preferences survive, and it shows that a stored version stops the
 * agreement from being asked again until the server's version changes.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Agreeing stores the consent, shows the update prompt, makes the device id, answers 0. */
public class AgreeTest extends StartUpTestBase {

    @Test
    public void agreeStoresConsentPromptsUpdateMakesDeviceIdAndAnswersZero() {
        // The server's version is what getPrivacyVersion must hold after agreeing, so the stored
        // version comes from the reply.
        server.settings.setProperty("privacy_config.privacy_version", "7");
        server.settings.setProperty("update_level", "1");
        server.settings.setProperty("update_description", "Bug fixes");
        String download = server.url() + "/pages/download.html";
        server.settings.setProperty("download_url", download);
        String devicePrefs = "cyisdk_device";
        // The id is absent before start-up, so a non-empty value afterwards shows that agreeing
        // created it.
        assertFalse(activity.getSharedPreferences(devicePrefs, Context.MODE_PRIVATE).contains("device_id"));

        startUp();
        agree(waitForDialog(PrivacyDialog.class));

        assertTrue(SPUtils.getPrivacyStatus(activity));
        assertEquals("7", SPUtils.getPrivacyVersion(activity));
        // "0|" is code 0 with an empty text.
        assertEquals("0|", results.get(0));
        assertFalse(activity.getSharedPreferences(devicePrefs, Context.MODE_PRIVATE).getString("device_id", "").isEmpty());
        // The IP is filled in later than the answer, so it is polled rather than read once.
        TestSdk.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "127.0.0.1".equals(DeviceInfoUtil.getInstance(activity).getIP());
            }
        });

        AlertDialog update = waitForDialog(AlertDialog.class);
        assertEquals("Bug fixes", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // Level 1 offers the neutral button as a way to put the update off; compare the level 2
        // test below.
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse("level 1 closes once the link opens", update.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(download, opened.getDataString());
    }

    @Test
    public void laterStartWithSameVersionAsksNothingANewVersionAsksAgain() throws Exception {
        startUp();
        agree(waitForDialog(PrivacyDialog.class));

        // The stored consent and version survive here, while the SDK's in-memory privacy config
        // and device instance are cleared.
        newProcess();
        // Forgets the first start's dialogs, so showing() only sees dialogs from this start.
        ShadowDialog.reset();
        startUp();
        waitForResults(2);
        // The second start answers at once because the stored version still matches the server's.
        assertEquals("0|", results.get(1));
        assertNull(showing(PrivacyDialog.class));

        newProcess();
        server.settings.setProperty("privacy_config.privacy_version", "2");
        startUp();
        waitForDialog(PrivacyDialog.class);
        // Still two answers: with the stored version now stale, the agreement shows again and
        // nothing is answered until a choice is made.
        assertEquals(2, results.size());
    }

    @Test
    public void forcedUpdateCannotBePutOffAndStaysOpen() {
        // Consent for the server's current version is stored up front, so start-up skips the
        // agreement and goes straight to the update prompt.
        server.settings.setProperty("privacy_config.privacy_version", "1");
        SPUtils.setPrivacyStatus(activity, true);
        SPUtils.setPrivacyVersion(activity, "1");
        server.settings.setProperty("update_level", "2");

        startUp();
        AlertDialog update = waitForDialog(AlertDialog.class);
        assertNotEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(update).isCancelable());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike level 1, the dialog stays open after the link opens, so the forced update cannot
        // be dismissed.
        assertTrue(update.isShowing());
        assertEquals(server.settings.getProperty("download_url"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The callback still answers 0 while the forced prompt stays on screen.
        assertEquals("0|", results.get(0));
    }

    private void agree(PrivacyDialog dialog) {
        // Index 3 is the agree text: the dialog's TextViews run title, body, disagree, agree.
        find(dialog.findViewById(android.R.id.content), TextView.class).get(3).performClick();
        assertFalse(dialog.isShowing());
    }
}
