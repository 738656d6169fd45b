package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * White rounded card for WebActivity: a title bar with the page's title and a close icon on the
 * right, a thin progress bar under it, and the WebView filling the rest. The constructor adds no
 * children, so showView must run before any setter.
 */
public class WebPrivacyView extends RoundedCornerLinearLayout {

    private TextView tvTitle;
    private ImageView ivClose;
    private ProgressBar progressBar;
    private WebView webView;

    public WebPrivacyView(Context context) {
        super(context);
        setRadius(10);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void showView(Context context) {
        addTitleView(context);
        addProgressView(context);
        addWebView(context);
    }

    /**
     * 标题栏：居中标题，右侧关闭按钮
     */
    private void addTitleView(Context context) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setPadding(dpToPx(15), dpToPx(10), dpToPx(10), dpToPx(10));
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        tvTitle.setTextSize(16);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Side margins as wide as the close icon keep the title centred and clear of it.
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        lpTitle.leftMargin = dpToPx(30);
        lpTitle.rightMargin = dpToPx(30);
        tvTitle.setLayoutParams(lpTitle);
        titleLayout.addView(tvTitle);

        ivClose = new ImageView(context);
        ivClose.setImageResource(ResourcesUtil.getMipmap("icon_close_gray"));
        ivClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24));
        lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpClose.addRule(RelativeLayout.CENTER_VERTICAL);
        ivClose.setLayoutParams(lpClose);
        titleLayout.addView(ivClose);

        addView(titleLayout);
    }

    private void addProgressView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(3)));
        addView(progressBar);
    }

    private void addWebView(Context context) {
        webView = new WebView(context);
        // Weight 1 gives the page all the height the title bar and progress bar leave.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1F;
        webView.setLayoutParams(lp);
        addView(webView);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setIvCloseClickListener(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setProgressbarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
