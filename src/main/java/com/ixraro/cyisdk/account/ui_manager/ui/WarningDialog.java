/*
 * Shows a modal warning box centered on a transparent full-screen dialog and reports which of its
 * two buttons was pressed. The constructor reads the scale factors, creates and shows the dialog,
 * builds the view tree in code, wires the buttons, and only then installs the tree as the window
 * content. A title or cancel text that StringUtils.isEmpty treats as empty hides that view. The
 * message and OK button always show. Each button closes the dialog before calling the optional
 * listener, and the dialog cannot be closed any other way.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

/**
 * 警告弹窗：标题、内容、取消和确定按钮。标题或取消文字为空时不显示该项。
 * 两个按钮都会关闭弹窗，再通知listener（可为null）
 */
public class WarningDialog {

    private Dialog dialog;
    /**
     * Scale factors from ScreenUtil: every layout dimension below is a design value times size,
     * and every text size is a design value times fontSize.
     */
    protected float size;
    protected float fontSize;
    private RelativeLayout relativeLayout_all;
    private TextView textView_title;
    private TextView textView_message;
    private Button button_cancel;
    private Button button_ok;
    /**
     * May be null; it is checked on each click rather than at construction.
     */
    private OnTipViewClickListener listener;

    public WarningDialog(Context context, String title, String message, String cancelText, String okText,
                         OnTipViewClickListener listener) {
        size = ScreenUtil.getSize(context);
        fontSize = ScreenUtil.getFontSize(context);
        this.listener = listener;
        dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen_Black"));
        // With cancel disabled, the back key and outside taps do nothing, so the buttons are the
        // only way to close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        // initView must run before initEvent, because initEvent attaches listeners to the buttons
        // that initView creates; calling them the other way round would hit null fields.
        initView(context, title, message, cancelText, okText);
        initEvent();
        dialog.getWindow().setContentView(relativeLayout_all);
        NotchUtil.hideDialogNavibar(dialog);
        LogUtil.d("Create WarningDialog message: " + message);
    }

    private void initView(Context context, String title, String message, String cancelText, String okText) {
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout_all.setGravity(Gravity.CENTER);
        relativeLayout_all.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout linearLayout = new LinearLayout(context);
        // Fixed-width white card: with size 1.5 it is (int) 420.0 = 420 px wide, while its height
        // wraps the title, message and button row.
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (280 * size), RelativeLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setPadding((int) (15 * size), (int) (12 * size), (int) (15 * size), (int) (12 * size));

        // 标题
        textView_title = new TextView(context);
        textView_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView_title.setTextColor(Color.parseColor("#333333"));
        textView_title.setTextSize((int) (6 * fontSize));
        textView_title.getPaint().setFakeBoldText(true);
        textView_title.setText(title);
        // GONE, not INVISIBLE, so an empty title leaves no blank gap above the message.
        textView_title.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        linearLayout.addView(textView_title);

        // 内容
        textView_message = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(0, (int) (10 * size), 0, (int) (12 * size));
        textView_message.setLayoutParams(messageParams);
        textView_message.setGravity(Gravity.CENTER);
        textView_message.setTextColor(Color.parseColor("#333333"));
        textView_message.setTextSize((int) (4.6 * fontSize));
        textView_message.setText(message);
        linearLayout.addView(textView_message);

        // 按钮
        LinearLayout linearLayout_button = new LinearLayout(context);
        // The row is as tall as the buttons (30 * size) and centers them horizontally.
        linearLayout_button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30 * size)));
        linearLayout_button.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_button.setGravity(Gravity.CENTER);

        button_cancel = new Button(context);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        // The 10 * size right margin is the gap between the two buttons. It disappears together
        // with the cancel button when that button is GONE.
        cancelParams.setMargins(0, 0, (int) (10 * size), 0);
        button_cancel.setLayoutParams(cancelParams);
        button_cancel.setPadding(0, 0, 0, 0);
        button_cancel.setTextSize((int) (4 * fontSize));
        button_cancel.setTextColor(Color.parseColor("#FFFFFF"));
        button_cancel.setBackgroundResource(ResourcesUtil.getMipmap("four_but_login"));
        button_cancel.setText(cancelText);
        // With no cancel text, only the OK button remains, and the row's CENTER gravity centers it
        // on its own.
        button_cancel.setVisibility(StringUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        linearLayout_button.addView(button_cancel);

        button_ok = new Button(context);
        button_ok.setLayoutParams(new LinearLayout.LayoutParams((int) (110 * size), (int) (30 * size)));
        button_ok.setPadding(0, 0, 0, 0);
        button_ok.setTextSize((int) (4 * fontSize));
        button_ok.setTextColor(Color.parseColor("#FFFFFF"));
        button_ok.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_ok.setText(okText);
        // OK is never hidden, which keeps at least one way to close this non-cancelable dialog.
        linearLayout_button.addView(button_ok);

        linearLayout.addView(linearLayout_button);
        relativeLayout_all.addView(linearLayout);
    }

    private void initEvent() {
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so by the time the listener runs this dialog is
                // already gone and the callback may open another one.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickCancel();
                }
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickOk();
                }
            }
        });
    }
}
