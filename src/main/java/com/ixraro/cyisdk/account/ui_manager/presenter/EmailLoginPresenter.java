/*
 * Drives the email login/bind and email switch flows. Each event builds an email and password JSON
 * body, logs the page event and hands the body to AccountManager. Its callback then logs the
 * outcome and updates the dialog given at construction. On success the dialog is closed and the
 * raw server result is passed to the presenter's callback. On error the dialog shows a notice of
 * the form "message(code)" and the callback is not called.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱登录注册绑定的页面Presenter
 */
public class EmailLoginPresenter {

    // 当前显示的dialog
    BaseDialog baseDialog;

    // 用于存储当前用户信息
    ISDK_AccountInfo isdk_accountInfo;

    // Presenter返回值的回调
    ISDKCallback<String> callback;

    public EmailLoginPresenter(Context activity, BaseDialog baseDialog, ISDKCallback callback) {
        this.baseDialog = baseDialog;
        // Keeps the static account that AccountManager holds at construction; the callbacks below
        // read AccountManager.isdk_accountInfo again, so they see whatever it holds when the reply
        // arrives.
        this.isdk_accountInfo = AccountManager.isdk_accountInfo;
        this.callback = callback;
    }

    /**
     * 绑定邮箱调用接口
     * 
     * @param activity
     * @param dialogType
     * @param emailName
     * @param passWord
     */
    public void bindEmailEvent(final Context activity, final AccountDialogType dialogType, final String emailName,
            String passWord) {
        LogUtil.d("EmailLoginPresenter bindEmailEvent start.");
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, so the request can still go out with a partial
        // body.
        try {
            jsonObject.put("email", emailName);
            jsonObject.put("password", passWord);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        MBILogManager.printPageButLog(activity, "member_login", "login", emailName, "-1");

        AccountManager.getInstance().emailBind(activity, jsonObject, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsing only checks that the reply is JSON: if it fails, both success logs
                    // are skipped, but the dialog still closes and the callback still gets the
                    // result.
                    JSONObject jsonObject2 = new JSONObject(result);
                    MBILogManager.printBindLog(activity, "email", AccountManager.isdk_accountInfo.getCyId(), "1",
                            emailName, emailName, emailName, "-1", "-1");
                    MBILogManager.printPageButLog(activity, "member_login", "success", emailName, "-1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (baseDialog instanceof EmailLoginDialog) {
                    ((EmailLoginDialog)baseDialog).dealClose();
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(ISDKException e) {
                // The bind log records failure as "0" with "-1" in each remaining slot, while the
                // page log keeps the typed email.
                MBILogManager.printBindLog(activity, "email", AccountManager.isdk_accountInfo.getCyId(), "0", "-1",
                        "-1", "-1", "-1", "-1");
                MBILogManager.printPageButLog(activity, "member_login", "fail", emailName, "-1");

                LogUtil.d("e.getErrCode:" + e.getErrCode() + ", " + (101 == e.getErrCode()));
                // Error 101 leads to registration with the email prefilled, except in the Korean
                // process, where only a notice is shown. Any other code just shows the notice; for
                // example code 7 with message "x" gives "x(7)". The casts below are unchecked, so
                // baseDialog must be an EmailLoginDialog here.
                if (e != null && (101 == e.getErrCode())) {
                    // 在韩国包邮箱登录失败后不允许跳转到注册，即韩国是执行下面逻辑。
                    if (AppInfoUtil.getIsKoreanProcess()) {
                        ((EmailLoginDialog)baseDialog)
                                .dealBindOrLoginNotice(activity, false, e.getMessage() + "(" + e.getErrCode() + ")");
                    } else {
                        ((EmailLoginDialog)baseDialog).dealGoToRegDialog(activity, emailName, false,
                                e.getMessage() + "(" + e.getErrCode() + ")");
                    }
                } else {
                    ((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                            e.getMessage() + "(" + e.getErrCode() + ")");
                }
            }
        });
    }

    /**
     * 邮箱登录切换CY号
     * 
     * @param activity
     * @param dialogType
     * @param emailName
     * @param passWord
     */
    public void switchEmailEvent(final Context activity, AccountDialogType dialogType, final String emailName,
            String passWord) {
        LogUtil.d("EmailLoginPresenter switchEmailEvent start.");
        MBILogManager.printPageButLog(activity, "switch_jgaccount_login", "login", emailName, "-1");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", emailName);
            jsonObject.put("password", passWord);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        AccountManager.getInstance().emailSwitch(activity, jsonObject, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // There is no parsing step here: the switch log and the success page log always
                // run, then an EmailSwitchDialog is closed and result is passed to the callback.
                MBILogManager.printSwitchLog(activity, "email", AccountManager.isdk_accountInfo.getCyId(), "1");
                MBILogManager.printPageButLog(activity, "switch_jgaccount_login", "success", emailName, "-1");

                LogUtil.d("loginEmailEvent switch email success:" + result);
                if (baseDialog instanceof EmailSwitchDialog) {
                    ((EmailSwitchDialog)baseDialog).dealClose();
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.printSwitchLog(activity, "email", AccountManager.isdk_accountInfo.getCyId(), "0");
                // Unlike the bind path, the failure page log carries "message(code)" instead of
                // "-1". Every error code, with no special case, ends in a notice on the dialog,
                // cast unchecked to EmailSwitchDialog.
                MBILogManager.printPageButLog(activity, "switch_jgaccount_login", "fail", emailName, e.getMessage()
                        + "(" + e.getErrCode() + ")");

                ((EmailSwitchDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                        e.getMessage() + "(" + e.getErrCode() + ")");
            }
        });
    }
}
