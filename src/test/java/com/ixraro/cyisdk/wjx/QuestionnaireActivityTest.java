/*
 * Robolectric tests that drive QuestionnaireActivity the way a host starts it, with the survey URL
 * and question type passed as intent extras. Each test either calls the activity's
 * questionnaireClient directly or clicks views it looked up by class. It then checks the WebView's
 * last loaded URL, which of the WebView and the error view is visible, and the SSL dialog. Views
 * are looked up as the first match of a class in a depth-first walk from the activity's root
 * layout. So the back ImageView, the refresh Button and the title TextView must each come first of
 * their class in the layout.
 */
package com.ixraro.cyisdk.wjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Date;

/** The questionnaire page as a host starts it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {
    private static final String URL = "https://survey.example.test/q?id=7";

    private QuestionnaireActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        InitUtil.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class);
        intent.putExtra("intentUrl", URL);
        intent.putExtra("question_type", "cy");
        // setup() takes the activity through create, start and resume, so the layout is attached
        // and the initial URL load has already been issued when the tests run.
        activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        webView = find(root(), WebView.class);
    }

    @Test
    public void pageLoadsUrlWithSettingsAndBackCloses() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // assertSame proves that the client installed on the WebView is the activity's own
        // questionnaireClient field, so calling that field directly exercises the real client.
        assertSame(activity.questionnaireClient, shadowOf(webView).getWebViewClient());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertEquals(120, settings.getTextZoom());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, errorView().getVisibility());

        assertFalse(activity.isFinishing());
        // The back control is found as the first ImageView in the layout, and clicking it must
        // finish the activity.
        find(root(), ImageView.class).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorsShowErrorViewAndRefreshReloads() {
        // a link in the page: the client loads it in the same WebView
        assertTrue(activity.questionnaireClient.shouldOverrideUrlLoading(webView, URL + "&page=2"));
        // Returning true means the client loaded the link itself, so the new URL shows up as the
        // shadow's last loaded URL.
        assertEquals(URL + "&page=2", shadowOf(webView).getLastLoadedUrl());

        // an error neither -2 nor "net:" leaves the page
        activity.questionnaireClient.onReceivedError(webView, -8, "timeout", URL);
        assertEquals(View.VISIBLE, webView.getVisibility());

        activity.questionnaireClient.onReceivedError(webView, -2, "host lookup", URL);
        assertErrorThenRefresh();
        activity.questionnaireClient.onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED", URL);
        assertErrorThenRefresh();
        WebResourceResponse serverError = new WebResourceResponse("text/html", "UTF-8", 500, "Server Error", null, null);
        // a missing image leaves the page; the page's own error shows the error view
        activity.questionnaireClient.onReceivedHttpError(webView, request(false), serverError);
        assertEquals(View.VISIBLE, webView.getVisibility());
        activity.questionnaireClient.onReceivedHttpError(webView, request(true), serverError);
        assertErrorThenRefresh();
        // A page that finishes on about:blank also counts as a failed load and switches to the
        // error view.
        activity.questionnaireClient.onPageFinished(webView, "about:blank");
        assertErrorThenRefresh();
    }

    private void assertErrorThenRefresh() {
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, errorView().getVisibility());
        webView.loadUrl("about:blank"); // so the reload shows in the last loaded url
        // Refresh reloads the intent URL, not the last link followed, so after the "&page=2" link
        // the reload still lands on URL.
        find(root(), Button.class).performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, errorView().getVisibility());
    }

    @Test
    public void sslErrorWarnsAndNeverProceeds() {
        SslErrorHandler proceedHandler = new SslErrorHandler();
        // Even the positive button, labelled with the continue string, ends in cancel, so the
        // handler must never proceed on either choice.
        activity.questionnaireClient.onReceivedSslError(webView, proceedHandler, sslError());
        // The dialog is shown through the main looper, so idling it is needed before
        // getLatestDialog can return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_title"), shadow.getTitle().toString());
        assertEquals(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_message"), shadow.getMessage().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_continue"), ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(proceedHandler).wasProceedCalled());
        assertTrue(shadowOf(proceedHandler).wasCancelCalled());

        SslErrorHandler cancelHandler = new SslErrorHandler();
        activity.questionnaireClient.onReceivedSslError(webView, cancelHandler, sslError());
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_cancel"), cancel.getText().toString());
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cancelHandler).wasCancelCalled());
        assertFalse(shadowOf(cancelHandler).wasProceedCalled());
    }

    @Test
    public void scrollTopHidesTitleAndScrollUpShowsIt() {
        ImageView back = find(root(), ImageView.class);
        // The title is the first TextView under the back button's parent, that is, in the same top
        // bar.
        TextView title = find((View) back.getParent(), TextView.class);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Player survey");
        assertEquals("Player survey", title.getText().toString());
        // Receiving a title sets its text but keeps it hidden while the page sits at scroll offset
        // 0.
        assertEquals(View.GONE, title.getVisibility());

        // A scroll to 300 shows the title, a scroll back to 0 hides it, and a scroll to 250 shows
        // it again, while the back button stays visible throughout.
        webView.scrollTo(0, 300);
        assertEquals(View.VISIBLE, title.getVisibility());
        webView.scrollTo(0, 0);
        assertEquals(View.GONE, title.getVisibility());
        webView.scrollTo(0, 250);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        // Every method called on the proxy returns mainFrame, so isForMainFrame answers with the
        // flag given to request.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    private static SslError sslError() {
        // The error is SSL_UNTRUSTED on a certificate whose validity window is the current
        // instant, and it is raised for the survey URL.
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("survey", "test ca", new Date(), new Date()), URL);
    }

    private View root() {
        // The first child of android.R.id.content is the root of the layout the activity set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View errorView() {
        // The error view is taken to be the parent of the refresh button.
        return (View) find(root(), Button.class).getParent();
    }

    /**
     * The walk is a depth-first pre-order search that returns the view itself when it matches and
     * null when nothing matches, so callers would fail with a NullPointerException if a view were
     * missing.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
