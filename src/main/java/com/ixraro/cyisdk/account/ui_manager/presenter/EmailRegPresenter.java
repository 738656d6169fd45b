/*
 * Handles the email registration side: sending a verification code, setting a password from a
 * code, and registering a new email and binding it to the current account. Each event picks its
 * request fields and page-log names from the type and class of the dialog given at construction,
 * then calls AccountManager. Results come back through that dialog's notice or close methods. Only
 * emailRegAndBind passes a successful result on to the presenter's callback, and getCodeEvent
 * hands that callback to the login dialog when the email is already registered.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailRegDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSetPasswordDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegPresenter {

    // 当前显示的dialog
    BaseDialog baseDialog;

    // 用于存储当前用户信息
    ISDK_AccountInfo isdk_accountInfo;

    // Presenter返回值的回调
    ISDKCallback<String> callback;

    /**
     * Stores the static AccountManager account at construction; the callbacks below read
     * AccountManager.isdk_accountInfo again, so they see its value when the reply arrives.
     */
    public EmailRegPresenter(Context activity, BaseDialog baseDialog, ISDKCallback callback) {
        this.baseDialog = baseDialog;
        this.isdk_accountInfo = AccountManager.isdk_accountInfo;
        this.callback = callback;
    }

    // 获取验证码
    public void getCodeEvent(final Context activity, final String emailName, boolean isExistEmail) {
        LogUtil.d("获取验证码的邮箱：" + emailName);
        // The request body is built and sent on a new thread, so this method returns at once; the
        // dialog updates run on whichever thread emailCodeSend reports on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", emailName);
                    // sendtype comes from the dialog type: 3 for the two bind registration dialogs
                    // and 4 for both set-password dialogs. For example,
                    // BIND_EMAIL_TERMS_REG_DIALOG sends {"email":…, "sendtype":3}. Any other type
                    // sends only the email and logs no page event.
                    if (baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_REG_DIALOG
                            || baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_TERMS_REG_DIALOG) { // 绑定邮箱
                        jsonObject.put("sendtype", 3);
                        MBILogManager.printPageButLog(activity, "bind_jgaccount_register", "get_verification",
                                emailName, "-1");
                    } else if (baseDialog.getDialogType() == AccountDialogType.SWITCH_EMAIL_SETPASSWORD_DIALOG) { // 切换邮箱
                        jsonObject.put("sendtype", 4);
                        MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "get_verification",
                                emailName, "-1");
                    }
                    //重置密码
                    else if (baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG) {
                        MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "get_verification",
                                emailName, "-1");
                        jsonObject.put("sendtype", 4);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // A JSONException above is only printed, so the request still goes out with
                // whatever fields were set.
                AccountManager.getInstance().emailCodeSend(activity, jsonObject, new NewAccountCallback() {

                    @Override
                    public void onSuccess(int code, String msg) {
                        LogUtil.d("发送验证码成功 code:" + code + " , result:" + msg);
                        // onSuccess can still carry a non-zero code. Code 0 gives the success
                        // prompt, and any other code becomes a resource key; for example 12 reads
                        // "cyisdk_four_server_code_12". Dialogs that are neither EmailRegDialog
                        // nor EmailSetPasswordDialog show nothing.
                        if (code == 0) {
                            if (baseDialog instanceof EmailRegDialog) {
                                ((EmailRegDialog)baseDialog).dealBindOrLoginNotice(activity, true,
                                        ResourcesUtil.getMessage("cyisdk_four_prompt_get_verify_code_success"));
                            } else if (baseDialog instanceof EmailSetPasswordDialog) {
                                ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, true,
                                        ResourcesUtil.getMessage("cyisdk_four_prompt_get_verify_code_success"));
                            }
                        } else {
                            if (baseDialog instanceof EmailRegDialog) {
                                ((EmailRegDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                        ResourcesUtil.getMessage("cyisdk_four_server_code_" + code));
                            } else if (baseDialog instanceof EmailSetPasswordDialog) {
                                ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                        ResourcesUtil.getMessage("cyisdk_four_server_code_" + code));
                            }
                        }
                    }

                    @Override
                    public void onError(ISDKException e) {
                        LogUtil.d("发送验证码失败 code:" + e.getErrCode() + " , msg:" + e.getMessage());
                        // An error with code 0 shows nothing on either dialog. On the registration
                        // dialog, 201 switches to the login dialog with the email and this
                        // presenter's callback. Other codes, and every code on the set-password
                        // dialog, show "message(code)." with a trailing period.
                        if ((e.getErrCode() != 0) && (baseDialog instanceof EmailRegDialog)) {
                            LogUtil.d("发送验证码失败 EmailRegDialog code:" + e.getErrCode() + " , msg:" + e.getMessage());
                            // 如果邮箱被注册，服务器会返回201，跳转登录界面
                            if (e != null && (201 == e.getErrCode())) {
                                ((EmailRegDialog)baseDialog).dealGoToLoginDialog(activity, emailName, false,
                                        e.getMessage() + "(" + e.getErrCode() + ")", callback);
                            } else {
                                ((EmailRegDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                        e.getMessage() + "(" + e.getErrCode() + ").");
                            }
                        } else if ((e.getErrCode() != 0) && (baseDialog instanceof EmailSetPasswordDialog)) {
                            LogUtil.d("发送验证码失败 EmailSetPasswordDialog code:" + e.getErrCode() + " , msg:"
                                    + e.getMessage());
                            ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                    e.getMessage() + "(" + e.getErrCode() + ").");
                        }
                    }
                });
            }
        }).start();

    }

    // 设置密码
    public void setPassWordEvent(final Context activity, final boolean isSwitch, final String emailName,
            String verifyCode, final String passWord) {
        LogUtil.d("setPassWordEvent email：" + emailName);
        // The code is masked in the log, and the password is never logged.
        LogUtil.d("setPassWordEvent verifycode：***");
        // Nothing is sent unless the dialog is an EmailSetPasswordDialog of one of the two
        // set-password types; in any other case only the two debug lines above run.
        if (baseDialog instanceof EmailSetPasswordDialog) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", emailName);
                jsonObject.put("verifycode", verifyCode);
                jsonObject.put("password", passWord);
                // isSwitch travels in the body as a boolean; the page-log names below are the same
                // either way.
                jsonObject.put("isSwitch", isSwitch);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            LogUtil.d("setPassWordEvent isSwitch：" + isSwitch);
            if (baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG
                    || baseDialog.getDialogType() == AccountDialogType.SWITCH_EMAIL_SETPASSWORD_DIALOG) {

                if (isSwitch) {
                    MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "reset_password", emailName,
                            "-1");
                } else {
                    MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "reset_password", emailName,
                            "-1");
                }

                // Unlike getCodeEvent, this method starts no thread of its own.
                AccountManager.getInstance().setPassWordEmail(activity, jsonObject, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // Success shows a notice with the raw server result as its text; the
                        // dialog stays open and the presenter's callback is not called.
                        if (isSwitch) {
                            MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "success", emailName,
                                    "-1");
                        } else {
                            MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "success", emailName,
                                    "-1");
                        }
                        LogUtil.d("email setPassword success: " + result);
                        if (baseDialog instanceof EmailSetPasswordDialog) {
                            ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, true, result);
                        }
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // Every error path shows "message(code)" and logs "fail" with it. The
                        // switch path shows the notice before logging, and the 101 split in the
                        // other path leads to the same two calls.
                        if (isSwitch) {
                            ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                    e.getMessage() + "(" + e.getErrCode() + ")");
                            MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "fail", emailName,
                                    e.getMessage() + "(" + e.getErrCode() + ")");
                        } else {
                            if (e != null && (101 == e.getErrCode())) {
                                MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "fail", emailName,
                                        e.getMessage() + "(" + e.getErrCode() + ")");
                                ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                        e.getMessage() + "(" + e.getErrCode() + ")");
                            } else {
                                MBILogManager.printPageButLog(activity, "switch_jgaccount_reset", "fail", emailName,
                                        e.getMessage() + "(" + e.getErrCode() + ")");
                                ((EmailSetPasswordDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                        e.getMessage() + "(" + e.getErrCode() + ")");
                            }
                        }
                    }
                });
            }
        }
    }

    //邮箱注册并绑定
    public void emailRegAndBind(final Context activity, AccountDialogType dialogType, final String emailName,
            String verifyCode, String passWord) {
        LogUtil.d("setPassWordEvent email：" + emailName);
        LogUtil.d("setPassWordEvent verifycode：***");
        // The "submit" event is logged for these three types whatever the dialog's class, so a
        // BIND_EMAIL_LOGIN dialog gets it even though this method sends no request for that type.
        if (baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_LOGIN
                || baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_REG_DIALOG
                || baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_TERMS_REG_DIALOG) {
            MBILogManager.printPageButLog(activity, "bind_email", "submit", emailName, "-1");
        }
        if (baseDialog instanceof EmailRegDialog) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", emailName);
                jsonObject.put("verifycode", verifyCode);
                jsonObject.put("password", passWord);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // Only the two bind registration types send a request; an EmailRegDialog of any other
            // type returns after building the body.
            if (baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_REG_DIALOG
                    || baseDialog.getDialogType() == AccountDialogType.BIND_EMAIL_TERMS_REG_DIALOG) {

                // The register page event is logged just before the request, so it appears even
                // when the request later fails.
                MBILogManager.printPageButLog(activity, "bind_jgaccount_register", "register", emailName, "-1");
                AccountManager.getInstance().emailRegAndBind(activity, jsonObject, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A parse failure skips only the bind and success logs; closing the
                            // dialog and calling the callback still happen.
                            JSONObject jsonObject = new JSONObject(result);
                            MBILogManager.printBindLog(activity, "email", AccountManager.isdk_accountInfo.getCyId(),
                                    "1", emailName, emailName, emailName, "-1", "-1");
                            MBILogManager.printPageButLog(activity, "bind_jgaccount_register", "success", emailName,
                                    "-1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (baseDialog instanceof EmailRegDialog) {
                            ((EmailRegDialog)baseDialog).dealClose();
                        }
                        // result reaches the caller unchanged, after the dialog is closed.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // Failure is logged as "0" with "-1" in each remaining bind slot before
                        // the verify check below.
                        MBILogManager.printBindLog(activity, "email", AccountManager.isdk_accountInfo.getCyId(), "0",
                                "-1", "-1", "-1", "-1", "-1");
                        MBILogManager.printPageButLog(activity, "bind_jgaccount_register", "fail", emailName, "-1");
                        // Codes 400, 401 and 403 also get a "verify_error" event carrying
                        // "message(code)"; for example 403 with "x" logs "x(403)". Every code then
                        // shows the same notice, cast unchecked to EmailRegDialog.
                        if (e.getErrCode() == 400 || e.getErrCode() == 401 || e.getErrCode() == 403) {
                            MBILogManager.printPageButLog(activity, "bind_jgaccount_register", "verify_error",
                                    emailName, e.getMessage() + "(" + e.getErrCode() + ")");
                        }
                        ((EmailRegDialog)baseDialog).dealBindOrLoginNotice(activity, false,
                                e.getMessage() + "(" + e.getErrCode() + ")");
                    }
                });
            }

        }

    }
}
