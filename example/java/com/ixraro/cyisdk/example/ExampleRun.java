package com.ixraro.cyisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixraro.cyisdk.core.ui.DisAgreeDialog;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.GameServer;

/**
 * Runs the example host under Robolectric against the game-server stand-in and prints each SDK
 * callback's code and text, and what the SDK shows. It stands in for the player too: it taps the
 * privacy and update dialogs as -Dexample.privacy=agree|disagree (disagree: reads the warning,
 * taps Back, then agrees) and -Dexample.update=later|update choose. It starts the activity twice:
 * the second start finds the consent stored.
 *
 * Not a test (surefire's default includes skip this name). Run:
 * mvn -B test -Dtest=ExampleRun   (options: -Dexample.privacy=disagree, -Dexample.update=update)
 * The stand-in's settings (update fields, privacy texts) are in stubs/server.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Any value other than "disagree" agrees at the first privacy dialog.
     */
    private final String privacyChoice = System.getProperty("example.privacy", "agree");
    /**
     * Any value other than "update" taps the later button, but only when that button is shown.
     */
    private final String updateChoice = System.getProperty("example.update", "later");
    /**
     * Dialogs already answered, kept for the whole run, so a dialog that stays open after its tap
     * is not tapped again.
     */
    private final Set<Dialog> handled = new HashSet<Dialog>();
    /**
     * Index of the first host log line not yet printed; it is not reset between starts, so each
     * line is printed once.
     */
    private int printed;
    /**
     * Log size when the current start began; earlier lines belong to the other start and cannot
     * end this one.
     */
    private int driveStart;
    /**
     * Set after the first disagree tap, so the privacy dialog that shows again is agreed; never
     * reset, so the second start agrees at once.
     */
    private boolean disagreed;

    @Test
    public void run() throws Exception {
        String config = new String(Files.readAllBytes(new File("example/assets/CYPlatform.json").toPath()),
                StandardCharsets.UTF_8);
        // Takes the first billing_url in the config: for example, one with port 18090 gives 18090,
        // and a config with no billing_url gives 18080.
        Matcher m = Pattern.compile("\"billing_url\"\\s*:\\s*\"([^\"]+)\"").matcher(config);
        int port = m.find() ? new URL(m.group(1)).getPort() : 18080;
        GameServer server = GameServer.start(port);
        System.out.println("== stand-in server " + server.url() + ", settings: "
                + new File("stubs/server.properties").getAbsolutePath());
        try {
            System.out.println("== first start");
            // Taken before setup, so the lines this start logs during setup count toward its end.
            driveStart = ShadowLog.getLogsForTag(ExampleGameActivity.TAG).size();
            ActivityController<ExampleGameActivity> first = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            drive(first.get());
            // Runs the pause, stop and destroy hooks, so AccountManager sees the first activity
            // end before the second one is built.
            first.pause().stop().destroy();

            System.out.println("== second start");
            driveStart = ShadowLog.getLogsForTag(ExampleGameActivity.TAG).size();
            ActivityController<ExampleGameActivity> second = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            drive(second.get());
            second.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Idles the main looper (bounded, about 20 s) until the start-up has answered, tapping the
     * dialogs the SDK shows on the way.
     */
    private void drive(ExampleGameActivity activity) throws InterruptedException {
        boolean finished = false;
        // 800 rounds with a 25 ms sleep each is 20 s of sleeping, plus the time spent idling.
        for (int i = 0; i < 800 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The end is checked before tapping; a tap below sets finished back to false, so the
            // loop runs one more round to idle and print whatever the tap caused.
            finished = printCallbacks();
            // The top (latest shown) open dialog first, one tap per round.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks from the newest dialog back, so a dialog stacked on top of another is answered
            // first.
            for (int d = shown.size() - 1; d >= 0; d--) {
                Dialog dialog = shown.get(d);
                if (dialog.isShowing() && !handled.contains(dialog)) {
                    handle(activity, dialog);
                    finished = false;
                    break;
                }
            }
            // A real sleep, unlike the idle, gives work off the main looper time to post its
            // results before the next round.
            Thread.sleep(25);
        }
        if (!finished) {
            System.out.println("   (no answer within 20 s)");
        }
    }

    /** Prints the host's new callback lines; true once this start has reached its end. */
    private boolean printCallbacks() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ExampleGameActivity.TAG);
        // Prints only lines after printed, so lines from earlier rounds and from the first start
        // are not printed again.
        for (int i = printed; i < logs.size(); i++) {
            System.out.println("   callback " + logs.get(i).msg);
        }
        printed = logs.size();
        boolean end = false;
        // Scans from driveStart on every round, so an end line logged in an earlier round still
        // counts.
        for (int i = driveStart; i < logs.size(); i++) {
            String line = logs.get(i).msg;
            // Ends on any getCYSID line, or on an initUpdate line whose code is not 0. The
            // trailing comma makes the check match code 0 exactly: "initUpdate: code=1, text=x"
            // ends the start, while "initUpdate: code=0, text=x" waits for getCYSID.
            end |= line.startsWith("getCYSID") || (line.startsWith("initUpdate") && !line.startsWith("initUpdate: code=0,"));
        }
        return end;
    }

    private void handle(ExampleGameActivity activity, Dialog dialog) {
        if (dialog instanceof PrivacyDialog) {
            // PrivacyView's texts in order: title, body, disagree button, agree button.
            List<TextView> texts = texts(dialog.findViewById(android.R.id.content));
            System.out.println("   PrivacyDialog: title=\"" + texts.get(0).getText() + "\"");
            System.out.println("     body=\"" + texts.get(1).getText() + "\"");
            System.out.println("     buttons: \"" + texts.get(2).getText() + "\" / \"" + texts.get(3).getText() + "\"");
            // On a disagree tap the dialog is not added to handled, so if it shows again after the
            // warning's Back it is picked up and agreed.
            if ("disagree".equals(privacyChoice) && !disagreed) {
                disagreed = true;
                System.out.println("   player taps \"" + texts.get(2).getText() + "\"");
                texts.get(2).performClick();
            } else {
                System.out.println("   player taps \"" + texts.get(3).getText() + "\"");
                // Marked before the click, so a dialog that is still showing afterwards is not
                // tapped again.
                handled.add(dialog);
                texts.get(3).performClick();
            }
        } else if (dialog instanceof DisAgreeDialog) {
            // DisAgreeView's texts in order: title, body, exit button, back button.
            List<TextView> texts = texts(dialog.findViewById(android.R.id.content));
            System.out.println("   DisAgreeDialog: title=\"" + texts.get(0).getText() + "\", body=\""
                    + texts.get(1).getText() + "\", buttons: \"" + texts.get(2).getText() + "\" / \""
                    + texts.get(3).getText() + "\"");
            // Index 3 is Back in the order noted above; Exit at index 2 is never tapped.
            System.out.println("   player taps \"" + texts.get(3).getText() + "\"");
            handled.add(dialog);
            texts.get(3).performClick();
        } else if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            // Marked first, so a prompt that stays open after the update tap, as checked below, is
            // not tapped again.
            handled.add(dialog);
            TextView message = (TextView) alert.findViewById(android.R.id.message);
            Button later = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
            Button update = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            // A missing or hidden neutral button means the prompt cannot be put off, so update is
            // tapped whatever updateChoice says.
            boolean canLater = later != null && later.getVisibility() == View.VISIBLE;
            System.out.println("   update prompt: \"" + (message == null ? "" : message.getText()) + "\", buttons: \""
                    + update.getText() + "\"" + (canLater ? " / \"" + later.getText() + "\"" : " (cannot be put off)"));
            if (canLater && !"update".equals(updateChoice)) {
                System.out.println("   player taps \"" + later.getText() + "\"");
                later.performClick();
            } else {
                System.out.println("   player taps \"" + update.getText() + "\"");
                update.performClick();
                // Robolectric records started activities instead of launching them; this takes the
                // next one recorded, or null.
                Intent opened = shadowOf(activity).getNextStartedActivity();
                System.out.println("   opened " + (opened == null ? "nothing" : opened.getAction() + " " + opened.getData())
                        + (alert.isShowing() ? "; the prompt stays open" : ""));
            }
        } else {
            // Any other dialog is only marked, not tapped. Without this it would be picked every
            // round, reset finished each time, and hold the loop to the full 800 rounds.
            handled.add(dialog);
        }
    }

    /**
     * Depth-first in child order, so the list follows layout order, which handle's fixed indexes
     * rely on; a null or non-text view that is not a ViewGroup adds nothing.
     */
    private static List<TextView> texts(View view) {
        List<TextView> result = new ArrayList<TextView>();
        if (view instanceof TextView) {
            result.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        }
        return result;
    }
}
