/*
 * Shows a policy page in a window that covers part of the screen: onCreate sizes the content from
 * the real screen size, then init configures the WebView, wires the close button and loads the
 * "url" and "title" extras of the launching intent. The first back press and unhandled touches are
 * consumed, so the close button's finish() is the way out. WebView progress drives the progress
 * bar, and SSL errors cancel the load.
 */
package com.ixraro.cyisdk.core.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.view.WebPrivacyView;

public class WebActivity extends Activity {

    private WebPrivacyView webPrivacyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background leaves only the sized content view visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);

        int width = 0, height = 0;
        int realWidth = NotchUtil.getRealWidth(getWindow().getWindowManager());
        int realHeight = NotchUtil.getRealHeight(getWindow().getWindowManager());
        // Example: a 1080x2340 portrait screen gives 864x1755, and 2340x1080 landscape gives
        // 1872x864; a square screen takes the landscape branch.
        if (realWidth < realHeight) {
            width = realWidth * 4 / 5;
            height = realHeight * 3 / 4;
        } else {
            width = realWidth * 4 / 5;
            height = realHeight * 4 / 5;
        }

        // The view is built here, so init and its settings calls below can use webPrivacyView.
        setContentView(getWebPrivacyView(), new ViewGroup.LayoutParams(width, height));

        init();

    }

    private WebPrivacyView getWebPrivacyView() {
        webPrivacyView = new WebPrivacyView(this);
        webPrivacyView.showView(this);

        return webPrivacyView;
    }

    private void init() {
        // Settings and clients are applied before loadUrl, so the first load already uses them.
        initWebview();
        click();

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        webPrivacyView.setTvTitle(title);
        webPrivacyView.getWebView().loadUrl(url);

    }

    private void click() {
        webPrivacyView.setIvCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //彻底禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        // Any other key, and repeats of a held back key, return false without calling
        // super.onKeyDown.
        return false;
    }


    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebview() {
        WebSettings settings = webPrivacyView.getWebView().getSettings();
        // Nothing is cached, so each opening fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);

        // A wide viewport with overview mode fits the page's width into the WebView.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        webPrivacyView.getWebView().setHorizontalScrollBarEnabled(false);
        webPrivacyView.getWebView().setVerticalScrollBarEnabled(true);
        // The clients only log, cancel on SSL errors and update the progress bar.
        webPrivacyView.getWebView().setWebViewClient(new MyWebClient());
        webPrivacyView.getWebView().setWebChromeClient(new MyWebChromeClient());

    }


    /**
     * Static, so it holds no reference to the activity; it only logs events and cancels on SSL
     * errors.
     */
    private static class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            LogUtil.i("onPageFinished url = " + s);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.e("onReceivedError error = " + error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            LogUtil.e("onReceivedSslError error = " + error);
            // Cancelling the handler stops loading any page whose certificate fails.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("shouldOverrideUrlLoading url = " + url);
            // Returning false lets the WebView load every link itself, so navigation stays inside
            // this window.
            return false;
        }
    }

    /**
     * An inner class, because it updates this activity's progress bar.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The bar hides at 100 and otherwise shows the current value, for example 40 while
            // loading.
            if (newProgress == 100) {
                webPrivacyView.setProgressbarVisibility(View.GONE);
            } else {
                webPrivacyView.setProgressbarVisibility(View.VISIBLE);
                webPrivacyView.setProgress(newProgress);

            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that no view handled, so the default Activity touch handling, which
        // can finish the activity on an outside touch, is not run.
        return true;
    }

}
