/*
 * Builds an Android dialog entirely in code where the user enters an email, requests a
 * verification code, and sets a new password. The constructor calls initView, which assembles a
 * title row, an input column and a hidden notice bar into relativeLayout_all, and then installs
 * that as the window content. The click handlers check inputs locally and pass them to
 * EmailRegPresenter, setting an isSwitch flag when dialogType is SWITCH_EMAIL_SETPASSWORD_DIALOG.
 * A 60-second TimeCount locks the code button and shares the isCounting flag with the email text
 * watcher, and dismiss cancels it. dealBindOrLoginNotice and dealClose wrap their work in
 * QueueWorkUtil.runInUI.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import java.util.regex.Pattern;

/**
 * Most view fields come from BaseDialog, such as relativeLayout_all, linearLayout_Notice,
 * textView_BindOrLogin_Notice and the back and close buttons; this class creates them in its init
 * methods.
 */
public class EmailSetPasswordDialog extends BaseDialog {

    //邮箱注册
    private EmailRegPresenter emailRegPresenter;
    //布局
    private Button button_reSetPassWord;
    private EditText editText_email, editText_verifyCode, editText_passwordSet;
    /**
     * Set to true when a code request starts and cleared in TimeCount.onFinish, so the email
     * watcher does not re-enable the code button during a countdown.
     */
    private boolean isCounting;//判断是否在倒计时
    /**
     * Stays null until the first code request, and each request replaces it with a new timer;
     * dismiss cancels only the timer held here.
     */
    private TimeCount timeCount;
    private Button button_verifyCode;
    private ImageButton imageButton_EmailRight;
    LinearLayout linearLayout;

    Handler handler = new Handler();

    /**
     * The constructor keeps callback and the dialog types before building any views; dialogType is
     * read later, on each button click, to decide the isSwitch flag.
     */
    public EmailSetPasswordDialog(Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, ISDKCallback callback) {
        super(context, parent_dialogType);
        this.callback = callback;
        this.emailRegPresenter = new EmailRegPresenter(context, this, callback);
        this.parent_dialogType = parent_dialogType;
        this.dialogType = dialogType;
        self_dialog = this;
        // initView must run before setContentView because it is what creates relativeLayout_all.
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("create EmailSetPasswordDialog parentDialogType: " + parent_dialogType + ", currentDialogType: " + dialogType);
    }


    /**
     * Every size is a design value multiplied by the size factor, so with size 2 the root is
     * (int)(361*2) by (int)(248*2), or 722 by 496 px. The call order matters: the title row and
     * input rows are appended to linearLayout in that order, initNotice must create
     * linearLayout_Notice before it is added below, and initEvent needs the buttons and edit texts
     * that initRec creates.
     */
    void initView(Context context) {
        //主布局
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_all_params = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(relativeLayout_all_params);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayout_Params = new LinearLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        linearLayout.setLayoutParams(linearLayout_Params);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        initTitleBackClose(context);

        //标头、消息、内容区域
        initRec(context);
        //提示信息
        initNotice(context);
        //事件初始化
        initEvent(context);

        // The notice bar is added after linearLayout in the same RelativeLayout, so it is drawn
        // over the bottom of the form instead of taking space in the column.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_Params = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout.setLayoutParams(relativeLayout_Params);

        relativeLayout.addView(linearLayout);
        relativeLayout.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout);
    }

    /**
     * Creates the bottom-aligned notice bar, which starts GONE and only appears through
     * dealBindOrLoginNotice.
     */
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams((int) (361 * size), RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        // setTextSize takes scaled pixels, and the cast truncates the value, so a fontSize of 2.5
        // gives 12, not 12.5.
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        textView_BindOrLogin_Notice.setMinHeight((int) (44 * size));


        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two bottom corners are rounded, by 20 px.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);

        // View.setBackground exists only from API 16, so on older devices the bar has no colored
        // background, and later setColor calls on the drawable have no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(LP);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }


    /**
     * Builds the 30-unit-high top row, with the back button at the left and the close button
     * pinned to the parent's right edge, and adds it as the first child of the outer column.
     */
    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_params = new RelativeLayout.LayoutParams((int) (361 * size), (int) (30 * size));
        relativeLayout.setLayoutParams(relativeLayout_params);

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams ImageButton_back_params = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        ImageButton_back_params.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(ImageButton_back_params);

        imageButton_colse = new ImageButton(context);
        RelativeLayout.LayoutParams ImageButton_colse_params = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        ImageButton_colse_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_colse.setLayoutParams(ImageButton_colse_params);

        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_colse);

        linearLayout.addView(relativeLayout);
    }

    /**
     * The local linearLayout hides the field of the same name; the horizontal row of logo and
     * inputs is built here and then attached to the field through this.linearLayout at the end.
     */
    void initRec(Context context) {
        //标头 消息 布局
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams((int) (304 * size), (int) (183 * size));
        linearLayout.setLayoutParams(LP);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView logo = new ImageView(context);
        LinearLayout.LayoutParams imageView_logo_params = new LinearLayout.LayoutParams((int) (56 * size), (int) (72 * size));
        imageView_logo_params.gravity = Gravity.CENTER_VERTICAL;
        logo.setLayoutParams(imageView_logo_params);


        // Picks the logo from AccountManager's logoType; GameNuts and any unlisted type both fall
        // through to "icon_logo".
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }


        linearLayout.addView(logo);

        //邮箱、验证码、密码布局
        LinearLayout linearLayout_AccountPassword = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_AccountPassword_params = new LinearLayout.LayoutParams((int) (230 * size), (int) (183 * size));
        // The 56-unit logo plus this 18-unit margin plus the 230-unit column add up to 304, the
        // width of the row.
        linearLayout_AccountPassword_params.setMargins((int) (18 * size), 0, 0, 0);
        linearLayout_AccountPassword.setLayoutParams(linearLayout_AccountPassword_params);
        linearLayout_AccountPassword.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout_Account = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_Account_Params = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_Account.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Account.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Account.setLayoutParams(linearLayout_Account_Params);
        linearLayout_Account.setBackgroundColor(Color.WHITE);

        //Email
        editText_email = new EditText(context);
        LinearLayout.LayoutParams editText_email_params = new LinearLayout.LayoutParams((int) (185 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        editText_email_params.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(editText_email_params);
        editText_email.setHint(ResourcesUtil.getString("cyisdk_four_login_email_placeholder"));
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setSingleLine();
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setTextColor(Color.parseColor("#000000"));
        editText_email.setHintTextColor(Color.LTGRAY);
        linearLayout_Account.addView(editText_email);

        //邮箱格式正确的标记
        imageButton_EmailRight = new ImageButton(context);
        // A check mark that the email watcher shows while the text is a valid address; it starts
        // hidden.
        LinearLayout.LayoutParams imageButton_EmailRight_Params = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        imageButton_EmailRight_Params.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(imageButton_EmailRight_Params);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
        imageButton_EmailRight.setVisibility(View.GONE);
        linearLayout_Account.addView(imageButton_EmailRight);

        LinearLayout linearLayout_Check = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_Check_Params = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_Check.setLayoutParams(linearLayout_Check_Params);
        // The margin is set on the same params object after it has been attached, so it still
        // takes effect at layout and spaces this row 10 units below the email row.
        linearLayout_Check_Params.setMargins(0, (int) (10 * size), 0, 0);
        linearLayout_Check.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Check.setGravity(Gravity.CENTER_VERTICAL);


        LinearLayout linearLayout_VerifyCode = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_VerifyCode_Params = new LinearLayout.LayoutParams((int) (146 * size), (int) (40 * size));
        linearLayout_VerifyCode.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_VerifyCode.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_VerifyCode.setLayoutParams(linearLayout_VerifyCode_Params);
        linearLayout_VerifyCode.setBackgroundColor(Color.WHITE);

        editText_verifyCode = new EditText(context);
        LinearLayout.LayoutParams editText_verifyCode_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editText_verifyCode_params.setMargins((int) (15 * size), 0, 0, 0);
        editText_verifyCode.setLayoutParams(editText_verifyCode_params);
        editText_verifyCode.setHint(ResourcesUtil.getString("cyisdk_four_register_verify_code_placeholder"));
        editText_verifyCode.setTextSize((int) (fontSize * 4.6));
        editText_verifyCode.setSingleLine();
        editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_verifyCode.setTextColor(Color.parseColor("#000000"));
        editText_verifyCode.setHintTextColor(Color.LTGRAY);
        linearLayout_VerifyCode.addView(editText_verifyCode);

        linearLayout_Check.addView(linearLayout_VerifyCode);


        button_verifyCode = new Button(context);
        LinearLayout.LayoutParams button_verifyCode_params = new LinearLayout.LayoutParams((int) (80 * size), (int) (30 * size));
        button_verifyCode_params.setMargins((int) (7 * size), 0, 0, 0);
        button_verifyCode.setLayoutParams(button_verifyCode_params);
        button_verifyCode.setTextSize((int) (fontSize * 4));
        button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_verifyCode.setPadding(0, 0, 0, 0);
        button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code"));
        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("four_but_qrcode"));
        linearLayout_Check.addView(button_verifyCode);

        //密码设置
        LinearLayout linearLayout_passwordSet = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_passwordSet_Params = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_passwordSet_Params.gravity = Gravity.CENTER_VERTICAL;
        linearLayout_passwordSet_Params.setMargins(0, (int) (10 * size), 0, 0);
        linearLayout_passwordSet.setLayoutParams(linearLayout_passwordSet_Params);
        linearLayout_passwordSet.setBackgroundColor(Color.WHITE);

        editText_passwordSet = new EditText(context);
        LinearLayout.LayoutParams editText_passwordSet_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editText_passwordSet_params.setMargins((int) (15 * size), 0, 0, 0);
        editText_passwordSet.setLayoutParams(editText_passwordSet_params);
        // The same Korean-process check later chooses the password validator and error message, so
        // the hint and the rule stay matched.
        if (AppInfoUtil.getIsKoreanProcess()) {
            editText_passwordSet.setHint(ResourcesUtil.getMessage("cyisdk_four_register_password_placeholder_ko"));
        } else {
            editText_passwordSet.setHint(ResourcesUtil.getString("cyisdk_four_register_password_placeholder"));
        }

        editText_passwordSet.setTextColor(Color.parseColor("#757575"));
        editText_passwordSet.setTextSize((int) (fontSize * 4.6));
        // On a device whose language starts with "ja", the size drops from 4.6 to 4.2 times
        // fontSize; with fontSize 3 that is 12 instead of 13.
        if (SystemUtils.getDeviceLanguage().startsWith("ja")) {
            editText_passwordSet.setTextSize((int) (fontSize * 4.2));
        }
        editText_passwordSet.setSingleLine();
        editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_passwordSet.setTextColor(Color.parseColor("#000000"));
        editText_passwordSet.setHintTextColor(Color.LTGRAY);
        linearLayout_passwordSet.addView(editText_passwordSet);


        button_reSetPassWord = new Button(context);
        LinearLayout.LayoutParams button_reSetPassWord_params = new LinearLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        button_reSetPassWord_params.setMargins(0, (int) (13 * size), 0, 0);
        button_reSetPassWord.setLayoutParams(button_reSetPassWord_params);
        button_reSetPassWord.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_reSetPassWord.setText(ResourcesUtil.getString("cyisdk_four_password_change_password"));
        button_reSetPassWord.setTextSize((int) (fontSize * 5));
        button_reSetPassWord.setPadding(0, 0, 0, 0);

        linearLayout_AccountPassword.addView(linearLayout_Account);
        linearLayout_AccountPassword.addView(linearLayout_Check);
        linearLayout_AccountPassword.addView(linearLayout_passwordSet);
        linearLayout_AccountPassword.addView(button_reSetPassWord);
        linearLayout.addView(linearLayout_AccountPassword);
        this.linearLayout.addView(linearLayout);
    }


    /**
     * Shows a message in the notice bar, green on success and red on failure; the context argument
     * is not used. Both branches change the color of the shared GradientDrawable that initNotice
     * set as the bar's background, then request a show with 1000 and a hide with 5000 through
     * AnimationUtils.
     */
    public void dealBindOrLoginNotice(Context context, boolean is_success, String message) {
        if (is_success) {
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    // setColor changes the drawable that is already the bar's background, so the
                    // new color shows without setting the background again.
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(message);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        } else {
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(message);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        }
    }

    /**
     * Dismisses through runInUI; the dismiss override also cancels any running countdown.
     */
    public void dealClose() {
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {

    }
    /**
     * Calls the base setup first, then attaches the listeners for this form; it must run after
     * initRec, whose views it uses.
     */
    protected void initEvent(final Context context) {
        super.initEvent(context);

        button_reSetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNotFastClick comes from BaseDialog; when it returns false the tap is ignored.
                if (!isNotFastClick())
                    return;
                // The checks run in the order email, code, password, and the first failure shows a
                // red notice and stops, so only one error is shown at a time and nothing is sent.
                if (!checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
                    return;
                }
                // The trimmed code must be exactly 6 characters: "12345" and "1234567" are
                // rejected, while any 6 characters pass, since digits are not checked here.
                if(editText_verifyCode.getText().toString().trim().length() >6 ||editText_verifyCode.getText().toString().trim().length() <6){
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_403"));
                    return;
                }
                // A Korean process uses validatePasswordKorean and its own message; otherwise
                // validatePassword and code 245 are used. Both validators are defined outside this
                // class.
                if (AppInfoUtil.getIsKoreanProcess()) {
                    if (!validatePasswordKorean(editText_passwordSet.getText().toString().trim())) {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_prompt_enter_valid_password_ko"));
                        return;
                    }
                } else {
                    if (!validatePassword(editText_passwordSet.getText().toString().trim())) {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_245"));
                        return;
                    }
                }

                // For a field of this declared type, instanceof is false only when the field is
                // null, so it serves as a null check.
                if (emailRegPresenter instanceof EmailRegPresenter) {
                    boolean isSwitch = false;
                    // isSwitch is true only when this dialog was opened as
                    // SWITCH_EMAIL_SETPASSWORD_DIALOG; the same rule is used for requesting the
                    // code.
                    if (dialogType == AccountDialogType.SWITCH_EMAIL_SETPASSWORD_DIALOG)
                        isSwitch = true;
                    // Sends the trimmed email, code and password along with the switch flag; any
                    // reply reaches the user through the presenter, which received this dialog in
                    // the constructor.
                    emailRegPresenter.setPassWordEvent(context,isSwitch,editText_email.getText().toString().trim(),editText_verifyCode.getText().toString().trim(),editText_passwordSet.getText().toString().trim());
                }


            }
        });

        button_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick())
                    return;

                // An invalid email shows the same red notice as the reset button does and starts
                // no countdown.
                if (!checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
                    return;
                }


                if (editText_email.getText().toString().trim().length() < 5 || !checkEmail(editText_email.getText().toString().trim())) {
                    LogUtil.d("获取验证码错误");
                    return;
                }

                if (emailRegPresenter instanceof EmailRegPresenter) {
                    boolean isSwitch = false;
                    if (dialogType == AccountDialogType.SWITCH_EMAIL_SETPASSWORD_DIALOG)
                        isSwitch = true;
                    // The countdown starts right after the request is handed to the presenter,
                    // without waiting for any result, so the button stays locked even if the
                    // request fails.
                    emailRegPresenter.getCodeEvent(context, editText_email.getText().toString().trim(), isSwitch);
                    // 1 * 60 * 1000 is 60000 ms in total, with a tick every 1000 ms.
                    timeCount = new TimeCount(1 * 60 * 1000, 1 * 1000);
                    timeCount.start();
                    isCounting = true;
                }

            }
        });

        //Email字符的改变
        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A valid address shows the check mark and enables the code button only when no
                // countdown is running. An invalid one hides the mark and disables the button,
                // even during a countdown, where onTick would disable it again anyway.
                if (s != null) {
                    // Logs the validation result on every edit of the email field.
                    Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + checkEmail(s.toString()));
                    if (checkEmail(s.toString().trim())) {
                        imageButton_EmailRight.setVisibility(View.VISIBLE);
                        if (!isCounting)
                            button_verifyCode.setEnabled(true);
                    } else {
                        imageButton_EmailRight.setVisibility(View.GONE);
                        button_verifyCode.setEnabled(false);
                    }
                }

            }
        });


        //验证码的改变
        editText_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    void Destroy() {
        super.Destroy();
    }

    // 关闭时停止倒计时
    @Override
    void dismiss() {
        // Cancelling before the base dismiss stops further onTick and onFinish calls from changing
        // the button of a closed dialog.
        if (timeCount != null) timeCount.cancel();
        super.dismiss();
    }

    public static boolean checkEmail(String email){
        if(email == null||email.equals("")) return false;
        String check="[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        Pattern regex=Pattern.compile(check);
        return regex.matcher(email).matches();
    }


    /**
     * An inner class, so its callbacks change the outer dialog's code button and read the email
     * field directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The button is re-enabled only if the current email is valid, but the label always
            // switches to the "get again" text and isCounting is cleared, so the email watcher can
            // enable the button later.
            if (checkEmail(editText_email.getText().toString().trim())) {
                button_verifyCode.setEnabled(true);
            }
            button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code_again"));
            isCounting = false;

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            button_verifyCode.setEnabled(false);
            // Integer division truncates, so 59400 ms remaining shows "59s". The button is
            // disabled again on each tick, which overrides any enable from the email watcher
            // during the countdown.
            button_verifyCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
