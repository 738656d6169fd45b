/*
 * bind and login both go through auth, differing only in the action value and in bind also sending
 * the current account's cyid. auth gets the Apple user from AppleSignIn.authorize on the calling
 * thread, builds the form map and posts it with HttpUtil.postNewAccount. A reply whose code is "0"
 * gives the listener the raw "info" string; any other code gets a server message looked up by
 * name. A failed sign-in or any exception before the post is answered at once, and no request is
 * sent.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import stubs.signin.AppleSignIn;

/**
 * Apple 登录、绑定
 * The player signs in on Apple's page (the stand-in stubs.signin.AppleSignIn; no Apple library
 * is added), then the game server's Apple endpoint at AppInfoUtil.getAppleAuthUrl() binds that
 * Apple user to the current account or answers the account it belongs to.
 */
public class AppleHelper extends BaseHelper {
    /**
     * Created when the class loads, so getInstance returns this same object.
     */
    private static AppleHelper instance = new AppleHelper();

    /** The game server's Apple endpoint under AppInfoUtil.getAppleAuthUrl(). */
    private static final String PATH_APPLE_AUTH = "/apple/auth.json";

    /**
     * Private, so getInstance is the only way to get an AppleHelper.
     */
    private AppleHelper() {
    }

    public static AppleHelper getInstance() {
        if (instance == null) {
            synchronized (AppleHelper.class) {
                if (instance == null) {
                    instance = new AppleHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Passes each activity result to AppleSignIn without filtering by request code.
     */
    public void handleActivityResutl(int requestCode, int resultCode, Intent data) {
        AppleSignIn.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the Apple user to the current account; answers the server's {"openId","nick",..}.
     */
    public void bind(Context context, RequestListener<String> listener) {
        auth(context, "bind", listener);
    }

    /**
     * Answers the server's {"cyid","cysid",..} of the account the Apple user belongs to (a new one
     * when none).
     */
    public void login(Context context, RequestListener<String> listener) {
        auth(context, "login", listener);
    }

    private void auth(final Context context, String action, final RequestListener<String> listener) {
        LogUtil.d("AppleHelper " + action);
        try {
            // A failed sign-in throws AppleSignIn.Failure here, before any request is built or
            // sent.
            AppleSignIn.User user = AppleSignIn.authorize(AppInfoUtil.getAppleClient());

            Map<String, String> map = new HashMap<String, String>();
            map.put("action", action);
            map.put("openid", user.openId);
            map.put("nick", user.name);
            // The email key is sent only when the sign-in gave one.
            if (user.email != null) {
                map.put("email", user.email);
            }
            // Only bind sends cyid, read from AccountManager.isdk_accountInfo; if that is null,
            // the NullPointerException is caught below and answered as ERR_CD_UNKNOWN.
            if ("bind".equals(action)) {
                map.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            }
            map.put("device", SystemUtils.getRegDeviceId(context, false, true));

            String url = AppInfoUtil.getAppleAuthUrl() + PATH_APPLE_AUTH;

            HttpUtil.postNewAccount(context, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        if (bytes != null) {
                            String str = new String(bytes);
                            LogUtil.d("AppleHelper onSuccess: content:" + str);
                            JSONObject jo = new JSONObject(str);
                            // For example, code "1002" is passed on as the int 1002 with the text
                            // of the string resource named "cyisdk_four_server_code_1002". A
                            // non-numeric code makes parseInt throw, which the catch below turns
                            // into ERR_CD_UNKNOWN.
                            if (jo.getString("code").equals("0")) {
                                listener.onSuccess(0, jo.getString("info"));
                            } else {
                                listener.onFailed(Integer.parseInt(jo.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil.d("AppleHelper onFailure: " + i);
                    if (bytes != null) {
                        // A body on failure goes to BaseHelper.onFailed, which answers
                        // ERR_CD_SERVER with the body as text; the HTTP status i is only logged.
                        AppleHelper.this.onFailed(context, i, new String(bytes), listener);
                    } else {
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (AppleSignIn.Failure e) {
            LogUtil.d("AppleHelper " + action + " failed: " + e.code + " " + e.getMessage());
            // The sign-in's own error code reaches the listener unchanged.
            listener.onFailed(e.code, e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e);
            // Any other exception thrown while building or posting the request is answered as
            // ERR_CD_UNKNOWN.
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
