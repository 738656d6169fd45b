/*
 * Builds a full-screen account dialog shell whose layout is scaled by screen factors: the
 * constructor creates and shows a dialog that ignores the back key, and initView then assembles a
 * fixed-size tree. That tree holds a title bar with back and close buttons and a rounded center
 * panel. The panel holds an account heading and divider, subclass content from
 * initLinearLayout_DownInfo, and a hidden red notice strip. While the panel is built, initEvent
 * picks which title button is visible from dialogType and wires the two buttons. Close reports a
 * cancel through callback for some dialog types, while back opens a new dialog chosen by
 * parent_dialogType. Both then call dismiss, which closes the chain of parent dialogs before this
 * one. A static click throttle and two regex password checks are shared helpers.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

public abstract class BaseDialog {


    // Dialog
    protected Dialog dialog;
    /**
     * Screen scale factor: every layout size is a design unit times this, truncated by an int
     * cast, so with size 2.0 the 495-unit width becomes 990 px.
     */
    protected float size;
    /**
     * Text scale factor; text sizes are cast to int before setTextSize, so with fontSize 2.3 the
     * notice text gets (int) 11.5 = 11.
     */
    protected float fontSize;
    // 整体界面
    protected RelativeLayout relativeLayout_all;
    /**
     * Vertical root under relativeLayout_all that carries the background image and stacks the
     * title bar above the center panel.
     */
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout_title;
    // 标题上方返回 关闭按钮
    protected ImageButton imageButton_back;
    protected ImageButton imageButton_colse;
    // 中间矩形 工具界面
    private RelativeLayout relativeLayout_CenterRec;
    // 底部盛放中间信息的容器
    protected LinearLayout linearLayout_CenterRec;
    // 账号标题及其下面的线
    private TextView textView_Account;
    private View view_Line;
    // 每个界面共有的部分  绑定通知和登陆通知  绑定后就是成功，绑定失败;登录后就是登录成功，登录失败的通知
    protected TextView textView_BindOrLogin_Notice;
    /**
     * Kept as a protected field, so the notice strip's red background can still be changed after
     * it is built.
     */
    protected GradientDrawable gradientDrawable_linearLayout_Notice;
    /**
     * Notice strip at the bottom of the center panel; it starts GONE.
     */
    protected LinearLayout linearLayout_Notice;
    // 回调事件
    protected ISDKCallback<String> callback;
    protected BaseDialog self_dialog;
    /**
     * Dialog closed first by dismiss(); since that call recurses, a whole chain of opened dialogs
     * closes together.
     */
    protected BaseDialog parent_dialog;
    protected AccountDialogType dialogType;
    /**
     * Decides which dialog the back button rebuilds; types without a case in the back handler open
     * nothing and only dismiss.
     */
    protected AccountDialogType parent_dialogType;
    public AccountDialogType getDialogType() {
        return dialogType;
    }

    protected BasePresenter presenter;
    // 连续点击相关定义
    public static final int DELAY = 2 * 1000;
    /**
     * Static, so one throttle window is shared by every dialog instance; it starts at 0, so the
     * first check always passes.
     */
    private static long lastClickTime;

    /*************************************************************
     ** 初始化方法
     *************************************************************/
    public BaseDialog(Context context, final AccountDialogType type) {
        // adapt screen
        this.size = ScreenUtil.getSize(context);
        this.fontSize = ScreenUtil.getFontSize(context);
        // dialog，屏蔽返回键
        dialog = new Dialog(context, R.style.Dialog_Fullscreen) {
            // Empty override swallows the system back key, so only the title buttons can leave the
            // dialog.
            @Override
            public void onBackPressed() {
            }
        };
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The dialog is shown here, before initView has built any layout, and the navigation bar
        // is hidden only after showing.
        dialog.show();
        NotchUtil.hideDialogNavibar(dialog);
    }

    /**
     * Hook called from initCenterRec after the heading and divider and before the notice strip;
     * whatever it adds to linearLayout_CenterRec appears between them.
     */
    abstract void initLinearLayout_DownInfo(final Context context);

    // 先关闭父dialog，再关闭自身
    void dismiss() {
        Log.e("TAG", "parent_dialog:" + (parent_dialog == null));
        // The parent's dismiss checks its own parent first, so the close walks up to the root. A
        // parent that is no longer showing is skipped, and so are its ancestors.
        if (parent_dialog != null && parent_dialog.dialog.isShowing()) {
            Log.e("TAG", "parent_dialog关闭。");
            parent_dialog.dismiss();
        }
        Log.e("TAG", "当前dialog: " + (dialog == null) + ", isShowing: " + (dialog != null && dialog.isShowing()));
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same as dismiss, so it also closes every showing parent.
     */
    void Destroy() {
        dismiss();
    }

    /**
     * Builds the layout into relativeLayout_all without attaching it to the dialog. It also calls
     * the subclass hook and initEvent, so dialogType and the other fields they read should be set
     * first.
     */
    void initView(final Context context) {
        // 1.初始化整体
        relativeLayout_all = new RelativeLayout(context);
        // Outer box of 495 by 350 design units, matching the inner linear layout below.
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams((int) (495 * size), (int) (350 * size)));
        relativeLayout_all.setGravity(Gravity.CENTER);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (495 * size), (int) (350 * size)));
        linearLayout.setBackgroundResource(R.mipmap.bg);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 顶上设为8增加边框大小
        linearLayout.setPadding(0, (int) (8 * size), 0, 0);
        // 1.头部添加标题返回
        initTitleBackClose(context);
        // 2.中间区域
        initCenterRec(context);
        // 3.添加到整体界面
        relativeLayout_all.addView(linearLayout);
    }

    /*************************************************************
     ** 初始化 title  后退  关闭
     *************************************************************/
    private void initTitleBackClose(final Context context) {
        // 定义标题
        relativeLayout_title = new RelativeLayout(context);
        // Title row of 448 by 24 units, holding the 24 by 24 back and close buttons.
        relativeLayout_title.setLayoutParams(new RelativeLayout.LayoutParams((int) (448 * size), (int) (24 * size)));
        // 左右后退关闭按钮
        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        layoutParams1.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(R.mipmap.icon_back);
        imageButton_back.setLayoutParams(layoutParams1);
        imageButton_colse = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        // Pins the close button to the title row's right edge.
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(R.mipmap.icon_close);
        imageButton_colse.setLayoutParams(layoutParams2);
        // 添加左右后退关闭按钮
        relativeLayout_title.addView(imageButton_back);
        relativeLayout_title.addView(imageButton_colse);
        // 添加标题
        linearLayout.addView(relativeLayout_title);
    }

    /*************************************************************
     ** 初始化 中间框
     *************************************************************/
    private void initCenterRec(final Context context) {
        // 准备linearLayout_big   设置padding8的目的是让中间矩形盒子显示出下面的背景线
        LinearLayout linearLayout_big = new LinearLayout(context);
        // 480 by 308 units: the 8-unit top padding plus the 300-unit panel adds up to 308, leaving
        // a strip where the background shows through above the panel.
        linearLayout_big.setLayoutParams(new LinearLayout.LayoutParams((int) (480 * size), (int) (308 * size)));
        linearLayout_big.setPadding(0, (int) (8 * size), 0, 0);
        // 中间矩形
        relativeLayout_CenterRec = new RelativeLayout(context);
        relativeLayout_CenterRec.setLayoutParams(new RelativeLayout.LayoutParams((int) (480 * size), (int) (300 * size)));
        //设置紧挨着的linearLayout背景
        GradientDrawable gradientDrawable_linearLayout = new GradientDrawable();//创建drawable
        gradientDrawable_linearLayout.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable_linearLayout.setColor(Color.parseColor("#F5F5F5"));
        // 四角圆角
        gradientDrawable_linearLayout.setCornerRadius(20);
        // The rounded grey background is set only on API 16 and up. The corner radius of 20 is in
        // raw pixels and is not scaled by size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeLayout_CenterRec.setBackground(gradientDrawable_linearLayout);
        }

        // Fills the whole panel; the heading, divider and subclass content are stacked into it
        // from the top.
        linearLayout_CenterRec = new LinearLayout(context);
        linearLayout_CenterRec.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout_CenterRec.setOrientation(LinearLayout.VERTICAL);
        linearLayout_CenterRec.setGravity(Gravity.CENTER_HORIZONTAL);
        // 添加账号标题
        initAccountTitleAndLine(context);
        // 根据具体情况添加不同的下方内容
        initLinearLayout_DownInfo(context);
        // 绑定邮箱或则登录邮箱的通知
        initLinearLayoutBindOrLoginNotice(context);
        // 初始化绑定事件
        initEvent(context);
        // 全部添加进入中间矩形里面
        relativeLayout_CenterRec.addView(linearLayout_CenterRec);
        // Added after the content so it is drawn over it; its bottom-align rule puts it over the
        // lowest 70 of the panel's 300 units when shown.
        relativeLayout_CenterRec.addView(linearLayout_Notice);
        // 中间矩形添加为大布局
        linearLayout_big.addView(relativeLayout_CenterRec);
        // 大布局添加进入总布局
        linearLayout.addView(linearLayout_big);
    }

    /*************************************************************
     ** 初始化绑定或登录通知
     *************************************************************/
    private void initLinearLayoutBindOrLoginNotice(final Context context) {
        // 准备linearLayout_Notice
        linearLayout_Notice = new LinearLayout(context);
        // Notice size of 480 by 70 units, as wide as the center panel.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (480 * size), (int) (70 * size));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设置底端对齐
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        //设置紧挨着的linearLayout背景
        gradientDrawable_linearLayout_Notice = new GradientDrawable();//创建drawable
        //仅下方圆角
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        // Corner radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // The four zeros keep the top square, and the last four 20s round the bottom to match the
        // panel's corners.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }
        linearLayout_Notice.setLayoutParams(layoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /*************************************************************
     ** 初始化账号title及其下的线
     *************************************************************/
    private void initAccountTitleAndLine(final Context context) {
        textView_Account = new TextView(context);
        // The ResourcesUtil result is passed to setText here and to context.getString in the close
        // handler, so it is used as a string resource id.
        textView_Account.setText(ResourcesUtil.getString("cyisdk_four_bind_account"));
        textView_Account.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (15 * size);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView_Account.setLayoutParams(layoutParams);
        textView_Account.setTextSize((int) (6 * fontSize));
        // 设置加粗
        TextPaint textPaint = textView_Account.getPaint();
        textPaint.setFakeBoldText(true);
        linearLayout_CenterRec.addView(textView_Account);
        textView_Account.setGravity(Gravity.CENTER_HORIZONTAL);
        // 线
        view_Line = new View(context);
        view_Line.setBackgroundColor(Color.parseColor("#D1D1D1"));
        // Divider of 380 by 1 units, narrower than the 480-unit panel and centered, placed 14
        // units under the heading.
        LinearLayout.LayoutParams layoutParams_2 = new LinearLayout.LayoutParams((int) (380 * size), (int) (1 * size));
        layoutParams_2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams_2.topMargin = (int) (14 * size);
        view_Line.setLayoutParams(layoutParams_2);
        linearLayout_CenterRec.addView(view_Line);
    }

    // 初始化事件
    protected void initEvent(final Context context) {
        // 左右按钮事件的初始化
        if (dialogType == AccountDialogType.BIND_EMAIL_LOGIN ||
                dialogType == AccountDialogType.SWITCH_EMAIL_HISTORY_DIALOG
                || dialogType == AccountDialogType.SWITCH_EMAIL_SWITCH_DIALOG) {
            // The email-login, switch-history and switch screens show only close, and every other
            // type shows only back.
            imageButton_back.setVisibility(View.GONE);
            imageButton_colse.setVisibility(View.VISIBLE);
        } else {
            imageButton_back.setVisibility(View.VISIBLE);
            imageButton_colse.setVisibility(View.GONE);
        }
        // 关闭事件
        imageButton_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel is reported only while the dialog is showing, and only for the three
                // listed types. dismiss runs in every case, even when the dialog is already
                // hidden.
                if (dialog != null && dialog.isShowing()) {
                    LogUtil.e("close dialogType = " + dialogType);
                    switch (dialogType) {
                        case BIND_EMAIL_LOGIN: {
                            // 邮箱绑定登录界面页面关闭mbi上报
                            MBILogManager.printPageButLog(context, "bind_email", "close",
                                    "-1", "-1");
                            // Fails the caller's callback with the cancel return code and a
                            // localized cancel message before the dialogs close.
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_CANCEL, context.getString(ResourcesUtil.getString("cyisdk_four_prompt_email_login_cancel"))));
                            break;
                        }
                        case SWITCH_EMAIL_SWITCH_DIALOG:
                        case SWITCH_EMAIL_HISTORY_DIALOG: {
                            // 账号切换关闭
                            MBILogManager.printPageButLog(context, "switch_account1", "close",
                                    "-1", "-1");
                            // Both switch screens log the same page name and send the same cancel
                            // message as the login screen.
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_CANCEL, context.getString(ResourcesUtil.getString("cyisdk_four_prompt_email_login_cancel"))));
                            break;
                        }
                    }
                }
                dismiss();
            }
        });
        // 后退事件
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replacement dialog is built before dismiss closes this dialog and its
                // parents. A click while hidden does nothing, not even dismiss.
                if (dialog != null && dialog.isShowing()) {
                    // 根据父界面类型重新打开对应界面
                    switch (parent_dialogType) {
                        case BIND_EMAIL_LOGIN:
                        case BIND_EMAIL_TERMS_DIAOLOG: {
                            // The same callback is passed on, so the rebuilt screen reports to the
                            // original caller.
                            new EmailLoginDialog(context, AccountDialogType.BIND_NONE,
                                    AccountDialogType.BIND_EMAIL_LOGIN, callback);
                            break;
                        }
                        case SWITCH_EMAIL_HISTORY_DIALOG: {
                            new EmailSwitchHistoryDialog(context, AccountDialogType.SIWTCH_EMAIL_NONE,
                                    AccountDialogType.SWITCH_EMAIL_HISTORY_DIALOG, callback);
                            break;
                        }
                        case SWITCH_EMAIL_SWITCH_DIALOG: {
                            new EmailSwitchDialog(context, AccountDialogType.SIWTCH_EMAIL_NONE,
                                    AccountDialogType.SWITCH_EMAIL_SWITCH_DIALOG, callback);
                            break;
                        }
                        case SWITCH_EMAIL_HISTORY_SWITCH_DIALOG: {
                            // The only back case that passes SWITCH_EMAIL_HISTORY_DIALOG as the
                            // first argument instead of a NONE type.
                            new EmailSwitchDialog(context, AccountDialogType.SWITCH_EMAIL_HISTORY_DIALOG,
                                    AccountDialogType.SWITCH_EMAIL_HISTORY_SWITCH_DIALOG, callback);
                            break;
                        }
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns true only if more than DELAY ms have passed since the last accepted click, and only
     * then stores the new time. For example, with the last accepted click at 10000, a call at
     * 11500 gives 1500 and returns false without moving the window, and a call at 12001 returns
     * true.
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > DELAY) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    // 6-18位数字或字母验证密码简单通用
    protected boolean validatePassword(final String password) {
        // Accepts 6 to 18 ASCII letters or digits, so "abc12" fails and "abc123" passes. The
        // isEmpty check comes first, so matches runs only on non-empty input.
        String regex = "^[a-z0-9A-Z]{6,18}$";
        return !StringUtils.isEmpty(password) && password.matches(regex);
    }

    // 8-18位数字或字母验证密码韩语
    public boolean validatePasswordKorean(final String password) {
        // Same check with an 8-character minimum, so "abc123" passes validatePassword but fails
        // here.
        String regex = "^[a-z0-9A-Z]{8,18}$";
        return !StringUtils.isEmpty(password) && password.matches(regex);
    }

}
