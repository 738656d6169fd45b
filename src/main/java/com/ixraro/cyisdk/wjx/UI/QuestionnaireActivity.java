/*
 * Shows a questionnaire web page whose URL and type come from intent extras. onCreate builds the
 * views through the base class, binds the refresh button, and then loads the URL; the refresh
 * button repeats that same load. The WebViewClient handles every navigation inside this WebView.
 * It switches to the error view on a host lookup failure, on a "net:" error, when about:blank
 * finishes loading, or on an HTTP error for the main frame. On a certificate error it holds the
 * load and shows a dialog.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class QuestionnaireActivity extends BaseQuestionnaireActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initWebView and initRefresh read views that only initView creates.
        initView();
        initWebView();
        initRefresh();
        initData();
    }

    private void initRefresh() {
        getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads from the same intent extras, and showWebView in initData replaces the
                // error view.
                initData();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        String url = "";
        if (intent != null) {
            url = intent.getStringExtra("intentUrl");
        }
        questionType = intent.getStringExtra("question_type");
        // Each call installs the same client instance again, so repeated refreshes add no further
        // clients.
        getWebView().setWebViewClient(questionnaireClient);
        getWebView().loadUrl(url);
        // The page view is shown as soon as loading starts, and a later error callback switches it
        // back to the error view.
        showWebView();
    }

    public WebViewClient questionnaireClient = new WebViewClient() {

        // 返回值是true的时候,控制去webView打开,为false调用系统浏览器活其他浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("question client loading url = " + url);
            // The URL is loaded here and true is returned, so every scheme stays in this WebView.
            view.loadUrl(url);
            return true;
        }

        // 加载错误调用
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("question client receive error: " + errorCode + ", " + description);
            // Example: code ERROR_HOST_LOOKUP (-2) shows the error view. Any other code needs a
            // description starting with "net:" to do so, and otherwise it is only logged.
            if((WebViewClient.ERROR_HOST_LOOKUP == errorCode) || description.startsWith("net:")){
                   //有网络但是网络连接失败提示
                showErrorView("onReceivedError; code: " + errorCode + ", description: " + description);
            }
        }

        // 开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("question client start url = " + url);
            showStart();

        }

        // 结束
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("question client finish url = " + url);
            // A finished about:blank counts as a failure and skips showFinish.
            if(url.equals("about:blank")){
                showErrorView("about:blank");
                return;
            }
            showFinish();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The code stays 0 if the version check fails, and that only changes the log lines
            // below.
            int statusCode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusCode = errorResponse.getStatusCode();
            }
            // This check only adds a log line; whether the error view appears depends on the
            // main-frame test alone.
            if (404 == statusCode || 500 == statusCode) {
                LogUtil.d("question client http error 404 or 500");
            }
            LogUtil.d("question client http error; statusCode: " + statusCode);
            // an image or script that fails leaves the page itself showing
            if (request.isForMainFrame()) {
                showErrorView("onReceivedHttpError; code: " + statusCode);
            }
        }

        // 证书校验失败时提示用户, 不继续加载
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            LogUtil.d("question client ssl error");
            try {
                // The load stays pending until a dialog button or the catch block calls
                // handler.cancel().
                QueueWorkUtil.runInUI(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionnaireActivity.this);
                        builder.setTitle(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_title"));
                        builder.setMessage(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_message"));


                        // Both buttons call handler.cancel() and neither calls handler.proceed(),
                        // so the page never loads past the certificate error.
                        builder.setPositiveButton(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_continue"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i("exit load");
                                handler.cancel();
                            }
                        });

                        builder.setNegativeButton(ResourcesUtil.getMessage("cyisdk_four_corekit_ssl_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i("exit load");
                                handler.cancel();
                            }
                        });
                        // back or an outside tap would leave the load pending: only the buttons close it
                        builder.setCancelable(false);
                        builder.show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // If building or scheduling the dialog throws, the load is cancelled so the
                // handler is not left waiting.
                handler.cancel();
            }
        }

    };
}
