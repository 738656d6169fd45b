/*
 * A Robolectric test that follows a linked name in the privacy dialog to WebActivity. It checks
 * the started intent's extras, then builds the page from that intent. On the page it checks the
 * title, the loaded url, the progress bar and the close button.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.cyisdk.core.ui.PrivacyDialog;
import com.ixraro.cyisdk.core.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A linked name opens WebActivity with its url and title. */
public class WebActivityTest extends StartUpTestBase {

    @Test
    public void tappingLinkedNameOpensPageWithTitleCloseAndProgress() {
        String url = server.url() + "/pages/privacy.html";
        server.settings.setProperty("privacy_config.privacy_content", "Read &@ and &@.");
        server.settings.setProperty("privacy_config.privacy_name", "Terms|Privacy Policy");
        // The names and urls pair by position, so "Privacy Policy" links to url.
        server.settings.setProperty("privacy_config.privacy_url", server.url() + "/pages/terms.html|" + url);

        startUp();
        PrivacyDialog dialog = waitForDialog(PrivacyDialog.class);
        TextView body = find(dialog.findViewById(android.R.id.content), TextView.class).get(1);
        Spanned text = (Spanned) body.getText();
        int at = text.toString().indexOf("Privacy Policy");
        // Takes the span that covers the first character of the name and calls onClick on it
        // directly, instead of simulating a touch.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(body);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("Privacy Policy", intent.getStringExtra("title"));

        // The page is built from the captured intent, so what it shows comes from the url and
        // title extras.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        View content = page.findViewById(android.R.id.content);
        assertEquals("Privacy Policy", find(content, TextView.class).get(0).getText().toString());
        WebView webView = find(content, WebView.class).get(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        ProgressBar progress = find(content, ProgressBar.class).get(0);
        // Below 100 the bar is shown and carries the reported value.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        // At 100 the bar is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        assertFalse(page.isFinishing());
        // The first ImageView is the close control; tapping it finishes the page.
        find(content, ImageView.class).get(0).performClick();
        assertTrue(page.isFinishing());
    }
}
