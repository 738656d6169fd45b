/*
 * Runs the account operations against the user service: third-party bind and switch, listing bound
 * logins, email bind, registration, verification codes, email switch, password reset and the user
 * agreement. Most methods build a string map from their arguments and the shared
 * AccountManager.isdk_accountInfo. They post it asynchronously through HttpUtil.postNewAccount to
 * AppInfoUtil.getUrlUser() plus a path constant, and answer only through the RequestListener. A
 * body whose "code" is 0 succeeds, and other codes fail with that code and a localized message.
 * Switches replace the shared account and may save an email-bound account through CYISDKDBHelper.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账号业务逻辑处理类
 */
public class AccountHelper extends BaseHelper {
    /**
     * Created during class initialization, so getInstance finds it already set and hands out this
     * one object. The locked branch there builds another instance only if this field is null.
     */
    private static AccountHelper instance = new AccountHelper();

    private AccountHelper() {
    }

    /**
     * Returns the shared helper. This class declares no other fields, so every call works only
     * from its arguments and from AccountManager state, and one instance can serve every caller.
     */
    public static AccountHelper getInstance() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }
        return instance;
    }

    /***
     * 第三方渠道绑定
     */
    public void bind(final Context activity, final Bundle bundle, final RequestListener<String> callback) {
        // Asks the server to attach a third-party login, given by the bundle's type and openid, to
        // the account whose cyid the bundle carries. Any exception while the request is built, for
        // example a null bundle or context, is caught at the bottom and reported as
        // ERR_CD_UNKNOWN. The caller therefore hears back through the listener instead of through
        // a throw.
        try {
            // The same getRegDeviceId flags are passed in every request this class sends, so the
            // device id reported stays the same across bind, switch and email calls.
            String device = SystemUtils.getRegDeviceId(activity, false, true);

            Map<String, String> map = new HashMap<String, String>();
            map.put("cyid", bundle.getString("cyid"));
            // The bundle's "loginname" goes out under the server key "nick"; the same key mapping
            // is used in change().
            map.put("nick", bundle.getString("loginname"));
            map.put("type", bundle.getString("type"));
            map.put("openid", bundle.getString("openid"));
            // openemail is optional. It is sent only when StringUtils.isValidEmail accepts the
            // bundle value; any value the check rejects is left out and the bind still goes ahead
            // without it.
            if (StringUtils.isValidEmail(bundle.getString("openemail"))) {
                map.put("openemail", bundle.getString("openemail"));
            }
            map.put("device", device);
            // The local IP from NetWorkUtil travels with the device id. Six of the nine posting
            // methods here send both, while getBindInfo, emailCodeSend and getXieyi send neither.
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));


            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_ACCOUNTBIND;

            // The request runs asynchronously, so bind returns before any response arrives, and
            // every outcome reaches the caller later through one of the handler callbacks below.
            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper bindWidthFacebook post: onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Called by the library for a 2xx status. The JSON "code" field in the body
                    // still decides whether the caller sees success or failure.
                    LogUtil.d("BaseHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (bytes != null) {
                            // Decoded with the platform default charset, which on Android is
                            // UTF-8.
                            String str = new String(bytes);
                            LogUtil.d("onSuccess: content:" + str);

                            JSONObject jo = new JSONObject(str);
                            // Success needs the exact string "0". getString also renders a numeric
                            // 0 as "0", while a missing "code" key throws and ends in the catch as
                            // ERR_CD_UNKNOWN.
                            if (jo.getString("code").equals("0")) {
                                // "info" must be a valid JSON object, otherwise the failure path is taken
                                new JSONObject(jo.getString("info"));

                                // The current account is rebuilt from the cyid, cysid and login
                                // type read back through SPUtils, not from the response. The bind
                                // therefore re-applies the account already stored instead of
                                // switching to another one.
                                AccountManager.setIsdk_accountInfo(
                                        activity,
                                        SPUtils.getCYIDSP(activity),
                                        SPUtils.getCYSIDSP(activity),
                                        SPUtils.getCYLoginType(activity)
                                );

                                // The result only echoes the bundle's openid and loginname as
                                // "oid" and "name"; nothing from the server's info object reaches
                                // the caller.
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("oid", bundle.getString("openid"));
                                jsonObject2.put("name", bundle.getString("loginname"));
                                LogUtil.d("onSuccess:result:" + jsonObject2.toString());
                                callback.onSuccess(0, jsonObject2.toString());
                            } else {
                                // A non-zero code becomes the failure code through
                                // Integer.parseInt. The message is the string resource named
                                // cyisdk_four_server_code_ plus that code, so "103" looks up
                                // cyisdk_four_server_code_103. A non-numeric code makes parseInt
                                // throw, and a failed lookup also throws; both end in the catch
                                // below.
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            // A 2xx response with no body counts as an unknown error and gets the
                            // generic localized text.
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        // Catches bad JSON, missing keys, parse errors and resource lookup errors.
                        // e.getMessage() can be null for some exception types, so the caller may
                        // get a null message.
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Library callback for error statuses and transport errors. With a body, the
                    // raw text is routed through onFailed; without one, the generic unknown error
                    // is sent directly.
                    LogUtil.d("BaseHelper bindWidthFacebook post: onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /***
     * 第三方渠道切换
     */
    public void change(final Context activity, final Bundle bundle, final RequestListener<String> callback) {
        // Switches the signed-in account to the one linked to a third-party login. The request
        // names only the device, the third-party identity (openid, type) and the nick, with no
        // cyid, and the server answers with the target account's cyid and cysid inside "info".
        try {
            String device = SystemUtils.getRegDeviceId(activity, false, true);

            Map<String, String> map = new HashMap<String, String>();
            map.put("device", device);
            // Same openid, loginname and type bundle keys as bind, but "cyid" is not read from the
            // bundle here.
            map.put("openid", bundle.getString("openid"));
            map.put("nick", bundle.getString("loginname"));
            map.put("type", bundle.getString("type"));
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));

            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_SwitchOpenID;


            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess:content:" + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                // Runs while AccountManager.isdk_accountInfo still holds the
                                // account being left, before setIsdk_accountInfo below. If that
                                // account has an email bound, it is written to the same local
                                // store that emailSwitchWithOutLogin queries. A null shared
                                // account throws here and ends as ERR_CD_UNKNOWN.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(activity).add(AccountManager.isdk_accountInfo);
                                }

                                // "info" arrives as a JSON string inside the response, so it is
                                // parsed a second time. A missing or non-object value throws after
                                // the store write above but before the current account is
                                // replaced.
                                JSONObject jsonObject = new JSONObject(jo.getString("info"));

                                // cyid and cysid come from the server, while the login type comes
                                // from the caller's bundle key "loginType", defaulting to an empty
                                // string when that key is absent.
                                ISDK_AccountInfo iSDK_AccountInfo = AccountManager.setIsdk_accountInfo(activity,
                                        jsonObject.getString("cyid"),
                                        jsonObject.getString("cysid"),
                                        bundle.getString("loginType", ""));

                                // The caller receives the new account's cyid, cysid and loginType,
                                // read from the object that setIsdk_accountInfo returned rather
                                // than from the raw response.
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("cyid", iSDK_AccountInfo.getCyId());
                                jsonObject2.put("cysid", iSDK_AccountInfo.getCySid());
                                jsonObject2.put("loginType", iSDK_AccountInfo.getLoginType());

                                callback.onSuccess(0, jsonObject2.toString());
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Failure routing matches bind: a body goes to onFailed with the status code,
                    // and a missing body gives the generic unknown error.
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");

                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Every HTTP failure that carries a body ends here. The caller always gets 90003 with the raw
     * response body as the message, and the status code is not passed on. The catch only fires
     * if the callback itself throws, and then the callback is called a second time with 99999.
     */
    @Override
    public void onFailed(final Context activity, int code, String content, RequestListener<?> callback) {
        LogUtil.d("onFailure:content:" + content);
        try {
            callback.onFailed(ReturnCodeConstants.ERR_CD_SERVER, content);
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /**
     * 获取账号绑定的第三方信息列表
     */
    public void getBindInfo(final Context activity, final RequestListener callback) {
        // Fetches the third-party logins bound to the current account, which is identified only by
        // the cyid of AccountManager.isdk_accountInfo.
        LogUtil.d("BaseHelper getBindInfo:onStart");

        // When offline, the call fails at once with ERR_CD_NET_WORK and the localized network
        // hint, and no request is made.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            Map<String, String> map = new HashMap<String, String>();
            // Reads the shared current account. If that field is null, the call throws and the
            // catch at the bottom reports ERR_CD_UNKNOWN before anything is sent.
            map.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GetBindInfo;


            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getDeviceID get:onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper getBindInfo get:onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess:content:" + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                // On success the whole raw response body is passed on, not just an
                                // "info" part, so the caller parses the list of bindings itself.
                                callback.onSuccess(0, str);
                            } else if (jo.getString("code").equals("101")) {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_101_msg")));
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    // A failure with a body still reaches the caller only through onFailed, so the
                    // status code i is not part of what the listener sees.
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /***
     * 绑定邮箱
     */
    public void emailBind(final Context activity, final JSONObject jsonObject, final RequestListener callback) {
        // Attaches an email and password to the current account, given by the cyid of
        // AccountManager.isdk_accountInfo, by posting to SDK_A_API_PATH_EmailLogin. On success the
        // shared account object is updated in place with the email rather than replaced.
        LogUtil.d("AccountHelper emailBind: onStart");

        // Same offline guard as getBindInfo: it reports ERR_CD_NET_WORK and returns before any
        // input is read.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            String device = SystemUtils.getRegDeviceId(activity, false, true);

            Map<String, String> map = new HashMap<String, String>();
            // getString throws JSONException when "email" or "password" is absent. The request is
            // then never sent, and the catch reports ERR_CD_UNKNOWN.
            map.put("email", jsonObject.getString("email"));
            map.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            map.put("password", jsonObject.getString("password"));
            map.put("device", device);
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));

            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailLogin;


            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailBind post: onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper emailBind get: onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess: content: " + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                // The address stored is the caller's input, not a value from the
                                // response. The null test below then sets the bound flag from
                                // whatever getEmailName returns after this setter.
                                AccountManager.isdk_accountInfo.setEmailName(jsonObject.getString("email"));
                                if (AccountManager.isdk_accountInfo.getEmailName() != null) {
                                    AccountManager.isdk_accountInfo.setBindEmail(true);
                                } else {
                                    AccountManager.isdk_accountInfo.setBindEmail(false);
                                }
                                // Only an account with the bound flag set is written to the local
                                // store, and CYISDKDBHelper.add receives the shared account object
                                // itself.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(activity).add(AccountManager.isdk_accountInfo);
                                }
                                LogUtil.d("onSuccess: accountInfo: " + AccountManager.isdk_accountInfo.toString());

                                // The result carries the bound email and the cyid of the current
                                // account after the update.
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("email", jsonObject.getString("email"));
                                jsonObject2.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                callback.onSuccess(0, jsonObject2.toString());
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Failure handling is the same as in the other posting methods, even though
                    // the log text names getBindInfo.
                    LogUtil.d("AccountHelper getBindInfo post: onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /***
     * 邮箱注册并绑定
     */
    public void emailRegAndBind(final Context activity, final JSONObject jsonObject, final RequestListener callback) {
        // Posts email, verifycode and password together with the current cyid to
        // SDK_A_API_PATH_EmailRegister. On success it updates, stores and reports the shared
        // account exactly as emailBind does.
        LogUtil.d("AccountHelper emailBind:onStart");

        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            String device = SystemUtils.getRegDeviceId(activity, false, true);

            Map<String, String> map = new HashMap<String, String>();
            map.put("email", jsonObject.getString("email"));
            // A missing "verifycode" throws here, before anything is sent, and ends as
            // ERR_CD_UNKNOWN like the other absent keys.
            map.put("verifycode", jsonObject.getString("verifycode"));
            map.put("password", jsonObject.getString("password"));
            map.put("device", device);
            // The cyid comes from the shared account, so a null AccountManager.isdk_accountInfo
            // fails at this point, before the request.
            map.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));

            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailRegister;


            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailBind post: onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper emailBind get: onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess: content: " + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                AccountManager.isdk_accountInfo.setEmailName(jsonObject.getString("email"));
                                if (AccountManager.isdk_accountInfo.getEmailName() != null) {
                                    AccountManager.isdk_accountInfo.setBindEmail(true);
                                } else {
                                    AccountManager.isdk_accountInfo.setBindEmail(false);
                                }

                                // Same storage rule as emailBind: the account updated in place is
                                // added to the local store only when its bound flag is set.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(activity).add(AccountManager.isdk_accountInfo);
                                }
                                LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());

                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("email", jsonObject.getString("email"));
                                jsonObject2.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                callback.onSuccess(0, jsonObject2.toString());
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /***
     * 邮箱验证码发送
     */
    public void emailCodeSend(final Context activity, final JSONObject jsonObject, final RequestListener callback) {
        // Asks the server to send a verification email for the given address and sendtype, tagged
        // with the current cyid and the device language. Unlike the other write requests it sends
        // no device id or IP.
        LogUtil.d("AccountHelper emailCodeSend: onStart");

        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", jsonObject.getString("email"));
            map.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            map.put("sendtype", jsonObject.getString("sendtype"));

            // The language goes out under the key "lag" and falls back to "en" when
            // getDeviceLanguage returns null; getXieyi uses the same rule.
            String lan = SystemUtils.getDeviceLanguage();
            if (lan != null) {
                map.put("lag", lan);
            } else {
                map.put("lag", "en");
            }


            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_SendEmail;

            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailBind post:onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper emailBind get:onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess:content:" + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                // Success is reported with the localized text of resource
                                // cyisdk_four_server_code_0, built the same way as failure
                                // messages, so the caller gets a display string rather than
                                // response data.
                                callback.onSuccess(0, activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // As elsewhere, a body goes through onFailed, and a missing body is reported
                    // as the generic unknown error.
                    LogUtil.d("AccountHelper emailBind post:onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /**
     * 邮箱登录切换账号
     */
    public void emailSwitch(final Context activity, final JSONObject jsonObject, final RequestListener callback) {
        // Signs in with an email and password and makes the returned account the current one. The
        // login type is fixed to "email", and the new account object is marked as email-bound.
        LogUtil.d("AccountHelper emailSwitch:onStart");

        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            String device = SystemUtils.getRegDeviceId(activity, false, true);

            Map<String, String> map = new HashMap<String, String>();
            // No cyid is sent: the account to switch to is identified only by the email and
            // password.
            map.put("email", jsonObject.getString("email"));
            map.put("password", jsonObject.getString("password"));
            map.put("device", device);
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));

            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailSwitch;


            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailSwitch post:onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper emailSwitch get:onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess:content:" + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                // Logged before setIsdk_accountInfo below, so the line shows the
                                // account being left.
                                LogUtil.d("切换成功-原来账号:" + AccountManager.isdk_accountInfo.toString());
                                // The cyid and cysid of the target account come from the nested
                                // "info" string, which is parsed as its own JSON object. A missing
                                // key throws before the shared account changes.
                                JSONObject jsonObject2 = new JSONObject(jo.getString("info"));

                                ISDK_AccountInfo isdk_accountInfo = AccountManager.setIsdk_accountInfo(activity,
                                        jsonObject2.getString("cyid"),
                                        jsonObject2.getString("cysid"),
                                        "email"
                                );

                                // The caller's email and a bound flag are set directly on the
                                // returned object, without the null test used in emailBind.
                                isdk_accountInfo.setEmailName(jsonObject.getString("email"));
                                isdk_accountInfo.setBindEmail(true);

                                LogUtil.d("onSuccess:accountInfo:" + isdk_accountInfo.toString());
                                // Tests the shared AccountManager.isdk_accountInfo field as it
                                // stands after setIsdk_accountInfo, and stores that field's object
                                // when its bound flag is set.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(activity).add(AccountManager.isdk_accountInfo);
                                }

                                // The result has the same shape as change(): cyid, cysid and
                                // loginType taken from the new account object.
                                JSONObject jsonObject3 = new JSONObject();
                                jsonObject3.put("cyid", isdk_accountInfo.getCyId());
                                jsonObject3.put("cysid", isdk_accountInfo.getCySid());
                                jsonObject3.put("loginType", isdk_accountInfo.getLoginType());
                                LogUtil.d("onSuccess:result:" + jsonObject3.toString());

                                callback.onSuccess(0, jsonObject3.toString());
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil.d("AccountHelper emailSwitch post:onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /***
     * 通过邮箱修改密码
     */
    public void setPassWordEmail(final Context activity, final JSONObject jsonObject, final RequestListener callback) {
        // Posts the email, verifycode and new password to SDK_A_API_PATH_EmailReset. No cyid is
        // sent, and the shared account is neither read nor changed, so this works without a
        // signed-in account.
        LogUtil.d("AccountHelper emailSwitch:onStart");

        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            String device = SystemUtils.getRegDeviceId(activity, false, true);

            Map<String, String> map = new HashMap<String, String>();
            map.put("email", jsonObject.getString("email"));
            map.put("verifycode", jsonObject.getString("verifycode"));
            // The caller's "password" key is sent under the server key "newPassword".
            map.put("newPassword", jsonObject.getString("password"));
            map.put("device", device);
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));


            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailReset;

            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper setPassword post:onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper setPassword get:onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess:content:" + str);

                            JSONObject jo = new JSONObject(str);
                            if (jo.getString("code").equals("0")) {
                                // Success text comes from ResourcesUtil.getMessage instead of
                                // activity.getString, and the response body is not passed on.
                                callback.onSuccess(0, ResourcesUtil.getMessage("cyisdk_four_prompt_email_change_password_success"));
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil.d("AccountHelper setPassword post:onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /***
     * 切换至本地保存的邮箱账号
     */
    public void emailSwitchWithOutLogin(final Context activity, final String queryData, final RequestListener callback) {
        // Switches to an email account kept in the local store, selected by queryData, without
        // sending anything to the server. The stored cyid and cysid are reused as they are, and
        // the login type is set to "email".
        LogUtil.d("AccountHelper emailSwitch:onStart");
        // Connectivity is still required, even though the switch below sends no request.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            // If the store yields null for queryData, the getCyId call below throws and the catch
            // reports ERR_CD_UNKNOWN. By then no account change has happened.
            ISDK_AccountInfo isdk_accountInfo = CYISDKDBHelper.getInstance(activity).queryData(queryData);

            // The result JSON is built from the stored record before the shared account is
            // replaced, so it reflects the stored values.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cyid", isdk_accountInfo.getCyId());
            jsonObject.put("cysid", isdk_accountInfo.getCySid());
            jsonObject.put("loginType", "email");

            // Logged before setIsdk_accountInfo, so the line shows the account being left.
            LogUtil.d("AccountManager email switch 原账号信息: " + AccountManager.isdk_accountInfo);
            AccountManager.setIsdk_accountInfo(activity,
                    isdk_accountInfo.getCyId(),
                    isdk_accountInfo.getCySid(),
                    "email");
            // Checks the shared account after setIsdk_accountInfo and writes it back to the local
            // store when its bound flag is set.
            if (AccountManager.isdk_accountInfo.isBindEmail()) {
                CYISDKDBHelper.getInstance(activity).add(AccountManager.isdk_accountInfo);
            }
            // Unlike the other methods, the callback runs on the calling thread before this method
            // returns.
            callback.onSuccess(0, jsonObject.toString());
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /***
     * 获取用户协议
     */
    public void getXieyi(final Context activity, final String type, final RequestListener callback) {
        // Fetches user agreement text of the given type, in the device language, for the platform
        // that matches AccountManager's current logoType. The server's "msg" string is handed to
        // the caller.
        LogUtil.d("AccountHelper getXieyi:onStart");

        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            Map<String, String> map = new HashMap<String, String>();

            String lan = SystemUtils.getDeviceLanguage();
            if (lan != null) {
                map.put("lag", lan);
            } else {
                map.put("lag", "en");
            }
            // Each recognized LogoType maps to its own lowercase platform string, and any other
            // value falls back to the same string as the first branch. A null logoType makes
            // equals throw, which the catch reports as ERR_CD_UNKNOWN.
            if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
                map.put("platform", "cyou");
            } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
                map.put("platform", "gamebox");
            } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
                map.put("platform", "gamenuts");
            } else {
                map.put("platform", "cyou");
            }
            // The caller's type is passed through unchecked; a null type becomes a null map value.
            map.put("type", type);

            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_UserAgreement;


            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper getXieyi get:onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("AccountHelper getXieyi get:onSuccess");
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("onSuccess:content:" + str);

                            JSONObject jo = new JSONObject(str);
                            // Here code is read with getInt, which also accepts a numeric string,
                            // so 0, "0" and "00" all count as success. A non-numeric code throws
                            // into the catch as ERR_CD_UNKNOWN.
                            if (jo.getInt("code") == 0) {
                                // The agreement content is the "msg" field itself, passed on as
                                // the success value; no "info" object is read here.
                                callback.onSuccess(0, jo.getString("msg"));
                            } else {
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Failure routing matches the rest of the class: a body goes through onFailed,
                    // and a missing body gives the generic unknown error.
                    LogUtil.d("AccountHelper getXieyi post:onFailure");
                    if (bytes != null) {
                        String str = new String(bytes);
                        AccountHelper.this.onFailed(activity, i, str, callback);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

}
