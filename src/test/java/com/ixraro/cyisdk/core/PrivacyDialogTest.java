/*
 * Robolectric tests of how the privacy dialog builds its body from the server's settings. Each
 * "&@" in the content is replaced in order by a name from the "|"-separated privacy_name list.
 * That name gets a clickable span, whose target is the url at the same position in privacy_url. A
 * second test covers url-encoded content and a direct call to setBody after the dialog has shown.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixraro.cyisdk.core.ui.PrivacyDialog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** The first start shows the server's privacy agreement. */
public class PrivacyDialogTest extends StartUpTestBase {

    @Test
    public void firstStartShowsServersPrivacyTextsWithLinkedNames() {
        server.settings.setProperty("privacy_config.privacy_title", "Read this first");
        // Two "&@" placeholders match the two names, so both are filled in and linked.
        server.settings.setProperty("privacy_config.privacy_content", "See &@ and then &@ please.");
        server.settings.setProperty("privacy_config.privacy_name", "Rules|Data Policy");
        server.settings.setProperty("privacy_config.privacy_url", server.url() + "/pages/a|" + server.url() + "/pages/b");
        server.settings.setProperty("privacy_config.privacy_agree_text", "Yes");
        server.settings.setProperty("privacy_config.privacy_disagree_text", "No");

        startUp();
        PrivacyDialog dialog = waitForDialog(PrivacyDialog.class);

        List<TextView> texts = find(dialog.findViewById(android.R.id.content), TextView.class);
        // The dialog's TextViews run title, body, disagree, agree.
        assertEquals("Read this first", texts.get(0).getText().toString());
        TextView body = texts.get(1);
        assertEquals("See Rules and then Data Policy please.", body.getText().toString());
        assertEquals("No", texts.get(2).getText().toString());
        assertEquals("Yes", texts.get(3).getText().toString());

        Spanned spanned = (Spanned) body.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // getSpans gives no order, so the links are sorted by start offset before they are
        // compared by index.
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        assertEquals(2, links.length);
        assertEquals("Rules", linkedText(spanned, links, 0));
        assertEquals("Data Policy", linkedText(spanned, links, 1));
        // Showing the dialog alone produces no answer.
        assertTrue("no answer before a choice", results.isEmpty());
    }

    @Test
    public void urlEncodedBodyIsDecodedBeforeNamesAreFilledIn() {
        server.settings.setProperty("privacy_config.privacy_content_urlencode", "true");
        // Decoded, this reads "Read &@ & more?": "%26%40" becomes the placeholder and the lone
        // "%26" a plain "&", which stays as text.
        server.settings.setProperty("privacy_config.privacy_content", "Read%20%26%40%20%26%20more%3F");
        server.settings.setProperty("privacy_config.privacy_name", "Terms");
        server.settings.setProperty("privacy_config.privacy_url", server.url() + "/pages/terms.html");

        startUp();
        PrivacyDialog dialog = waitForDialog(PrivacyDialog.class);

        TextView body = find(dialog.findViewById(android.R.id.content), TextView.class).get(1);
        assertEquals("Read Terms & more?", body.getText().toString());

        // a stray '%' is shown as given, and a name not in the text gets no link
        dialog.setPrivacyName(Arrays.asList("Terms", "Data"))
                .setPriacyUrl(Arrays.asList(server.url() + "/pages/a", server.url() + "/pages/b"))
                .setBody("100% of &@", true);
        // Of the two names, only the first has a placeholder in "100% of &@", so "Data" is never
        // shown.
        assertEquals("100% of Terms", body.getText().toString());
        Spanned spanned = (Spanned) body.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // A name that never appears in the text gets no span.
        assertEquals(1, links.length);
        assertEquals("Terms", linkedText(spanned, links, 0));
    }

    /**
     * Returns the text that the span at index covers.
     */
    private static String linkedText(Spanned text, ClickableSpan[] links, int index) {
        ClickableSpan link = links[index];
        return text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
    }
}
