package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The questionnaire page as BaseQuestionnaireActivity uses it: initView builds the page, the
 * getters hand out its parts, showWebView and showErrorView switch between the WebView and the
 * error view.
 */
public interface IQuestionnaire {

    View initView(Activity activity);

    TextView getTitleTv();

    RelativeLayout getHeadRootView();

    ImageView getBackImageView();

    WebView getWebView();

    Button getRefreshBtn();

    WebChromeClient getWebChromeClient();

    void showWebView();

    void showErrorView();
}
