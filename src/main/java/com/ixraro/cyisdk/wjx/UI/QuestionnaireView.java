/*
 * Builds the questionnaire screen in code and hands its parts to the activity through
 * IQuestionnaire. initView must run first because it creates every view and reads the scale
 * factors, so each getter returns null before it. The three layers are stacked in one
 * RelativeLayout by the order they are added. showWebView and showErrorView switch only the lower
 * two layers, so the head row and its back image stay usable in both states.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Full-screen questionnaire page: the WebView fills the page, the error view (hint and refresh
 * button) lies over it while shown, and the head row (title with the back image on it) lies on top
 * of both. The title starts hidden: the activity shows it once the page is scrolled.
 */
public class QuestionnaireView implements IQuestionnaire {

    /**
     * Base left margin of the back image; QuestionnaireUtil adds the notch inset to it.
     */
    public static final int BACK_LEFT_MARGIN = 10;

    /**
     * Scale factor from ScreenUtil that is multiplied into each pixel size here; fontSize does the
     * same for text sizes.
     */
    private float size;
    private float fontSize;
    // 整体界面
    private RelativeLayout relativeLayout_all;
    // 头部 标题 返回
    private RelativeLayout headRoot;
    private TextView mTitleTv;
    private ImageView backImageView;
    private WebView mWebView;
    // 错误界面 提示 刷新
    private LinearLayout errorView;
    private Button refreshBtn;

    /**
     * Copies each page title the WebView reports into the title view without showing it, and
     * relies on initView having created mTitleTv first.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.d("question chrome title = " + title);
            mTitleTv.setText(title);
        }
    };

    @Override
    public View initView(final Activity activity) {
        this.size = ScreenUtil.getSize(activity);
        this.fontSize = ScreenUtil.getFontSize(activity);
        relativeLayout_all = new RelativeLayout(activity);
        relativeLayout_all.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout_all.setBackgroundColor(Color.WHITE);
        // 1.WebView
        mWebView = new WebView(activity);
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added first, so the error view and the head row added after it draw over it.
        relativeLayout_all.addView(mWebView);
        // 2.错误界面
        initErrorView(activity);
        relativeLayout_all.addView(errorView);
        // 3.头部
        initHeadRoot(activity);
        // Added last, so it draws on top; the WebView still spans the full height under it.
        relativeLayout_all.addView(headRoot);
        return relativeLayout_all;
    }

    private void initHeadRoot(final Activity activity) {
        headRoot = new RelativeLayout(activity);
        // With size 3 the head row is 108 px tall and the back image is 72 px square.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * size));
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headRoot.setLayoutParams(headParams);
        // 标题
        mTitleTv = new TextView(activity);
        mTitleTv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The white fill hides the page content under the head row once the title is shown.
        mTitleTv.setBackgroundColor(Color.WHITE);
        mTitleTv.setTextColor(Color.parseColor("#333333"));
        // The product is cut to a whole number before it is used as sp; for example, a fontSize of
        // 2.5 gives 15.
        mTitleTv.setTextSize((int) (6 * fontSize));
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setSingleLine(true);
        // Equal side padding keeps the text centred, and 44 units clear the back image, which ends
        // at 10 + 24 = 34 units from the left.
        mTitleTv.setPadding((int) (44 * size), 0, (int) (44 * size), 0);
        mTitleTv.setVisibility(View.GONE);
        headRoot.addView(mTitleTv);
        // 返回
        backImageView = new ImageView(activity);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = (int) (BACK_LEFT_MARGIN * size);
        backImageView.setLayoutParams(backParams);
        backImageView.setImageResource(ResourcesUtil.getMipmap("four_icon_back"));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("question back click");
                // The back image always closes the activity given to initView.
                activity.finish();
            }
        });
        headRoot.addView(backImageView);
    }

    private void initErrorView(final Activity activity) {
        errorView = new LinearLayout(activity);
        errorView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        // 提示
        TextView hintTv = new TextView(activity);
        hintTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hintTv.setText(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint"));
        hintTv.setTextColor(Color.parseColor("#666666"));
        // The hint text is 5 × fontSize sp and the button text 4 × fontSize sp, both cut to whole
        // numbers like the title.
        hintTv.setTextSize((int) (5 * fontSize));
        hintTv.setGravity(Gravity.CENTER);
        errorView.addView(hintTv);
        // 刷新
        refreshBtn = new Button(activity);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        refreshParams.topMargin = (int) (15 * size);
        refreshBtn.setLayoutParams(refreshParams);
        refreshBtn.setText(ResourcesUtil.getString("cyisdk_four_core_refresh"));
        refreshBtn.setTextColor(Color.parseColor("#FFFFFF"));
        refreshBtn.setTextSize((int) (fontSize * 4));
        refreshBtn.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        refreshBtn.setPadding(0, 0, 0, 0);
        errorView.addView(refreshBtn);
        // Hidden until showErrorView is called, so the WebView shows first.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public TextView getTitleTv() {
        return mTitleTv;
    }

    @Override
    public RelativeLayout getHeadRootView() {
        return headRoot;
    }

    @Override
    public ImageView getBackImageView() {
        return backImageView;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public Button getRefreshBtn() {
        return refreshBtn;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public void showWebView() {
        LogUtil.d("question show webView");
        // Both visibilities are set, so switching works from either state and repeated calls
        // change nothing.
        errorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorView() {
        LogUtil.d("question show errorView");
        // GONE takes the WebView out of the layout, leaving the error view alone under the head
        // row.
        mWebView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
