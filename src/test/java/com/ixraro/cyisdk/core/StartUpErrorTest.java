/*
 * Robolectric tests of start-up failures, checked through the first "code|text" answer.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixraro.cyisdk_resource_four.R;

import org.junit.Test;

import stubs.GameServer;

/** No network answers 90001; a failed or incomplete server reply answers 4011. */
public class StartUpErrorTest extends StartUpTestBase {

    @Test
    public void noNetworkAnswers90001WithNetErrorText() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(manager).setActiveNetworkInfo(null);

        startUp();

        assertEquals("90001|" + activity.getString(R.string.cyisdk_four_corekit_net_error_hint), results.get(0));
        // Zero update requests shows that the network check comes before any request.
        assertEquals(0, server.requestCount(GameServer.UPDATE));
    }

    @Test
    public void replyMissingAnUpdateFieldAnswers4011() {
        // Dropping one field leaves the reply incomplete.
        server.settings.remove("package_size");

        startUp();
        waitForResults(1);

        // Only the code is checked; the text is left open.
        assertTrue(results.get(0), results.get(0).startsWith("4011|"));
    }

    @Test
    public void serverThatDoesNotAnswerGives4011WithConfigFailureText() {
        // The server is stopped before start-up, so the config request fails.
        server.stop();

        startUp();
        waitForResults(1);

        assertEquals("4011|" + activity.getString(R.string.cyisdk_four_corekit_requsest_config_failure), results.get(0));
    }
}
