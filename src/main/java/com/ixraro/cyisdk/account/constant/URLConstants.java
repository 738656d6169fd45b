/*
 * Relative paths on the account server, grouped as guest login, third-party bind, switch and bind
 * info, email login, register, code, switch and reset, and the user agreement; each is joined to a
 * base URL by string concatenation, so each begins with "/".
 */
package com.ixraro.cyisdk.account.constant;

/**
 * Account server paths, each appended to AppInfoUtil.getUrlUser().
 */
public class URLConstants {

    // 游客（设备）账号
    public static final String SDK_A_API_PATH_GuestLogin = "/account/guestLogin.json";

    // 第三方渠道绑定、切换、绑定信息
    public static final String SDK_A_API_PATH_ACCOUNTBIND = "/account/bind.json";
    public static final String SDK_A_API_PATH_SwitchOpenID = "/account/switchOpenId.json";
    public static final String SDK_A_API_PATH_GetBindInfo = "/account/getBindInfo.json";

    // 邮箱
    public static final String SDK_A_API_PATH_EmailLogin = "/email/login.json";
    public static final String SDK_A_API_PATH_EmailRegister = "/email/register.json";
    public static final String SDK_A_API_PATH_SendEmail = "/email/sendCode.json";
    public static final String SDK_A_API_PATH_EmailSwitch = "/email/switch.json";
    public static final String SDK_A_API_PATH_EmailReset = "/email/resetPassword.json";

    // 用户协议
    public static final String SDK_A_API_PATH_UserAgreement = "/agreement/get.json";
}
