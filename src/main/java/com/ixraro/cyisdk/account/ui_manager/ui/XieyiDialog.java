/*
 * Shows the terms of service or privacy policy as plain text in a fixed-size scrolling card,
 * fetched from AccountManager.getXieyi. The constructor builds and shows the card with an empty
 * text area and then starts the fetch. The result, or an error message on failure, is written into
 * the text area later. The close button is the only way out. It dismisses the dialog and calls the
 * listener's onClickCancel.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 协议弹窗：type 为 "tos"（用户协议）或 "pp"（隐私政策），内容由 AccountManager.getXieyi 从服务器取得。
 * 关闭后通知listener（可为null）
 */
public class XieyiDialog {

    private Dialog dialog;
    protected float size;
    protected float fontSize;
    private RelativeLayout relativeLayout_all;
    private ImageButton closeButton;
    /**
     * Stays empty until loadXieyi's callback fills it; the callbacks are its only writers.
     */
    private TextView textView_content;
    private OnTipViewClickListener listener;

    public XieyiDialog(Context context, String type, OnTipViewClickListener listener) {
        size = ScreenUtil.getSize(context);
        fontSize = ScreenUtil.getFontSize(context);
        this.listener = listener;
        dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen_Black"));
        // Not cancelable, so the close button in the title row is the only exit.
        dialog.setCancelable(false);
        dialog.show();
        initView(context, type);
        initEvent();
        dialog.getWindow().setContentView(relativeLayout_all);
        NotchUtil.hideDialogNavibar(dialog);
        LogUtil.d("Create XieyiDialog type: " + type);
        // The fetch is started last, after textView_content exists, because its callbacks write
        // into that view.
        loadXieyi(context, type);
    }

    private void initView(Context context, String type) {
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout_all.setGravity(Gravity.CENTER);
        relativeLayout_all.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout linearLayout = new LinearLayout(context);
        // Fixed 495 x 330 design units. With size 1 it is 495 x 330 px whatever the text length;
        // long text scrolls instead of growing the card.
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (495 * size), (int) (330 * size)));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setPadding((int) (10 * size), (int) (8 * size), (int) (10 * size), (int) (10 * size));

        // 标题和关闭按钮
        RelativeLayout relativeLayout_title = new RelativeLayout(context);
        relativeLayout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30 * size)));

        TextView textView_title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView_title.setLayoutParams(titleParams);
        textView_title.setTextColor(Color.parseColor("#333333"));
        textView_title.setTextSize((int) (6 * fontSize));
        textView_title.getPaint().setFakeBoldText(true);
        // Only the exact string "pp" selects the privacy policy title. Any other type, including
        // null (equals on the literal is null-safe), gets the terms of service title.
        if ("pp".equals(type)) {
            textView_title.setText(ResourcesUtil.getString("cyisdk_four_register_privacy_policy"));
        } else {
            textView_title.setText(ResourcesUtil.getString("cyisdk_four_register_terms_of_service"));
        }
        relativeLayout_title.addView(textView_title);

        closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (18 * size), (int) (18 * size));
        // The close icon is pinned to the right edge, while the title is centered in the full row
        // width, so the title stays centered regardless of the icon.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundResource(ResourcesUtil.getMipmap("icon_close_gray"));
        relativeLayout_title.addView(closeButton);
        linearLayout.addView(relativeLayout_title);

        // 协议内容
        ScrollView scrollView = new ScrollView(context);
        // Zero height with weight 1 makes the scroll area take all height left in the card. With
        // size 1: 330 minus padding 8 + 10 leaves 312, minus the 30 title row and the 8 top margin
        // leaves 274 px.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        scrollParams.setMargins(0, (int) (8 * size), 0, 0);
        scrollView.setLayoutParams(scrollParams);
        textView_content = new TextView(context);
        textView_content.setLayoutParams(new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        textView_content.setTextColor(Color.parseColor("#333333"));
        textView_content.setTextSize((int) (4.6 * fontSize));
        scrollView.addView(textView_content);
        linearLayout.addView(scrollView);

        relativeLayout_all.addView(linearLayout);
    }

    private void initEvent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // This class only ever calls onClickCancel; nothing here triggers onClickOk.
                    listener.onClickCancel();
                }
            }
        });
    }

    private void loadXieyi(Context context, String type) {
        AccountManager.getInstance().getXieyi(context, type, new ISDKCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // The text is set through QueueWorkUtil.runInUI instead of directly in the
                // callback, so the view is updated on the UI thread whichever thread delivers the
                // result.
                QueueWorkUtil.runInUI(new Runnable() {
                    @Override
                    public void run() {
                        textView_content.setText(result);
                    }
                });
            }

            @Override
            public void onError(final ISDKException e) {
                // On failure the code and message are logged, and the text area shows a localized
                // error string instead of staying blank.
                LogUtil.d("XieyiDialog getXieyi failed code:" + e.getErrCode() + " , msg:" + e.getMessage());
                QueueWorkUtil.runInUI(new Runnable() {
                    @Override
                    public void run() {
                        textView_content.setText(ResourcesUtil.getMessage("isdk_textView_xieyi_error"));
                    }
                });
            }
        });
    }
}
