/*
 * Shows a form that switches the signed-in account to another email and password. The constructor
 * creates a presenter bound to this dialog, lets BaseDialog assemble the window through initView,
 * and then installs that tree as the window content. initLinearLayout_DownInfo fills the centre
 * rectangle, and initEvent wires the switch button and the forgot-password link. The switch button
 * validates both fields locally before handing the trimmed values to
 * EmailLoginPresenter.switchEmailEvent. dealBindOrLoginNotice and dealClose are public and post
 * their work to the dialog's Handler. The host callback is shared with the presenter and passed on
 * to the set-password dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 邮箱切换界面：用另一个邮箱和密码切换账号。Built on BaseDialog's own layout; the form goes into
 * initLinearLayout_DownInfo. Opened from the history list as SWITCH_EMAIL_HISTORY_SWITCH_DIALOG
 * (back returns to the list) or directly as SWITCH_EMAIL_SWITCH_DIALOG when no email is saved
 * (close instead of back).
 */
public class EmailSwitchDialog extends BaseDialog {

    /**
     * Its trimmed text is read twice on each tap: once for the format check and once for the
     * switch request.
     */
    private EditText editText_email;

    /**
     * Masked on screen; like the email, it is trimmed before validation and before it is sent, so
     * surrounding spaces never reach the server.
     */
    private EditText editText_password;

    /**
     * Added to the rectangle last but one, so it sits below the password row.
     */
    private Button button_switch;

    private TextView textView_forgetPassWord;

    /**
     * Created in the constructor with this dialog and the host callback, before any view exists.
     */
    private EmailLoginPresenter emailLoginPresenter;

    /**
     * Binds to the Looper of the thread that constructs the dialog, so the deal* methods can be
     * called from any thread.
     */
    Handler handler = new Handler();

    /**
     * The presenter and both types are set before initView, which reads dialogType in initEvent.
     */
    public EmailSwitchDialog(final Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, ISDKCallback<String> callback) {
        // BaseDialog receives the parent type here; the same value is also stored in the field
        // below.
        super(context, parent_dialogType);
        this.callback = callback;
        // The presenter gets this dialog itself, not only the context, so it can act on this
        // screen later.
        emailLoginPresenter = new EmailLoginPresenter(context, this, callback);
        this.parent_dialogType = parent_dialogType;
        this.dialogType = dialogType;
        self_dialog = this;

        initView(context);

        // relativeLayout_all is complete only after initView has run, so the window content is set
        // last.
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create EmailSwitchDialog parentDialogType: " + parent_dialogType + " ,dialogType: " + dialogType);
    }

    /**
     * Heading, email and password rows, the switch button and the forgot-password link, inside the
     * 480 x 300 center rectangle below the account title.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {
        TextView textView_title = new TextView(context);
        LinearLayout.LayoutParams textView_titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dimension is a design value times size; with size 2 this margin is 20 px. Text
        // sizes use fontSize times a factor, truncated to int, so fontSize 3 gives 13 (from 13.8).
        textView_titleParams.setMargins(0, (int) (10 * size), 0, 0);
        textView_title.setLayoutParams(textView_titleParams);
        textView_title.setTextColor(Color.parseColor("#333333"));
        textView_title.setTextSize((int) (fontSize * 4.6));
        // From the list it reads "use another email"; opened on its own it reads "switch account".
        if (dialogType == AccountDialogType.SWITCH_EMAIL_HISTORY_SWITCH_DIALOG) {
            textView_title.setText(ResourcesUtil.getString("cyisdk_four_email_list_use_another_email_login"));
        } else {
            textView_title.setText(ResourcesUtil.getString("cyisdk_four_switch_account_text"));
        }
        linearLayout_CenterRec.addView(textView_title);

        //邮箱部分
        LinearLayout linearLayout_Email = new LinearLayout(context);
        // A row 380 wide holds the 7 margin, the 20 icon, the 15 gap and the 330 field, 372 in
        // all, leaving 8 spare.
        LinearLayout.LayoutParams linearLayout_EmailParams = new LinearLayout.LayoutParams((int) (380 * size), (int) (36 * size));
        linearLayout_EmailParams.setMargins(0, (int) (8 * size), 0, 0);
        linearLayout_Email.setLayoutParams(linearLayout_EmailParams);
        linearLayout_Email.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Email.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Email.setBackgroundColor(Color.WHITE);

        ImageView imageView_email = new ImageView(context);
        LinearLayout.LayoutParams imageView_emailParams = new LinearLayout.LayoutParams((int) (20 * size), (int) (20 * size));
        imageView_emailParams.setMargins((int) (7 * size), 0, 0, 0);
        imageView_email.setLayoutParams(imageView_emailParams);
        imageView_email.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_email"));
        linearLayout_Email.addView(imageView_email);

        editText_email = new EditText(context);
        LinearLayout.LayoutParams editText_emailParams = new LinearLayout.LayoutParams((int) (330 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        editText_emailParams.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(editText_emailParams);
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setHint(ResourcesUtil.getString("cyisdk_four_login_email_placeholder"));
        editText_email.setSingleLine();
        // Keeps the soft keyboard from opening its full-screen extract editor, so the dialog stays
        // visible while the user types in landscape.
        editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));
        linearLayout_Email.addView(editText_email);

        //密码部分
        LinearLayout linearLayout_Password = new LinearLayout(context);
        // Same 380 by 36 size and 8 top margin as the email row, so the two fields line up.
        LinearLayout.LayoutParams linearLayout_PasswordParams = new LinearLayout.LayoutParams((int) (380 * size), (int) (36 * size));
        linearLayout_PasswordParams.setMargins(0, (int) (8 * size), 0, 0);
        linearLayout_Password.setLayoutParams(linearLayout_PasswordParams);
        linearLayout_Password.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Password.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Password.setBackgroundColor(Color.WHITE);

        ImageView imageView_password = new ImageView(context);
        LinearLayout.LayoutParams imageView_passwordParams = new LinearLayout.LayoutParams((int) (20 * size), (int) (20 * size));
        imageView_passwordParams.setMargins((int) (7 * size), 0, 0, 0);
        imageView_password.setLayoutParams(imageView_passwordParams);
        imageView_password.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_password"));
        linearLayout_Password.addView(imageView_password);

        editText_password = new EditText(context);
        LinearLayout.LayoutParams editText_passwordParams = new LinearLayout.LayoutParams((int) (330 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        editText_passwordParams.setMargins((int) (15 * size), 0, 0, 0);
        editText_password.setLayoutParams(editText_passwordParams);
        editText_password.setTextSize((int) (fontSize * 4.6));
        editText_password.setHint(ResourcesUtil.getString("cyisdk_four_login_password_placeholder"));
        editText_password.setSingleLine();
        editText_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_password.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Keeps the masked text and hint in the same typeface as the email field.
        editText_password.setTypeface(Typeface.DEFAULT);
        // Masks only what is displayed; getText still returns the plain password that the click
        // handler reads.
        editText_password.setTransformationMethod(new PasswordTransformationMethod());
        editText_password.setHintTextColor(Color.LTGRAY);
        editText_password.setTextColor(Color.parseColor("#000000"));
        linearLayout_Password.addView(editText_password);

        //切换按钮
        button_switch = new Button(context);
        LinearLayout.LayoutParams button_switchParams = new LinearLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        button_switchParams.setMargins(0, (int) (12 * size), 0, 0);
        button_switch.setLayoutParams(button_switchParams);
        button_switch.setTextSize((int) (fontSize * 4));
        button_switch.setText(ResourcesUtil.getString("cyisdk_four_switch_text"));
        button_switch.setTextColor(Color.parseColor("#FFFFFF"));
        button_switch.setBackgroundResource(ResourcesUtil.getMipmap("four_but_login"));
        button_switch.setPadding(0, 0, 0, 0);

        //忘记密码
        textView_forgetPassWord = new TextView(context);
        LinearLayout.LayoutParams textView_forgetPassWordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView_forgetPassWordParams.setMargins(0, (int) (6 * size), 0, 0);
        textView_forgetPassWord.setLayoutParams(textView_forgetPassWordParams);
        textView_forgetPassWord.setTextColor(Color.parseColor("#666666"));
        textView_forgetPassWord.setText(ResourcesUtil.getString("cyisdk_four_login_forget_password"));
        textView_forgetPassWord.setTextSize((int) (fontSize * 4));
        // Underlines the text so the plain TextView reads as a link.
        textView_forgetPassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Final order under the heading: email row, password row, switch button, forgot-password
        // link.
        linearLayout_CenterRec.addView(linearLayout_Email);
        linearLayout_CenterRec.addView(linearLayout_Password);
        linearLayout_CenterRec.addView(button_switch);
        linearLayout_CenterRec.addView(textView_forgetPassWord);
    }

    /**
     * BaseDialog calls this after initLinearLayout_DownInfo, so the views above exist here.
     */
    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);

        button_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is dropped whenever BaseDialog's isNotFastClick returns false, before any
                // field is read.
                if (!isNotFastClick()) {
                    return;
                }

                //检查邮箱格式是否正确
                if (!EmailLoginDialog.checkEmail(editText_email.getText().toString().trim())) {
                    // Uses the static check defined on EmailLoginDialog. A bad address shows the
                    // red notice and sends no request.
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
                    return;
                }

                //检查密码格式是否正确，与登录界面相同的提示
                if (!validatePassword(editText_password.getText().toString().trim())) {
                    // Korean builds show a different password message key; every other build shows
                    // the text for server code 245.
                    if (AppInfoUtil.getIsKoreanProcess()) {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_prompt_emailVC_enter_valid_password"));
                    } else {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_245"));
                    }
                    return;
                }

                // The presenter closes this dialog and calls back on success, and shows the
                // server's notice here on failure.
                emailLoginPresenter.switchEmailEvent(context, dialogType, editText_email.getText().toString().trim(), editText_password.getText().toString().trim());
            }
        });

        textView_forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fast-tap guard as the switch button.
                if (!isNotFastClick()) {
                    return;
                }
                // This dialog's type becomes the parent type, so back from the set-password
                // dialog reopens this screen.
                new EmailSetPasswordDialog(context, dialogType, AccountDialogType.SWITCH_EMAIL_SETPASSWORD_DIALOG, callback);
                // The set-password dialog is created first and receives the same host callback;
                // only then is this dialog dismissed.
                dismiss();
            }
        });
    }

    /**
     * Green notice on success, red on failure; shown, then hidden after about 5 s.
     */
    public void dealBindOrLoginNotice(final Context context, final boolean isLoginSuccess, final String meess) {
        // Colour, text and both animations are applied together inside one post on the Handler's
        // Looper. A caller on another thread therefore never touches these views directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the background colour differs between the two cases; the text and
                // animations are the same.
                if (isLoginSuccess) {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                } else {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                }
                textView_BindOrLogin_Notice.setText(meess);
                // Both animation calls are made in the same run on linearLayout_Notice. A later
                // notice calls them again on the same view with new text.
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
            }
        });
    }

    /**
     * Dismissal is posted so callers off the UI thread can close the dialog.
     */
    public void dealClose() {
        // Goes through the same Handler, so a close requested after a notice runs after that
        // notice's post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // EmailSwitchDialog.this is needed because, inside the Runnable, plain this is the
                // Runnable.
                EmailSwitchDialog.this.dismiss();
            }
        });
    }
}
