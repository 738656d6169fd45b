/*
 * Opens a protocol page from a URL in a WebView inside the same fixed-size white card used for the
 * text version. There is no title and no listener. The constructor builds and shows the dialog,
 * then loads the URL. The close button dismisses the dialog and destroys the WebView, so an
 * instance is used once.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 协议网页弹窗：在WebView里打开更新配置给出的协议地址
 */
public class XieyiWebDialog {

    private Dialog dialog;
    protected float size;
    private RelativeLayout relativeLayout_all;
    private ImageButton closeButton;
    private WebView webView;

    public XieyiWebDialog(Context context, String url) {
        size = ScreenUtil.getSize(context);
        dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen_Black"));
        // Not cancelable: the close icon is the only way to dismiss it, and so the only path that
        // destroys the WebView.
        dialog.setCancelable(false);
        dialog.show();
        initView(context);
        initEvent();
        dialog.getWindow().setContentView(relativeLayout_all);
        NotchUtil.hideDialogNavibar(dialog);
        LogUtil.d("Create XieyiWebDialog url: " + url);
        // Loading starts only after initView has created webView and the dialog is showing.
        webView.loadUrl(url);
    }

    private void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout_all.setGravity(Gravity.CENTER);
        relativeLayout_all.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (495 * size), (int) (330 * size)));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setPadding((int) (10 * size), (int) (8 * size), (int) (10 * size), (int) (10 * size));

        // 关闭按钮
        RelativeLayout relativeLayout_title = new RelativeLayout(context);
        relativeLayout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30 * size)));
        closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (18 * size), (int) (18 * size));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundResource(ResourcesUtil.getMipmap("icon_close_gray"));
        relativeLayout_title.addView(closeButton);
        linearLayout.addView(relativeLayout_title);

        // 网页
        webView = new WebView(context);
        // As in the text dialog, zero height with weight 1 gives the WebView all card height below
        // the 30 * size close row and its 8 * size margin.
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        webParams.setMargins(0, (int) (8 * size), 0, 0);
        webView.setLayoutParams(webParams);
        // 协议页内的链接也在本弹窗里打开
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        linearLayout.addView(webView);

        relativeLayout_all.addView(linearLayout);
    }

    private void initEvent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The WebView is destroyed after the dismiss and must not be used again; no code
                // here reloads it, so a new dialog is needed to show another page.
                webView.destroy();
            }
        });
    }
}
