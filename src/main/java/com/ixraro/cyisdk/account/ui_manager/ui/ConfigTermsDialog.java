/*
 * Builds and shows a full-screen terms dialog entirely in code. It has an "all" checkbox, three
 * separate checkboxes (user agreement, privacy, age), buttons that open the user and privacy
 * texts, a close button and a confirm button. The constructor shows the dialog, builds the view
 * tree with initView, attaches listeners with initEvent, and only then sets the tree as the window
 * content. Each checkbox's state is simply the selected flag of its ImageButton, and the listeners
 * keep the "all" box equal to the AND of the other three. Confirm goes on only when "all" is
 * selected, and for BIND_EMAIL_TERMS_DIAOLOG it chains to the email registration dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

public class ConfigTermsDialog {

    /**
     * Owns the window shown by this object; it is dismissed by the close button or by a confirm
     * with every box selected.
     */
    private Dialog dialog;
    private Context mContext;
    private AccountDialogType mDialogType;
    /**
     * Scale factor from ScreenUtil that every layout dimension below is multiplied by and then
     * truncated to int; for example, with size 1.5 the 341-unit card width becomes 511 px.
     */
    protected float size;
    protected float fontSize;
    private ISDKCallback mCallback;
    private RelativeLayout relativeLayout_all;
    private LinearLayout linearLayout_all;
    private ImageButton closeButton;
    private ImageButton all_check;
    private ImageButton user_check;
    private ImageButton privacy_check;
    private ImageButton age_check;
    private Button user_button;
    private Button privacy_button;
    private Button confirm_button;
    /**
     * Starting selected state for all four checkboxes, applied at the end of initView.
     */
    private boolean isChecked;

    /**
     * Order matters here: the window is taken from the already shown dialog, views are built and
     * listeners attached, and only then is the finished tree set as content, followed by the
     * navigation bar call.
     */
    public ConfigTermsDialog(Context context, AccountDialogType dialogType, ISDKCallback callback, boolean checked) {
        this.isChecked = checked;
        size = ScreenUtil.getSize(context);
        fontSize = ScreenUtil.getFontSize(context);
        mContext = context;
        mDialogType = dialogType;
        mCallback = callback;
        // The theme is looked up by resource name through ResourcesUtil rather than through an R
        // constant.
        dialog = new Dialog(mContext, ResourcesUtil.getStyle("Dialog_Fullscreen_Black"));
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        initView(context);
        initEvent();
        dialogWindow.setContentView(relativeLayout_all);
        NotchUtil.hideDialogNavibar(dialog);
    }

    /**
     * Creates a transparent full-size root that centers a white vertical card of 341x196 units.
     * The card holds a 45-unit "all" row, a 1-pixel divider, three 35-unit rows and a 40-unit
     * confirm button. With size 1.5, the rows come to 67 + 1 + 52*3 + 60 = 284 px inside a 294 px
     * card.
     */
    private void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout_all.setLayoutParams(param);
        // CENTER gravity on the root is what places the fixed-size card in the middle of the
        // full-screen window.
        relativeLayout_all.setGravity(Gravity.CENTER);
        relativeLayout_all.setBackgroundColor(Color.TRANSPARENT);

        linearLayout_all = new LinearLayout(context);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams((int)(341*size),(int)(196*size));
        linearLayout_all.setLayoutParams(linearParam);
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);
        linearLayout_all.setBackgroundColor(Color.WHITE);

        //全选
        RelativeLayout relativeLayout_qxuan = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_qxuan = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(45*size));
        relativeLayout_qxuan.setLayoutParams(layoutParams_qxuan);
        relativeLayout_qxuan.setPadding((int)(8*size),0,(int)(8*size),0);
        relativeLayout_qxuan.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_all.addView(relativeLayout_qxuan);

        all_check = new ImageButton(context);
        RelativeLayout.LayoutParams allCheckParam = new RelativeLayout.LayoutParams((int)(18*size),(int)(18*size));
        allCheckParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        allCheckParam.addRule(RelativeLayout.CENTER_VERTICAL);
        all_check.setLayoutParams(allCheckParam);
        all_check.setBackgroundResource(R.drawable.privacy_check_selector);
        // Each view that another view's RIGHT_OF/LEFT_OF rule refers to needs an id, and it must
        // be set before those rules call getId(), which is why ids are assigned as each view is
        // created.
        all_check.setId(View.generateViewId());
        relativeLayout_qxuan.addView(all_check);

        //关闭按钮
        closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams((int)(18*size),(int)(18*size));
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeButtonParam);
        closeButton.setBackgroundResource(ResourcesUtil.getMipmap("icon_close_gray"));
        closeButton.setId(View.generateViewId());
        relativeLayout_qxuan.addView(closeButton);

        TextView textView1 = new TextView(context);
        RelativeLayout.LayoutParams textParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits between the "all" checkbox and the close button, so both ids must already
        // exist at this point.
        textParam1.addRule(RelativeLayout.RIGHT_OF, all_check.getId());
        textParam1.addRule(RelativeLayout.LEFT_OF,closeButton.getId());
        textParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParam1.setMargins((int)(5*size),0,(int)(5*size),0);
        textView1.setLayoutParams(textParam1);
        textView1.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_of_all"));
        // setTextSize(float) takes scaled pixels, so text size follows the system font scale and
        // is not multiplied by size.
        textView1.setTextSize(10);
        relativeLayout_qxuan.addView(textView1);

        View lineView1 = new View(context);
        // The divider height is one raw pixel and is not scaled, unlike every other dimension
        // here.
        LinearLayout.LayoutParams lineViewParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        lineView1.setLayoutParams(lineViewParam1);
        lineView1.setBackgroundColor(context.getResources().getColor(R.color.eGrayColor));
        linearLayout_all.addView(lineView1);

        //用户协议
        RelativeLayout relativeLayout_user = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_user = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(35*size));
        relativeLayout_user.setLayoutParams(layoutParams_user);
        // The right padding is 10 units on the three item rows, against 8 units on the "all" row.
        relativeLayout_user.setPadding((int)(8*size),0,(int)(10*size),0);
        relativeLayout_user.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_all.addView(relativeLayout_user);

        user_check = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_userBut = new RelativeLayout.LayoutParams((int)(18*size),(int)(18*size));
        layoutParams_userBut.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams_userBut.addRule(RelativeLayout.CENTER_VERTICAL);
        user_check.setLayoutParams(layoutParams_userBut);
        user_check.setBackgroundResource(R.drawable.privacy_check_selector);
        user_check.setId(View.generateViewId());
        relativeLayout_user.addView(user_check);

        user_button = new Button(context);
        RelativeLayout.LayoutParams layoutParams_userButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(24*size));
        layoutParams_userButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_userButton.addRule(RelativeLayout.CENTER_VERTICAL);
        user_button.setLayoutParams(layoutParams_userButton);
        user_button.setPadding((int)(5*size),0,(int)(5*size),0);
        // Both minimums are zeroed so the Button's default minimum width does not stretch it. The
        // button shrinks to its text plus the 5-unit side padding.
        user_button.setMinWidth(0);
        user_button.setMinimumWidth(0);
        user_button.setBackgroundResource(R.drawable.round_gray);
        user_button.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_of_user"));
        user_button.setTextSize(10);
        user_button.setTextColor(context.getResources().getColor(R.color.eBlackColor));
        user_button.setId(View.generateViewId());
        relativeLayout_user.addView(user_button);

        TextView textView2 = new TextView(context);
        RelativeLayout.LayoutParams textParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam2.addRule(RelativeLayout.RIGHT_OF, user_check.getId());
        // The tip text is bounded by the checkbox on its left and the view button on its right, so
        // a long tip wraps instead of overlapping the button.
        textParam2.addRule(RelativeLayout.LEFT_OF,user_button.getId());
        textParam2.addRule(RelativeLayout.CENTER_VERTICAL);
        textParam2.setMargins((int)(5*size),0,(int)(5*size),0);
        textView2.setLayoutParams(textParam2);
        textView2.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_of_usertip"));
        textView2.setTextSize(10);
        relativeLayout_user.addView(textView2);

        //隐私协议
        RelativeLayout relativeLayout_privacy = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_privacy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(35*size));
        relativeLayout_privacy.setLayoutParams(layoutParams_privacy);
        relativeLayout_privacy.setPadding((int)(8*size),0,(int)(10*size),0);
        relativeLayout_privacy.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_all.addView(relativeLayout_privacy);

        privacy_check = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_check = new RelativeLayout.LayoutParams((int)(18*size),(int)(18*size));
        layoutParams_check.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams_check.addRule(RelativeLayout.CENTER_VERTICAL);
        privacy_check.setLayoutParams(layoutParams_check);
        privacy_check.setBackgroundResource(R.drawable.privacy_check_selector);
        privacy_check.setId(View.generateViewId());
        relativeLayout_privacy.addView(privacy_check);

        privacy_button = new Button(context);
        RelativeLayout.LayoutParams layoutParams_button = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(24*size));
        layoutParams_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_button.addRule(RelativeLayout.CENTER_VERTICAL);
        privacy_button.setLayoutParams(layoutParams_button);
        privacy_button.setPadding((int)(5*size),0,(int)(5*size),0);
        privacy_button.setMinWidth(0);
        privacy_button.setMinimumWidth(0);
        privacy_button.setBackgroundResource(R.drawable.round_gray);
        privacy_button.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_of_privacy"));
        privacy_button.setTextSize(10);
        privacy_button.setTextColor(context.getResources().getColor(R.color.eBlackColor));
        privacy_button.setId(View.generateViewId());
        relativeLayout_privacy.addView(privacy_button);

        TextView textView3 = new TextView(context);
        RelativeLayout.LayoutParams textParam3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam3.addRule(RelativeLayout.RIGHT_OF, privacy_check.getId());
        textParam3.addRule(RelativeLayout.LEFT_OF,privacy_button.getId());
        textParam3.addRule(RelativeLayout.CENTER_VERTICAL);
        textParam3.setMargins((int)(5*size),0,(int)(5*size),0);
        textView3.setLayoutParams(textParam3);
        textView3.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_of_privacytip"));
        textView3.setTextSize(10);
        relativeLayout_privacy.addView(textView3);

        //年龄
        RelativeLayout relativeLayout_age = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_age = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(35*size));
        relativeLayout_age.setLayoutParams(layoutParams_age);
        relativeLayout_age.setPadding((int)(8*size),0,(int)(10*size),0);
        relativeLayout_age.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_all.addView(relativeLayout_age);

        age_check = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_check1 = new RelativeLayout.LayoutParams((int)(18*size),(int)(18*size));
        layoutParams_check1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams_check1.addRule(RelativeLayout.CENTER_VERTICAL);
        age_check.setLayoutParams(layoutParams_check1);
        age_check.setBackgroundResource(R.drawable.privacy_check_selector);
        age_check.setId(View.generateViewId());
        relativeLayout_age.addView(age_check);

        TextView textView4 = new TextView(context);
        RelativeLayout.LayoutParams textParam4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam4.addRule(RelativeLayout.RIGHT_OF, age_check.getId());
        textParam4.addRule(RelativeLayout.CENTER_VERTICAL);
        textParam4.setMargins((int)(5*size),0,(int)(5*size),0);
        textView4.setLayoutParams(textParam4);
        textView4.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_of_age"));
        textView4.setTextSize(10);
        relativeLayout_age.addView(textView4);

        //确认按钮
        confirm_button = new Button(context);
        // The width fills the card minus the 8-unit margins on each side, and the height is 40
        // units.
        RelativeLayout.LayoutParams layoutParams_butNext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(40*size));
        layoutParams_butNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_butNext.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_butNext.setMargins((int)(8*size),0,(int)(8*size),0);
        confirm_button.setLayoutParams(layoutParams_butNext);
        confirm_button.setPadding((int)(5*size),0,(int)(5*size),0);
        confirm_button.setMinWidth(0);
        confirm_button.setMinimumWidth(0);
        confirm_button.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        confirm_button.setText(ResourcesUtil.getMessage("cyisdk_four_register_termsview_next"));
        confirm_button.setTextSize(10);
        confirm_button.setId(View.generateViewId());
        linearLayout_all.addView(confirm_button);

        relativeLayout_all.addView(linearLayout_all);

        // All four boxes start out the same, so the starting state already satisfies the rule the
        // listeners keep: "all" equals user AND privacy AND age.
        all_check.setSelected(isChecked);
        user_check.setSelected(isChecked);
        privacy_check.setSelected(isChecked);
        age_check.setSelected(isChecked);
    }

    /**
     * Must run after initView, because every field it attaches a listener to is created there and
     * is null before.
     */
    private void initEvent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the bind-email flow, closing goes back to an email login dialog that is given
                // the same callback; for any other type, closing only dismisses.
                if (mDialogType == AccountDialogType.BIND_EMAIL_TERMS_DIAOLOG) {
                    new EmailLoginDialog(mContext,AccountDialogType.BIND_NONE,AccountDialogType.BIND_EMAIL_LOGIN,mCallback);
                }
                dialog.dismiss();
            }
        });
        all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles itself and then copies its new state to the three item boxes.
                // For example, with "all" off, user on and privacy off, one tap turns all four on;
                // a second tap turns all four off.
                all_check.setSelected(!all_check.isSelected());
                user_check.setSelected(all_check.isSelected());
                privacy_check.setSelected(all_check.isSelected());
                age_check.setSelected(all_check.isSelected());
            }
        });
        user_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_check.setSelected(!user_check.isSelected());
                // "all" is recomputed from the three item boxes after each toggle. For example,
                // with all four on, tapping user clears user, and "all" becomes false.
                all_check.setSelected(user_check.isSelected() && privacy_check.isSelected() && age_check.isSelected());
            }
        });
        privacy_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_check.setSelected(!privacy_check.isSelected());
                // The same recomputation as for the user box, so "all" stays consistent whichever
                // item box is tapped.
                all_check.setSelected(user_check.isSelected() && privacy_check.isSelected() && age_check.isSelected());
            }
        });
        age_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                age_check.setSelected(!age_check.isSelected());
                // The same recomputation again, so all three item boxes take part equally in the
                // "all" state.
                all_check.setSelected(user_check.isSelected() && privacy_check.isSelected() && age_check.isSelected());
            }
        });
        user_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user-agreement URL is configured (empty by StringUtils.isEmpty), a local
                // text dialog keyed "tos" is shown; otherwise the URL is loaded in a web dialog.
                // This dialog stays open in both cases.
                if (StringUtils.isEmpty(UpdateInfoManager.getInstance().getUserUrl())) {
                    new XieyiDialog(mContext,"tos",null);
                } else {
                    new XieyiWebDialog(mContext, UpdateInfoManager.getInstance().getUserUrl());
                }
            }
        });
        privacy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as for the user agreement: a local dialog keyed "pp" when no privacy
                // URL is configured, otherwise a web dialog with that URL.
                if (StringUtils.isEmpty(UpdateInfoManager.getInstance().getPrivacyUrl())) {
                    new XieyiDialog(mContext,"pp",null);
                } else {
                    new XieyiWebDialog(mContext, UpdateInfoManager.getInstance().getPrivacyUrl());
                }
            }
        });
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("dialogType: " + mDialogType.name());
                // Because the listeners tie "all" to the three item boxes, this single check means
                // user, privacy and age are all selected. Otherwise a warning is shown and this
                // dialog stays open.
                if (!all_check.isSelected()) {
                    new WarningDialog(mContext,"",ResourcesUtil.getMessage("cyisdk_four_register_termsview_alert"),"",ResourcesUtil.getMessage("cyisdk_four_register_termsview_alertok"),null);
                } else {
                    // Only the bind-email flow moves on to registration. It passes this dialog's
                    // own type and BIND_EMAIL_TERMS_REG_DIALOG, and it hands over mContext and
                    // mCallback before they are cleared below.
                    if (mDialogType == AccountDialogType.BIND_EMAIL_TERMS_DIAOLOG) {
                        new EmailRegDialog(mContext,mDialogType,AccountDialogType.BIND_EMAIL_TERMS_REG_DIALOG,mCallback);
                    }
                    dialog.dismiss();
                    // The references are cleared only after the next dialog has received them and
                    // this one is dismissed; the close path does not clear them.
                    mCallback = null;
                    mContext = null;
                }
            }
        });
    }
}
