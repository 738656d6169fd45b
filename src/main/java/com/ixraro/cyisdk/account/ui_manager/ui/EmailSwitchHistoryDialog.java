/*
 * Lets the user pick one of the locally saved email accounts. The constructor loads them from
 * CYISDKDBHelper and builds the view through BaseDialog's initView only when there is at least
 * one. initLinearLayout_DownInfo turns each saved account into a row. Its switch button calls
 * AccountManager.emailSwitchWithOutLogin, and its delete button asks for confirmation before
 * removing the database entry and the row. The button for another email and the empty case both
 * open EmailSwitchDialog, with different parent and dialog types. Results reach the host through
 * the callback passed in; switch failures appear in BaseDialog's notice strip through
 * dealFailNotice.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.List;

/**
 * 邮箱切换历史界面：列出本地保存的邮箱账号，选择即切换，可删除，或用另一个邮箱登录。Built on
 * BaseDialog's own layout; the list goes into initLinearLayout_DownInfo. With no saved email it
 * hands over at once to EmailSwitchDialog as SWITCH_EMAIL_SWITCH_DIALOG.
 */
public class EmailSwitchHistoryDialog extends BaseDialog {

    // 保存的邮箱账号
    private List<ISDK_AccountInfo> accountList;

    // 邮箱列表容器
    private LinearLayout linearLayout_EmailList;

    // “使用其他邮箱登录” 按钮
    private Button button_another;

    /**
     * Bound to the constructing thread's Looper, so dealFailNotice draws on that thread whichever
     * thread the switch answer comes on.
     */
    Handler handler = new Handler();

    public EmailSwitchHistoryDialog(final Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, ISDKCallback<String> callback) {
        super(context, parent_dialogType);
        this.callback = callback;
        this.parent_dialogType = parent_dialogType;
        this.dialogType = dialogType;
        self_dialog = this;

        // Loaded before initView because initLinearLayout_DownInfo builds one row for each entry
        // in this list.
        accountList = CYISDKDBHelper.getInstance(context).queryAll();
        if (accountList.isEmpty()) {
            LogUtil.d("EmailSwitchHistoryDialog no saved email, open EmailSwitchDialog.");
            // The parent is SIWTCH_EMAIL_NONE and the type is SWITCH_EMAIL_SWITCH_DIALOG, so the
            // new dialog's heading uses cyisdk_four_switch_account_text rather than the
            // another-email text.
            new EmailSwitchDialog(context, AccountDialogType.SIWTCH_EMAIL_NONE, AccountDialogType.SWITCH_EMAIL_SWITCH_DIALOG, callback);
            // Returning here skips initView and setContentView, so this dialog never gets content
            // of its own.
            dismiss();
            return;
        }

        initView(context);

        // Set only after initView has built relativeLayout_all.
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create EmailSwitchHistoryDialog parentDialogType: " + parent_dialogType + " ,dialogType: " + dialogType);
    }

    /**
     * Heading, the scrolling list of saved emails, "or" and the button for another email, inside
     * the 480 x 300 center rectangle below the account title.
     */
    @Override
    void initLinearLayout_DownInfo(final Context context) {
        TextView textView_title = new TextView(context);
        LinearLayout.LayoutParams textView_titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView_titleParams.setMargins(0, (int) (10 * size), 0, 0);
        textView_title.setLayoutParams(textView_titleParams);
        textView_title.setTextColor(Color.parseColor("#333333"));
        textView_title.setTextSize((int) (fontSize * 4.6));
        // This heading is fixed; unlike EmailSwitchDialog, it does not depend on dialogType.
        textView_title.setText(ResourcesUtil.getString("cyisdk_four_email_list_choose_saved"));
        linearLayout_CenterRec.addView(textView_title);

        // Three rows show at once; more scroll.
        ScrollView scrollView = new ScrollView(context);
        // A height of 130 fits three rows of 36 plus their 6 top margins (3 x 42 = 126); a fourth
        // row has to scroll.
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams((int) (380 * size), (int) (130 * size));
        scrollViewParams.setMargins(0, (int) (4 * size), 0, 0);
        scrollView.setLayoutParams(scrollViewParams);

        linearLayout_EmailList = new LinearLayout(context);
        // Wrap-content height lets the list grow taller than the ScrollView, which is what makes
        // it scroll.
        linearLayout_EmailList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout_EmailList.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the order queryAll returns, and each one shows getEmailName.
        for (ISDK_AccountInfo accountInfo : accountList) {
            linearLayout_EmailList.addView(initEmailItem(context, accountInfo.getEmailName()));
        }
        scrollView.addView(linearLayout_EmailList);
        linearLayout_CenterRec.addView(scrollView);

        TextView textView_or = new TextView(context);
        LinearLayout.LayoutParams textView_orParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView_orParams.setMargins(0, (int) (6 * size), 0, 0);
        textView_or.setLayoutParams(textView_orParams);
        textView_or.setTextColor(Color.parseColor("#999999"));
        textView_or.setTextSize((int) (fontSize * 4));
        textView_or.setText(ResourcesUtil.getString("cyisdk_four_switchemail_or"));
        linearLayout_CenterRec.addView(textView_or);

        // Its click listener is set in initEvent, which BaseDialog runs after this method.
        button_another = new Button(context);
        LinearLayout.LayoutParams button_anotherParams = new LinearLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        button_anotherParams.setMargins(0, (int) (6 * size), 0, 0);
        button_another.setLayoutParams(button_anotherParams);
        button_another.setTextSize((int) (fontSize * 4));
        button_another.setText(ResourcesUtil.getString("cyisdk_four_switchemail_loginanother_button"));
        button_another.setTextColor(Color.parseColor("#FFFFFF"));
        button_another.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_another.setPadding(0, 0, 0, 0);
        linearLayout_CenterRec.addView(button_another);
    }

    /**
     * One row: email icon, the email, a switch button and a delete button.
     */
    private LinearLayout initEmailItem(final Context context, final String email) {
        // Declared final so the delete confirmation can remove this exact row from the list
        // container.
        final LinearLayout linearLayout_Item = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_ItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * size));
        linearLayout_ItemParams.setMargins(0, (int) (6 * size), 0, 0);
        linearLayout_Item.setLayoutParams(linearLayout_ItemParams);
        linearLayout_Item.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Item.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Item.setBackgroundColor(Color.WHITE);

        ImageView imageView_email = new ImageView(context);
        LinearLayout.LayoutParams imageView_emailParams = new LinearLayout.LayoutParams((int) (20 * size), (int) (20 * size));
        imageView_emailParams.setMargins((int) (7 * size), 0, 0, 0);
        imageView_email.setLayoutParams(imageView_emailParams);
        imageView_email.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_email"));
        linearLayout_Item.addView(imageView_email);

        TextView textView_email = new TextView(context);
        // Width 0 with weight 1 gives the email all the space left by the fixed-size icon and
        // buttons; long addresses are cut off with an ellipsis.
        LinearLayout.LayoutParams textView_emailParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView_emailParams.setMargins((int) (10 * size), 0, 0, 0);
        textView_email.setLayoutParams(textView_emailParams);
        textView_email.setTextColor(Color.parseColor("#000000"));
        textView_email.setTextSize((int) (fontSize * 4.6));
        textView_email.setSingleLine();
        textView_email.setEllipsize(TextUtils.TruncateAt.END);
        textView_email.setText(email);
        linearLayout_Item.addView(textView_email);

        Button button_choose = new Button(context);
        LinearLayout.LayoutParams button_chooseParams = new LinearLayout.LayoutParams((int) (70 * size), (int) (26 * size));
        button_chooseParams.setMargins((int) (6 * size), 0, 0, 0);
        button_choose.setLayoutParams(button_chooseParams);
        button_choose.setTextSize((int) (fontSize * 3.5));
        button_choose.setText(ResourcesUtil.getString("cyisdk_four_switch_text"));
        button_choose.setTextColor(Color.parseColor("#FFFFFF"));
        button_choose.setBackgroundResource(ResourcesUtil.getMipmap("four_but_login"));
        button_choose.setPadding(0, 0, 0, 0);
        linearLayout_Item.addView(button_choose);

        ImageButton imageButton_delete = new ImageButton(context);
        LinearLayout.LayoutParams imageButton_deleteParams = new LinearLayout.LayoutParams((int) (18 * size), (int) (18 * size));
        // The 8 right margin keeps the delete icon off the row's edge.
        imageButton_deleteParams.setMargins((int) (10 * size), 0, (int) (8 * size), 0);
        imageButton_delete.setLayoutParams(imageButton_deleteParams);
        imageButton_delete.setBackgroundResource(ResourcesUtil.getMipmap("icon_close_gray"));
        linearLayout_Item.addView(imageButton_delete);

        button_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {
                    return;
                }
                // Passes the email captured for this row, not text read back from the view.
                switchEmail(context, email);
            }
        });

        imageButton_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {
                    return;
                }
                // 删除前确认
                new WarningDialog(context, ResourcesUtil.getMessage("cyisdk_four_alert_warning"),
                        ResourcesUtil.getMessage("cyisdk_four_alert_delete_saved_email"),
                        ResourcesUtil.getMessage("cyisdk_four_alert_cancel"),
                        ResourcesUtil.getMessage("cyisdk_four_alert_okey"), new OnTipViewClickListener() {
                    @Override
                    public void onClickOk() {
                        // Runs only when OK is pressed in the confirmation; cancel leaves both the
                        // database and the list unchanged.
                        LogUtil.d("EmailSwitchHistoryDialog delete: " + email);
                        // Removes only the database entry and this view row. accountList keeps the
                        // old entry, and the dialog stays open even when no rows remain.
                        CYISDKDBHelper.getInstance(context).delete(email);
                        linearLayout_EmailList.removeView(linearLayout_Item);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
            }
        });
        return linearLayout_Item;
    }

    /**
     * 切换至保存的邮箱账号。The switch record is written either way; success closes this dialog
     * and passes {cyid, cysid, loginType} on, failure shows the notice.
     */
    private void switchEmail(final Context context, final String email) {
        // Switches using only the stored email, with no password. This dialog stays open until the
        // answer arrives.
        AccountManager.getInstance().emailSwitchWithOutLogin(context, email, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The BI record reads the cyid that AccountManager holds when the answer arrives,
                // with "1" marking success.
                MBILogManager.printSwitchLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1");
                LogUtil.d("EmailSwitchHistoryDialog switch email success: " + result);
                // This dialog is dismissed before the host callback runs.
                dismiss();
                callback.onSuccess(result);
            }

            @Override
            public void onError(ISDKException e) {
                // Same record as on success, but with "0", so every switch attempt is logged.
                MBILogManager.printSwitchLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "0");
                // Joins the message and the code; for example, message "X" with code 7 shows
                // "X(7)".
                dealFailNotice(e.getMessage() + "(" + e.getErrCode() + ")");
            }
        });
    }

    /**
     * BaseDialog calls this after initLinearLayout_DownInfo, so the button above exists here.
     */
    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);

        button_another.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {
                    return;
                }
                // With parent SWITCH_EMAIL_HISTORY_DIALOG and type
                // SWITCH_EMAIL_HISTORY_SWITCH_DIALOG, the switch dialog's heading reads "use
                // another email".
                new EmailSwitchDialog(context, AccountDialogType.SWITCH_EMAIL_HISTORY_DIALOG,
                        AccountDialogType.SWITCH_EMAIL_HISTORY_SWITCH_DIALOG, callback);
                // The next dialog is created first, then this one closes.
                dismiss();
            }
        });
    }

    /**
     * Red notice, shown, then hidden after about 5 s.
     */
    private void dealFailNotice(final String meess) {
        // Same red notice as EmailSwitchDialog's failure branch. There is no success colour,
        // because only switch failures call this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                textView_BindOrLogin_Notice.setText(meess);
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
            }
        });
    }
}
