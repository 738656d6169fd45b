/*
 * Shows a non-cancelable notice saying that the terms must be accepted, with a Back button that
 * only closes it and an Exit button that records the privacy status as false and ends the app
 * process. Default English text is set in init; setWarnTip replaces it and has to be called on the
 * dialog returned by showDialog, because the view exists only after show() has run onCreate.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.config.WarnTipInfo;
import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.core.view.DisAgreeView;

public class DisAgreeDialog extends BaseDialog implements OnTipViewClickListener {

    private DisAgreeView disAgreeView;

    public static DisAgreeDialog showDialog(Context context) {
        DisAgreeDialog dialog = new DisAgreeDialog(context);
        dialog.show();
        return dialog;
    }

    public DisAgreeDialog setWarnTip(WarnTipInfo warnTipInfo) {
        // A null tip keeps the default text from init.
        if (warnTipInfo == null) {
            return this;
        }
        disAgreeView.setTvTitle(warnTipInfo.getWarnTitle());
        disAgreeView.setTvBody(warnTipInfo.getWarnContent());
        disAgreeView.setBtnOkText(warnTipInfo.getWarnBackText());
        disAgreeView.setBtnCancelText(warnTipInfo.getWarnExitText());

        return this;
    }


    public DisAgreeDialog(Context context) {
        super(context);
    }


    @Override
    protected View getContentView() {
        disAgreeView = new DisAgreeView(mContext);
        disAgreeView.showView(mContext, this);
        return disAgreeView;
    }

    @Override
    protected int getDialogWidth() {
        // Fixed 350 dp converted to pixels; the height wraps the view's content.
        return SystemUtils.dip2px(mContext, 350f);
    }

    @Override
    protected int getDialogHeigh() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void init() {
        disAgreeView.setTvTitle("Notice");
        disAgreeView.setTvBody("You need to agree to the Terms of Use and Privacy Policy in order to continue using the services we provide.");
        disAgreeView.setBtnOkText("Back");
        disAgreeView.setBtnCancelText("Exit");
    }

    @Override
    public void onClickOk() {
        this.dismiss();
    }

    @Override
    public void onClickCancel() {
        // The privacy status is saved as false before the process ends; System.exit(0) follows
        // killProcess as a second way to end it.
        SPUtils.setPrivacyStatus(mContext, false);
        this.dismiss();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

}
