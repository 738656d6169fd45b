/*
 * Builds an email register-or-bind dialog entirely in code and drives its local checks. The dialog
 * has a logo, an email field with a validity tick, a code field with a countdown button, a
 * password field and a submit button. Outside the Korean process it also has a terms and privacy
 * agreement row, and a coloured notice bar overlays its bottom edge. initView builds the view tree
 * and then calls initEvent to attach listeners. Submit checks input in a fixed order and passes
 * the trimmed values to EmailRegPresenter. Shared state is the agreement flag xieyi_isOk and the
 * isCounting/timeCount pair that locks the code button for 60 seconds; the public deal methods
 * post their view changes through the dialog's Handler.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegPresenter;
import com.ixraro.cyisdk.account.ui_manager.ui.baseView.RichTextView;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import java.util.regex.Pattern;

// 邮箱注册/绑定弹窗
public class EmailRegDialog extends BaseDialog {

    // 协议按钮
    private ImageButton imageButton_ok;
    // 邮箱合法时在邮箱输入框内显示的对勾
    private ImageButton imageButton_EmailRight;
    //验证码输入框
    private EditText editText_verifyCode;
    // 验证码获取按钮
    private Button button_verifyCode;
    // 密码输入框
    private EditText editText_passwordSet;
    // 邮箱输入框
    private EditText editText_email;
    //“注册并登录” 按钮
    private Button button_regiestOrBind;
    // 绑定布局
    LinearLayout linearLayout;

    // 协议是否勾选上
    private boolean xieyi_isOk;

    /**
     * A Handler built with no Looper argument is bound to the thread that constructs the dialog.
     * Every deal method posts its view work here, so that work runs later on that thread's queue,
     * not inline in the caller.
     */
    Handler handler = new Handler();
    /**
     * Receives this dialog and the same callback. The submit button sends register/bind requests
     * through it, and the code button sends code requests through it.
     */
    private EmailRegPresenter emailRegPresenter;

    /**
     * Plain constructor with an empty form. Order matters: the presenter and the dialog types are
     * set first, initView builds every view and listener, and only then is the built root given to
     * the window.
     */
    public EmailRegDialog(Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, ISDKCallback<String> callback) {
        super(context,parent_dialogType);

        this.callback = callback;
        emailRegPresenter = new EmailRegPresenter(context, this, this.callback);

        this.parent_dialogType = parent_dialogType;
        this.dialogType = dialogType;
        self_dialog = this;

        initView(context);
        // relativeLayout_all is only assigned inside initView, so this call must come after it.
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create EmailRegDialog baseDialog: "+this.parent_dialogType +" , dialogType:"+this.dialogType);
    }

    /**
     * Same set-up as the plain constructor, plus a pre-filled email and an immediate notice, for
     * example when arriving from another dialog with a message to show.
     */
    public EmailRegDialog(Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType,String email, boolean isOk, String notice , ISDKCallback<String> callback) {
        super(context,parent_dialogType);
        this.callback = callback;
        emailRegPresenter = new EmailRegPresenter(context, this, this.callback);

        this.parent_dialogType = parent_dialogType;
        this.dialogType = dialogType;
        self_dialog = this;

        initView(context);
        // The email TextWatcher is already attached at this point, because initView calls
        // initEvent. Pre-filling a valid address therefore shows the tick and enables the code
        // button straight away.
        editText_email.setText(email);
        dialog.getWindow().setContentView(relativeLayout_all);

        dealBindOrLoginNotice(context,isOk,notice);
        LogUtil.d("Create EmailRegDialog(notice) baseDialog: "+this.parent_dialogType +" , dialogType:"+this.dialogType);
    }
    @Override
    void initView(final Context context) {
        //根布局
        relativeLayout_all = new RelativeLayout(context);
        // All sizes are design units multiplied by size. For example, a size of 2 turns 361 by 248
        // into 722 by 496 pixels.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(relativeLayoutParams);
        relativeLayout_all.setGravity(Gravity.CENTER);

        // 绑定布局
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (361 * size), (int) (248 * size)));
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        initTitleBackClose(context);
        initRec(context);

        // The notice bar is built after the form so it can be added second to the shared
        // RelativeLayout, where later children draw on top of earlier ones.
        initNotice(context);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size)));
        relativeLayout.addView(linearLayout);
        relativeLayout.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout);

        // Listeners are attached last, because they reference buttons and fields that
        // initTitleBackClose and initRec create. Before those run, the fields are null.
        initEvent(context);
    }
    // 注册绑定的时候 出现的成功或者异常的提示条
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of the 248-unit container, so when visible it covers the lower part
        // of the form rather than pushing it up.
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        textView_BindOrLogin_Notice.setMinHeight((int) (44 * size));

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // GradientDrawable takes radii as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Here the top corners stay square and the bottom corners are
        // rounded by 20 px.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[] {0,0,0,0,20.0f,20.0f,20.0f,20.0f});
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // View.setBackground needs API 16. Below that the bar gets no drawable, so the colour
        // changes made in dealBindOrLoginNotice have nothing to show on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }
        linearLayout_Notice.setLayoutParams(relativeLayoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);

        // Stays hidden until dealBindOrLoginNotice animates it in.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    // 顶部关闭和返回区域
    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size), (int) (30 * size)));

        //back按钮
        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(relativeLayoutParams);

        //colse按钮
        imageButton_colse = new ImageButton(context);
        RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        relativeLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_colse.setLayoutParams(relativeLayoutParams1);

        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_colse);

        linearLayout.addView(relativeLayout);
    }
    /**
     * Builds the middle row, with the logo on the left and a 230-unit input column on the right.
     * It then adds the agreement row, or omits it, and sets the starting value of xieyi_isOk.
     */
    void initRec(Context context) {
        //中间信息展示层
        LinearLayout linearLayout_linear_rec = new LinearLayout(context);
        linearLayout_linear_rec.setLayoutParams(new LinearLayout.LayoutParams((int) (304 * size), (int) (183 * size)));
        linearLayout_linear_rec.setOrientation(LinearLayout.HORIZONTAL);

        //中间左侧logo区域
        ImageView imageView_logo = new ImageView(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (56 * size), (int) (72 * size));
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView_logo.setLayoutParams(linearLayoutParams);
        // Chooses the logo from AccountManager's logoType. GameNuts and any unlisted type fall
        // through to the same icon_logo resource.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }
        linearLayout_linear_rec.addView(imageView_logo);

        //中间右侧信息交互区域
        LinearLayout linearLayout_Linear_right = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams_rec = new LinearLayout.LayoutParams((int) (230 * size), (int) (183 * size));
        linearLayoutParams_rec.setMargins((int) (18 * size), 0, 0, 0);// 距离左侧logo 18
        linearLayout_Linear_right.setLayoutParams(linearLayoutParams_rec);
        linearLayout_Linear_right.setOrientation(LinearLayout.VERTICAL);

        // 邮箱输入区域
        LinearLayout linearLayout_Linear_right_EmailInput = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams_EmailInput = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_Linear_right_EmailInput.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Linear_right_EmailInput.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Linear_right_EmailInput.setLayoutParams(linearLayoutParams_EmailInput);
        linearLayout_Linear_right_EmailInput.setBackgroundColor(Color.WHITE);// 设置白底

        //邮箱输入框
        editText_email = new EditText(context);
        // A width of 185 leaves room for the 20-unit tick beside it: 15 margin + 185 + 20 = 220,
        // inside the 230-unit row.
        LinearLayout.LayoutParams linearLayoutParams_accountnumber = new LinearLayout.LayoutParams((int)(185*size), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 出现的位置是距离左边边框左侧ui15像素
        linearLayoutParams_accountnumber.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(linearLayoutParams_accountnumber);
        editText_email.setHint(ResourcesUtil.getString("cyisdk_four_login_email_placeholder"));
        editText_email.setTextSize((int) (4.6 * fontSize));
        editText_email.setSingleLine();
        editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));
        linearLayout_Linear_right_EmailInput.addView(editText_email);

        //账号正确按钮
        // 这个按钮放在账号注册输入框内部
        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams linearLayoutParams_EmailRight_right = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        linearLayoutParams_EmailRight_right.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(linearLayoutParams_EmailRight_right);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
        // Hidden until the email watcher finds a valid address.
        imageButton_EmailRight.setVisibility(View.GONE);
        linearLayout_Linear_right_EmailInput.addView(imageButton_EmailRight);

        // 输入验证码区域
        LinearLayout linearLayout_Linear_right_VerifyCode = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams_VerifyCode = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayoutParams_VerifyCode.setMargins(0, (int) (10 * size), 0, 0);
        linearLayout_Linear_right_VerifyCode.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Linear_right_VerifyCode.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Linear_right_VerifyCode.setLayoutParams(linearLayoutParams_VerifyCode);

        LinearLayout linearLayout_Linear_right_VerifyCode_input = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams_VerifyCode_input = new LinearLayout.LayoutParams((int) (146 * size), (int) (40 * size));
        linearLayout_Linear_right_VerifyCode_input.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Linear_right_VerifyCode_input.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_Linear_right_VerifyCode_input.setLayoutParams(linearLayoutParams_VerifyCode_input);
        linearLayout_Linear_right_VerifyCode_input.setBackgroundColor(Color.WHITE);// 设置白底

        editText_verifyCode = new EditText(context);
        LinearLayout.LayoutParams linearLayoutParams_VerifyCode_input_editText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_VerifyCode_input_editText.setMargins((int) (15 * size), 0, 0, 0);
        editText_verifyCode.setLayoutParams(linearLayoutParams_VerifyCode_input_editText);
        editText_verifyCode.setHint(ResourcesUtil.getString("cyisdk_four_register_verify_code_placeholder"));
        editText_verifyCode.setTextSize((int) (4.6 * fontSize));
        editText_verifyCode.setSingleLine();
        editText_verifyCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_verifyCode.setHintTextColor(Color.LTGRAY);
        editText_verifyCode.setTextColor(Color.parseColor("#000000"));
        linearLayout_Linear_right_VerifyCode_input.addView(editText_verifyCode);
        linearLayout_Linear_right_VerifyCode.addView(linearLayout_Linear_right_VerifyCode_input);

        //验证码获取按钮
        button_verifyCode = new Button(context);
        LinearLayout.LayoutParams relativeLayoutParams_ButVerify = new LinearLayout.LayoutParams((int) (80 * size), (int) (30 * size));
        relativeLayoutParams_ButVerify.setMargins((int) (7 * size), 0, 0, 0);// 设置左边框距离左边ui7像素
        button_verifyCode.setLayoutParams(relativeLayoutParams_ButVerify);
        button_verifyCode.setTextSize((int) (4 * fontSize));
        button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_verifyCode.setPadding(0,0,0,0);
        button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code"));
        // The button starts enabled with this background. The email watcher switches it between
        // the normal and disabled look once text changes.
        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("four_but_qrcode"));

        linearLayout_Linear_right_VerifyCode.addView(button_verifyCode);

        //密码设置区域
        LinearLayout linearLayout_Linear_right_passwordSet = new LinearLayout(context);

        LinearLayout.LayoutParams linearLayoutParams_PasswordSet = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayoutParams_PasswordSet.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams_PasswordSet.setMargins(0, (int) (10 * size), 0, 0);// 上边距10
        linearLayout_Linear_right_passwordSet.setLayoutParams(linearLayoutParams_PasswordSet);
        linearLayout_Linear_right_passwordSet.setBackgroundColor(Color.WHITE);// 设置白底

        editText_passwordSet = new EditText(context);
        LinearLayout.LayoutParams linearLayoutParams_passwordSet = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 出现的位置是距离左边边框左侧ui15像素
        linearLayoutParams_passwordSet.setMargins((int) (15 * size), 0, 0, 0);
        editText_passwordSet.setLayoutParams(linearLayoutParams_passwordSet);
        // 韩文使用单独的密码提示
        if (AppInfoUtil.getIsKoreanProcess()) {
            editText_passwordSet.setHint(ResourcesUtil.getMessage("cyisdk_four_register_password_placeholder_ko"));
        } else {
            editText_passwordSet.setHint(ResourcesUtil.getString("cyisdk_four_register_password_placeholder"));
        }
        editText_passwordSet.setTextColor(Color.parseColor("#757575"));
        editText_passwordSet.setTextSize((int) (4.6 * fontSize));
        editText_passwordSet.setSingleLine();
        editText_passwordSet.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_passwordSet.setTextColor(Color.parseColor("#000000"));
        editText_passwordSet.setHintTextColor(Color.LTGRAY);
        linearLayout_Linear_right_passwordSet.addView(editText_passwordSet);

        //“注册并登录” 按钮
        button_regiestOrBind = new Button(context);
        LinearLayout.LayoutParams linearLayoutParams_ButLogOn = new LinearLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        linearLayoutParams_ButLogOn.setMargins(0, (int) (13 * size), 0, 0);// 上边距13
        button_regiestOrBind.setLayoutParams(linearLayoutParams_ButLogOn);
        button_regiestOrBind.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_regiestOrBind.setText(ResourcesUtil.getString("cyisdk_four_reg_bind_button_regiestOrBind"));
        button_regiestOrBind.setTextSize((int) (4 * fontSize));
        button_regiestOrBind.setPadding(0,0,0,0);

        // Insertion order gives the top-to-bottom order of the column: email, code, password,
        // submit.
        linearLayout_Linear_right.addView(linearLayout_Linear_right_EmailInput);
        linearLayout_Linear_right.addView(linearLayout_Linear_right_VerifyCode);
        linearLayout_Linear_right.addView(linearLayout_Linear_right_passwordSet);
        linearLayout_Linear_right.addView(button_regiestOrBind);

        linearLayout_linear_rec.addView(linearLayout_Linear_right);

        //协议确认及勾选层
        if (AppInfoUtil.getIsKoreanProcess() == true) {
            //中间信息展示层
            linearLayout.addView(linearLayout_linear_rec);

        } else {
            LinearLayout linearLayout_Linear_down = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams_down = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams_down.setMargins(3, (int) (6 * size), 3, 0);
            linearLayout_Linear_down.setLayoutParams(linearLayoutParams_down);
            linearLayout_Linear_down.setOrientation(LinearLayout.HORIZONTAL);

            // Starts with the unchosen icon, matching xieyi_isOk being false unless the row is
            // hidden below.
            imageButton_ok = new ImageButton(context);
            imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
            LinearLayout.LayoutParams linearLayoutParams_imageButton_ok = new LinearLayout.LayoutParams((int) (9 * size), (int) (9 * size));
            linearLayoutParams_imageButton_ok.setMargins((int) (3 * size), (int) (3 * size), (int) (3 * size), 0);
            imageButton_ok.setLayoutParams(linearLayoutParams_imageButton_ok);
            linearLayout_Linear_down.addView(imageButton_ok);

            LinearLayout.LayoutParams relativeLayoutParams_down_textview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RichTextView textView = new RichTextView(context);
            textView.setLayoutParams(relativeLayoutParams_down_textview);
            textView.setPadding(0,0,0,0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize((int) (3.3 * fontSize));
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setText(ResourcesUtil.getString("cyisdk_four_register_privacy_policy_tip"));

            // The order of this RichText array sets the index passed to onItemClick: 0 is the
            // terms of service and 1 is the privacy policy.
            textView.setRichText( ResourcesUtil.getString("cyisdk_four_register_privacy_policy_tip"),
                    new RichTextView.RichText[]{
                    RichTextView.RichText.newInstance()
                            .setResValue(ResourcesUtil.getString("cyisdk_four_register_terms_of_service"))
                            .setColor(R.color.cyisdkColorPrivacy)
                            .setBold(true),
                    RichTextView.RichText.newInstance()
                            .setResValue(ResourcesUtil.getString("cyisdk_four_register_privacy_policy"))
                            .setColor(R.color.cyisdkColorPrivacy)
                            .setBold(true)});

            textView.setOnRichTextClickListener(new RichTextView.OnRichTextClickListener() {
                @Override
                public void onItemClick(int index) {
                    // If UpdateInfoManager has a non-empty terms URL, that page opens in
                    // XieyiWebDialog. Otherwise the built-in XieyiDialog is shown with the "tos"
                    // key. The privacy branch below does the same with the privacy URL and "pp".
                    if (index == 0) { // 用户协议
                        // 用户协议内容
                        if (!isNotFastClick()) return;
                        if (!StringUtils.isEmpty(UpdateInfoManager.getInstance().getUserUrl())) {
                            new XieyiWebDialog(context, UpdateInfoManager.getInstance().getUserUrl());
                        } else {
                            new XieyiDialog(context, "tos", null);
                        }
                    } else if (index == 1) { // 隐私政策
                        // 隐私政策内容
                        if (!isNotFastClick()) return;
                        if (!StringUtils.isEmpty(UpdateInfoManager.getInstance().getPrivacyUrl())) {
                            new XieyiWebDialog(context, UpdateInfoManager.getInstance().getPrivacyUrl());
                        } else {
                            new XieyiDialog(context, "pp", null);
                        }
                    }
                }
                @Override
                public void onNoItemClick(View view) {
                }
            });

            linearLayout_Linear_down.addView(textView);
            linearLayout.addView(linearLayout_linear_rec);
            linearLayout.addView(linearLayout_Linear_down);

            // 隐藏协议提示时视为已同意
            if (AccountManager.getInstance().userAgreementTipHidden) {
                linearLayout_Linear_down.setVisibility(View.GONE);
                xieyi_isOk = true;
            } else {
                linearLayout_Linear_down.setVisibility(View.VISIBLE);
                xieyi_isOk = false;
            }
        }
    }

    /**
     * Shows a transient message in the bottom bar. isOk only chooses the background colour, and
     * both branches set the same text and run the same show-then-hide animation pair. The context
     * argument is not used.
     */
    public void dealBindOrLoginNotice(final Context context, final boolean isOk, final String notice) {
        if (isOk) { // 成功提示
            // The update goes onto the Handler's queue, so it runs on the thread that built the
            // dialog, after the code that called this method.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    // Both animations are queued on the same bar right away: first the show with
                    // 1000, then the hide with 5000.
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW,1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,AnimationUtils.AnimationState.STATE_HIDDEN,5000);

                }
            });
        } else { // 失败提示

            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW,1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,AnimationUtils.AnimationState.STATE_HIDDEN,5000);

                }
            });
        }
    }

    // 关闭当前弹窗
    public void dealClose(){
        // Posted like the notices, so closing happens on the Handler's thread after any earlier
        // posted updates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    // 进入登录页面
    public void dealGoToLoginDialog(final Context context,final String email,final boolean isOk,final String notice,final ISDKCallback callback){
        // Swaps this dialog for an email login dialog that carries over the email and a notice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EmailLoginDialog emailLoginDialog = null;
                // A login dialog is only created when this dialog was opened from BIND_EMAIL_LOGIN
                // or BIND_EMAIL_TERMS_DIAOLOG. For any other parent type nothing is created and
                // this dialog stays open.
                if (parent_dialogType == AccountDialogType.BIND_EMAIL_LOGIN || parent_dialogType == AccountDialogType.BIND_EMAIL_TERMS_DIAOLOG) {
                    emailLoginDialog = new EmailLoginDialog(context, AccountDialogType.BIND_NONE, AccountDialogType.BIND_EMAIL_LOGIN, callback);
                }
                if(emailLoginDialog != null){
                    // Writes straight into the new dialog's email field and shows the notice
                    // there. This dialog is dismissed only after its replacement exists.
                    emailLoginDialog.editText_email.setText(email);
                    emailLoginDialog.dealBindOrLoginNotice(context,isOk,notice);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void initEvent(final Context context) {
        // The parent's listeners are set up before the ones specific to this dialog.
        super.initEvent(context);
        // 协议勾选按钮
        if (imageButton_ok != null) {
            imageButton_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNotFastClick()) return;
                    // Flips the flag and the icon together, so what is shown always matches what
                    // submit will check.
                    if (xieyi_isOk) {
                        xieyi_isOk = false;
                        imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
                    } else {
                        xieyi_isOk = true;
                        imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_choose"));
                    }
                }
            });
        }

        //“注册并登录” 按钮
        button_regiestOrBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                //验证账号是否符合规则 ==》邮箱格式

                if (!checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
                } else if (editText_verifyCode.getText().toString().trim().length() > 6 || editText_verifyCode.getText().toString().trim().length() < 6) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_403"));
                } else {
                    // The Korean path applies only its own password rule and never reaches the
                    // agreement check.
                    if (AppInfoUtil.getIsKoreanProcess()) {
                        if (!validatePasswordKorean(editText_passwordSet.getText().toString().trim())) { // 韩文特殊判断
                            dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_prompt_enter_valid_password_ko"));
                            return;
                        }
                    } else {
                        // 密码合法性判断
                        if (!validatePassword(editText_passwordSet.getText().toString().trim())) {
                            dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_245"));
                            return;
                        }

                        // 隐私政策协议判断
                        if (dialogType == AccountDialogType.BIND_EMAIL_REG_DIALOG) {
                            if (!xieyi_isOk) {
                                dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_register_privacy_policy_failed"));
                                return;
                            }
                        }
                    }

                    // This instanceof test is true exactly when the presenter field is non-null.
                    if (emailRegPresenter instanceof EmailRegPresenter) {
                        // The three values are trimmed again here, so the presenter gets exactly
                        // the strings that passed the checks above.
                        emailRegPresenter.emailRegAndBind(context, dialogType, editText_email.getText().toString().trim(),editText_verifyCode.getText().toString().trim(), editText_passwordSet.getText().toString().trim());
                    }
                }
            }
        });
        button_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                // The email must be at least 5 characters and pass checkEmail. If it fails, the
                // click does nothing and no notice appears.
                if (editText_email.getText().toString().trim().length() >= 5 && checkEmail(editText_email.getText().toString().trim())) { //本地先做账号合规性验证
                    if(emailRegPresenter instanceof EmailRegPresenter){
                        // 去请求验证码
                        emailRegPresenter.getCodeEvent(context,editText_email.getText().toString().trim(),false);
                        // The countdown starts as soon as the request is issued, not when it
                        // succeeds: 60,000 ms with a tick every 1,000 ms. isCounting is set so the
                        // email watcher will not re-enable the button mid-countdown.
                        timeCount = new TimeCount(60 * 1000, 1000);
                        timeCount.start();
                        isCounting = true;
                    }
                }
            }
        });

        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // A valid trimmed email shows the tick and, unless a countdown is running, enables
                // the code button. An invalid one hides the tick and disables the button even
                // during a countdown.
                if (arg0 != null) {
                    Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + checkEmail(arg0.toString()));
                    if (checkEmail(arg0.toString().trim())) { // 邮箱可用
                        imageButton_EmailRight.setVisibility(View.VISIBLE);

                        if (!isCounting) {
                            button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_normal"));
                            button_verifyCode.setEnabled(true);
                        }
                    } else {
                        imageButton_EmailRight.setVisibility(View.GONE);
                        button_verifyCode.setEnabled(false);
                        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_disabled"));
                    }
                }
            }
        });

        // 验证码输入框监听
        editText_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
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
        // Stopping the timer keeps onTick and onFinish from changing the button after the dialog
        // is closed.
        if (timeCount != null) timeCount.cancel();
        super.dismiss();
    }

    // 是否正在倒计时
    private boolean isCounting = false;
    /**
     * Null until the first code request. Each request assigns a new timer here.
     */
    private TimeCount timeCount;
    /**
     * A CountDownTimer that turns the code button into a seconds label while a code request is
     * cooling down.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button only if the email field still holds a valid address. The text
            // changes to the "get again" string either way.
            if(checkEmail(EmailRegDialog.this.editText_email.getText().toString().trim())){ // 邮箱可用
                EmailRegDialog.this.button_verifyCode.setEnabled(true);
            }
            EmailRegDialog.this.button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code_again"));
            // Clearing the flag lets the email watcher enable the button again on the next edit.
            isCounting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button locked even if the email watcher ran in
            // between. Integer division truncates the time, so 42,500 ms shows as "42s".
            EmailRegDialog.this.button_verifyCode.setEnabled(false);
            EmailRegDialog.this.button_verifyCode.setText(millisUntilFinished / 1000 + "s");
        }

    }

    // 验证邮箱合法性
    public static boolean checkEmail(String email){
        if(email == null || email.equals("")){
            return false;
        }
        // The local part is runs of word characters and the listed symbols joined by single dots.
        // The domain needs at least one label followed by a dot and then a final label. Each label
        // starts and ends with a word character, with hyphens allowed only inside.
        String check = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        return Pattern.matches(check, email);
    }

    // 不显示下方区域
    @Override
    void initLinearLayout_DownInfo(Context context) {

    }
}
