/*
 * Builds an email sign-in panel inside a dialog entirely in code, with every dimension scaled by
 * an inherited size factor. The constructor stores the callback and dialog types and creates the
 * presenter. It then calls initView, which assembles the title row, the form, the listeners and an
 * overlay notice bar, and installs the finished view tree as the window content. A login click
 * checks the email and password locally and passes the trimmed values to the presenter. Register,
 * forgot-password and the registration hand-off each open another dialog and then dismiss this
 * one, while the public deal methods post their UI work through one Handler and share the notice
 * views and its background drawable.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

/**
 * Many fields used here, such as size, fontSize, dialog, callback, dialogType and the notice
 * views, are assigned without being declared in this class, so they come from the superclass.
 */
public class EmailLoginDialog extends BaseDialog {

    /**
     * Root column of the visible panel, with the title row on top and the logo-and-form row below.
     * initTitleBackClose and initRec append to it, so it must exist before they run.
     */
    LinearLayout linearLayout;

    private EditText editText_password;


    private ImageButton imageButton_EmailRight, imageButton_passWordShow;

    private Button button_login, button_reg;

    private TextView textView_forgetPassWord;

    private EmailLoginPresenter emailLoginPresenter;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the dialog.
     * Every deal method posts its UI work here, which runs that work on that thread.
     */
    Handler handler = new Handler();

    public EditText editText_email;

    /**
     * Records whether the password is currently shown in plain text; only the eye button flips it.
     */
    private boolean passWord_show = false;

    public EmailLoginDialog(final Context context, AccountDialogType baseDialogType_pre, AccountDialogType baseDialogType, ISDKCallback<String> callback) {
        super(context, baseDialogType);

        this.callback = callback;
        // The presenter receives this dialog before any view exists, which gives it a reference it
        // can later use to call the public deal methods.
        emailLoginPresenter = new EmailLoginPresenter(context, this, callback);
        this.parent_dialogType = baseDialogType_pre;
        this.dialogType = baseDialogType;
        self_dialog = this;
        if (emailLoginPresenter == null) {
            LogUtil.e("bindPresenter is null.");
        }

        // initView creates relativeLayout_all, so it must run before the window content is set on
        // the next step.
        initView(context);

        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create EmailLoginDialog baseDialog: " + baseDialogType_pre + " ,dialogType: " + baseDialogType);
    }

    @Override
    void initView(Context context) {

        relativeLayout_all = new RelativeLayout(context);
        // Each size is a design unit multiplied by size and truncated by the int cast; with size
        // 1.5, the 361 by 248 frame becomes 541 by 372 pixels.
        RelativeLayout.LayoutParams relativeLayout_AllLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(relativeLayout_AllLayoutParams);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mLinearLayoutParam = new LinearLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        linearLayout.setLayoutParams(mLinearLayoutParam);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Order matters: initEvent attaches listeners to the buttons and fields that initRec
        // creates, so it must follow it. The notice views are only touched when a listener fires,
        // so building them afterwards is enough.
        initTitleBackClose(context);

        initRec(context);

        initEvent(context);

        initNotice(context);

        RelativeLayout relativeLayout_Show = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_ShowLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_Show.setLayoutParams(relativeLayout_ShowLayoutParams);

        relativeLayout_Show.addView(linearLayout);

        // Added after the panel, so the notice bar is drawn on top of it; its ALIGN_PARENT_BOTTOM
        // rule pins it over the bottom edge of the shared 248-unit frame.
        relativeLayout_Show.addView(linearLayout_Notice);

        relativeLayout_all.addView(relativeLayout_Show);
    }

    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        // Full panel width, with height wrapping the message text but never below the 44-unit
        // minimum set on the text view.
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int)(fontSize*5));
        textView_BindOrLogin_Notice.setMinHeight((int)(size*44));
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // The radii are four x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the bottom corners are rounded, at 20 unscaled pixels.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        // Red is only the starting fill; dealBindOrLoginNotice recolours this same drawable before
        // each message.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // setBackground exists only from API 16, so on older devices the bar gets no background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }


        linearLayout_Notice.setLayoutParams(linearLayoutParams);

        linearLayout_Notice.addView(textView_BindOrLogin_Notice);

        linearLayout_Notice.setGravity(Gravity.CENTER);


        // Hidden until dealBindOrLoginNotice shows a message.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout_title = new RelativeLayout(context);
        // Title row 30 units high across the full panel width; the close button is pinned to the
        // right edge.
        relativeLayout_title.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size), (int) (30 * size)));

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams imageButton_backLayoutParams = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        imageButton_backLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(imageButton_backLayoutParams);

        imageButton_colse = new ImageButton(context);
        RelativeLayout.LayoutParams imageButton_closeLayoutParams = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        imageButton_closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_colse.setLayoutParams(imageButton_closeLayoutParams);

        relativeLayout_title.addView(imageButton_back);
        relativeLayout_title.addView(imageButton_colse);

        linearLayout.addView(relativeLayout_title);
    }


    void initRec(Context context) {
        LinearLayout mAllLinearLayout = new LinearLayout(context);
        // The row width of 304 units is filled exactly by the 56-unit logo, the 18-unit margin and
        // the 230-unit form column.
        mAllLinearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (304 * size), (int) (165 * size)));
        mAllLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView logo = new ImageView(context);
        LinearLayout.LayoutParams mLogoLayoutParam = new LinearLayout.LayoutParams((int) (56 * size), (int) (72 * size));
        mLogoLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        logo.setLayoutParams(mLogoLayoutParam);

        // Only Cyou and GameBox get their own images; GameNuts and any other logo type both fall
        // back to icon_logo.
        if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        }
        else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        }else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
            logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }else {
            logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        mAllLinearLayout.addView(logo);

        LinearLayout linearLayout_Bind = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_BindLayoutParams = new LinearLayout.LayoutParams((int) (230 * size), (int) (165 * size));
        linearLayout_BindLayoutParams.setMargins((int) (18 * size), 0, 0, 0);
        linearLayout_Bind.setLayoutParams(linearLayout_BindLayoutParams);
        linearLayout_Bind.setOrientation(LinearLayout.VERTICAL);
        ////////////////////////////////////////////////////////////
        //邮箱部分
        LinearLayout linearLayout_Email = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_EmailLayoutParams = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_Email.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Email.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Email.setLayoutParams(linearLayout_EmailLayoutParams);
        linearLayout_Email.setBackgroundColor(Color.WHITE);

        ImageView imageViewBindEmail = new ImageView(context);
        LinearLayout.LayoutParams imageViewBindEmailLayoutParams = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        imageViewBindEmailLayoutParams.setMargins((int) (7 * size), 0, 0, 0);
        imageViewBindEmail.setLayoutParams(imageViewBindEmailLayoutParams);
        imageViewBindEmail.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_email"));

        linearLayout_Email.addView(imageViewBindEmail);

        editText_email = new EditText(context) ;
        LinearLayout.LayoutParams mEdittextLayoutParam = new LinearLayout.LayoutParams((int) (154 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        mEdittextLayoutParam.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(mEdittextLayoutParam);
        editText_email.setTextSize((int) (fontSize*4.6));
        editText_email.setHint(ResourcesUtil.getString("cyisdk_four_login_email_placeholder"));
        editText_email.setSingleLine();
        editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));

        linearLayout_Email.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams mClearImageButtonParams = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        mClearImageButtonParams.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(mClearImageButtonParams);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));

        // Hidden until the email watcher finds a valid address.
        imageButton_EmailRight.setVisibility(View.GONE);

        linearLayout_Email.addView(imageButton_EmailRight);

        //////////////////////////////////////////////////////////////////////////////////////////////
        LinearLayout linearLayout_Password = new LinearLayout(context);
        // Row content is 7 margin + 24 icon + 15 margin + 141 field + 43 eye button = 230 units,
        // the full row width. The email row uses 154 for its field and 20 for the check icon,
        // totalling 220.
        LinearLayout.LayoutParams linearLayout_PasswordLayoutParams = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_PasswordLayoutParams.setMargins(0, (int) (10 * size), 0, 0);
        linearLayout_Password.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Password.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Password.setLayoutParams(linearLayout_PasswordLayoutParams);
        linearLayout_Password.setBackgroundColor(Color.WHITE);

        ImageView imageView_logon_passWord = new ImageView(context);
        LinearLayout.LayoutParams imageView_logon_passWordLayoutParams = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        imageView_logon_passWordLayoutParams.setMargins((int) (7 * size), 0, 0, 0);
        imageView_logon_passWord.setLayoutParams(imageView_logon_passWordLayoutParams);
        imageView_logon_passWord.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_password"));

        linearLayout_Password.addView(imageView_logon_passWord);

        editText_password = new EditText(context);
        mEdittextLayoutParam = new LinearLayout.LayoutParams((int) (141 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        mEdittextLayoutParam.setMargins((int) (15 * size), 0, 0, 0);
        editText_password.setLayoutParams(mEdittextLayoutParam);
        editText_password.setHint(ResourcesUtil.getString("cyisdk_four_login_password_placeholder"));
        editText_password.setTextSize((int) (fontSize*4.6));
        editText_password.setSingleLine();
        if (editText_password.isHardwareAccelerated()) {
            editText_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        editText_password.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_password.setTypeface(Typeface.DEFAULT);
        // Starts masked; the eye button swaps between this and HideReturnsTransformationMethod.
        editText_password.setTransformationMethod(new PasswordTransformationMethod());
        editText_password.setHintTextColor(Color.LTGRAY);
        editText_password.setTextColor(Color.parseColor("#000000"));
        linearLayout_Password.addView(editText_password);

        imageButton_passWordShow = new ImageButton(context);
        LinearLayout.LayoutParams imageButton_passWordShowLayoutParams = new LinearLayout.LayoutParams((int) (43 * size), (int) (40 * size));
        mClearImageButtonParams.gravity = Gravity.CENTER_VERTICAL;
        imageButton_passWordShow.setLayoutParams(imageButton_passWordShowLayoutParams);
        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_eye_close"));
        // Hidden until the password field has text.
        imageButton_passWordShow.setVisibility(View.GONE);

        linearLayout_Password.addView(imageButton_passWordShow);

        ////////////////////////////////////////////////////////////////////
        RelativeLayout linearLayout_Login = new RelativeLayout(context);
        // Two 110-unit buttons are pinned to opposite edges of a 235-unit row, leaving a 15-unit
        // gap between them.
        RelativeLayout.LayoutParams linearLayout_LoginLayoutParams = new RelativeLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        linearLayout_LoginLayoutParams.setMargins(0, (int) (23 * size), 0, 0);
        linearLayout_Login.setLayoutParams(linearLayout_LoginLayoutParams);

        button_login = new Button(context);
        RelativeLayout.LayoutParams mButtonLayoutParam = new RelativeLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        mButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button_login.setLayoutParams(mButtonLayoutParam);
        button_login.setTextSize((int) (fontSize*4));
        button_login.setText(ResourcesUtil.getString("cyisdk_four_login_login"));
        button_login.setTextColor(Color.parseColor("#FFFFFF"));
        button_login.setBackgroundResource(ResourcesUtil.getMipmap("four_but_login"));
        button_login.setPadding(0, 0, 0, 0);

        button_reg = new Button(context);
        RelativeLayout.LayoutParams mReg_ButtonLayoutParam = new RelativeLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        mReg_ButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button_reg.setLayoutParams(mReg_ButtonLayoutParam);
        button_reg.setTextSize((int) (fontSize*4));
        button_reg.setText(ResourcesUtil.getString("cyisdk_four_login_register"));
        button_reg.setTextColor(Color.parseColor("#FFFFFF"));
        button_reg.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_reg.setPadding(0, 0, 0, 0);
        linearLayout_Login.addView(button_login);
        linearLayout_Login.addView(button_reg);
        ///////////////////////////////////////////////////////////
        ///////////忘记密码
        textView_forgetPassWord = new TextView(context);
        textView_forgetPassWord.setTextColor(Color.parseColor("#FFFFFF"));
        textView_forgetPassWord.setText(ResourcesUtil.getString("cyisdk_four_login_forget_password"));
        textView_forgetPassWord.setTextSize((int) (fontSize*4));
        textView_forgetPassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams textView_forgetPassWordLayoutParams = new LinearLayout.LayoutParams(
                (ViewGroup.LayoutParams.WRAP_CONTENT),
                (ViewGroup.LayoutParams.WRAP_CONTENT));
        textView_forgetPassWordLayoutParams.setMargins(0, (int) (8 * size), 0, 0);
        textView_forgetPassWord.setLayoutParams(textView_forgetPassWordLayoutParams);

        // The column stacks the email row, password row, button row and link. Their heights of 40,
        // 10+40, 23+30 and 8 units plus the link's own text height have to fit inside the 165-unit
        // column.
        linearLayout_Bind.addView(linearLayout_Email);
        linearLayout_Bind.addView(linearLayout_Password);
        linearLayout_Bind.addView(linearLayout_Login);
        linearLayout_Bind.addView(textView_forgetPassWord);

        mAllLinearLayout.addView(linearLayout_Bind);

        linearLayout.addView(mAllLinearLayout);
    }


    /**
     * The update is posted to the handler's thread. Success paints the shared notice drawable
     * green and failure paints it red, then the message text is set and a show and a hide
     * animation are requested on the bar.
     */
    public void dealBindOrLoginNotice(final Context context, final boolean isLoginSuccess, final String meess) {


        if (isLoginSuccess) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Because every message recolours this one drawable, a later call changes the
                    // colour of the bar even while an earlier message is still on screen.
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(meess);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });

        } else {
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

    /**
     * Hands the entered email and the outcome message on to a new registration dialog, with this
     * dialog's type recorded as its parent.
     */
    public void dealGoToRegDialog(final Context context, final String email, final boolean isLoginSuccess, final String meess) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The registration dialog is created first and this one is dismissed afterwards,
                // both inside the same posted runnable, so they happen in that order on the
                // handler's thread.
                new EmailRegDialog(context, AccountDialogType.BIND_EMAIL_LOGIN, AccountDialogType.BIND_EMAIL_REG_DIALOG, email,isLoginSuccess,meess,callback);
                dismiss();
            }
        });
    }

    /**
     * Posts the dismiss so a caller on any thread closes the dialog through the handler's thread.
     */
    public void dealClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EmailLoginDialog.this.dismiss();
            }
        });
    }

    /**
     * Empty: this dialog adds no content through this hook.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {


    }

    @Override
    protected void initEvent(final Context context) {
        // Superclass wiring runs first. Every listener below depends on views that initRec has
        // already created.
        super.initEvent(context);

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNotFastClick gates each click handler in this method; when it returns false,
                // the click is dropped.
                if (!isNotFastClick()) {
                    return;
                }

                //检查邮箱格式是否正确
                if (!EmailLoginDialog.checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
                    return;
                }

                //检查密码格式是否正确。
                if (!validatePassword(editText_password.getText().toString().trim())) {
                    //韩国密码检验失败，按照规则提示对应的信息，其他国家不变。
                    if (AppInfoUtil.getIsKoreanProcess()) {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_prompt_emailVC_enter_valid_password"));
                    } else {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_245"));
                    }
                    return;
                }

                if (emailLoginPresenter instanceof EmailLoginPresenter) {
                    // Sends the trimmed email and password with this dialog's type; the presenter
                    // already holds this dialog from the constructor.
                    emailLoginPresenter.bindEmailEvent(context, dialogType, editText_email.getText().toString().trim(), editText_password.getText().toString().trim());
                }

            }
        });

        button_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick()) {
                    return;
                }
                //韩国弹多一个使用条款。
                if (AppInfoUtil.getIsKoreanProcess()) {
                    new ConfigTermsDialog(context, AccountDialogType.BIND_EMAIL_TERMS_DIAOLOG, callback, false);
                    EmailLoginDialog.this.dismiss();
                } else {
                    new EmailRegDialog(context, AccountDialogType.BIND_EMAIL_LOGIN, AccountDialogType.BIND_EMAIL_REG_DIALOG, callback);
                    EmailLoginDialog.this.dismiss();
                }
            }
        });

        textView_forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick()) {
                    return;
                }
                // Passes this dialog's own type as the new dialog's parent type, then closes this
                // one.
                new EmailSetPasswordDialog(context, dialogType, AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG, callback);
                dismiss();
            }
        });

        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable == null) {
                    return;
                }
                if (editable.length() <= 5) {
                    return;
                }

                Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + EmailLoginDialog.checkEmail(editable.toString()));
                // Shows the check icon only when the trimmed address passes checkEmail.
                if (EmailLoginDialog.checkEmail(editable.toString().trim()) && editText_password.getText().toString().trim().length() >= 0) {
                    imageButton_EmailRight.setVisibility(View.VISIBLE);
                } else {
                    imageButton_EmailRight.setVisibility(View.GONE);
                }
            }
        });

        editText_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Uses the untrimmed length, so a password made only of spaces still shows the eye
                // button. The click handler below trims first and ignores it.
                if (editText_password.getText().length() > 0) {
                    imageButton_passWordShow.setVisibility(View.VISIBLE);
                } else {
                    imageButton_passWordShow.setVisibility(View.GONE);
                }
            }
        });

        imageButton_passWordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick()) {
                    return;
                }

                // Toggling does nothing for empty or all-space input.
                if (editText_password.getText().toString().trim().length() > 0) {
                    // passWord_show is not reset when the field is cleared. If the field is
                    // cleared while visible, new text still appears in plain form with the
                    // open-eye icon.
                    if (passWord_show) {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_eye_close"));
                        editText_password.setTransformationMethod(new PasswordTransformationMethod());
                        passWord_show = false;
                    } else {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_eye_open"));
                        // HideReturnsTransformationMethod shows the characters as typed and only
                        // maps carriage returns.
                        editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passWord_show = true;
                    }
                }
            }
        });
    }

    @Override
    void Destroy() {
        // Adds nothing beyond the superclass teardown.
        super.Destroy();
    }


    /**
     * Null and empty input return false before the regex is applied. Pattern.matches compiles the
     * pattern on every call and requires the whole string to match, not just a substring.
     */
    public static boolean checkEmail(String email) {
        if (email == null) {
            return false;
        }

        if (email.equals("")) {
            return false;
        }

        String check = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        return Pattern.matches(check, email);
    }
}
