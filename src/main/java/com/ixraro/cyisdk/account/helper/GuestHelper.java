/*
 * Registers or fetches a guest account for this device. getDeviceID first checks the network. It
 * then builds form fields from the device id, channel, new-account flag and local IP, and posts
 * them to the user server's guest-login path through HttpUtil. The asynchronous handler parses the
 * JSON answer, stores the account through AccountManager and reports to the caller's
 * RequestListener, either as success or through one of the failure paths. The single shared
 * instance keeps no state between calls, so requests do not depend on each other.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 游客（设备）账号业务逻辑处理类
 */
public class GuestHelper extends BaseHelper {
    /**
     * Created eagerly when the class loads, so getInstance normally returns it without entering
     * the locked block.
     */
    private static GuestHelper instance = new GuestHelper();

    private GuestHelper() {
    }

    public static GuestHelper getInstance() {
        if (instance == null) {
            synchronized (GuestHelper.class) {
                if (instance == null) {
                    instance = new GuestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取设备对应的账号（游客）
     * Asks the account server for this device's account (a new one when newAccount is true),
     * stores it through AccountManager.setIsdk_accountInfo with login type "guest", and answers
     * {"cyid","cysid","loginType"}. Failure codes: 90001 no connection, 90003 an HTTP failure with
     * a body, 99999 an empty body or an exception, any other code is the server's own.
     */
    public void getDeviceID(final Context activity, String channelId, boolean newAccount, boolean isForever,
                            final RequestListener<String> callback) {
        LogUtil.d("GuestHelper getDeviceID: onStart");

        // Fails fast, before any device id is read or any request is built; the listener is then
        // called synchronously on the caller's thread.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            callback.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        // Covers only the synchronous steps: device id, IP, URL and starting the post. Errors
        // raised later inside the response handler are caught there instead.
        try {
            // Both flags are passed to SystemUtils, so the id that is sent depends on whether a
            // new account is requested and on isForever.
            String device = SystemUtils.getRegDeviceId(activity, newAccount, isForever);

            Map<String, String> map = new HashMap<String, String>();
            map.put("device", device);
            map.put("channelId", channelId);
            // The boolean goes to the server as the string "1" or "0".
            map.put("newAccount", newAccount ? "1" : "0");
            map.put("ip", NetWorkUtil.getLocalIpAddress(activity));

            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GuestLogin;

            HttpUtil.postNewAccount(activity, url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("GuestHelper getDeviceID post: onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtil.d("GuestHelper getDeviceID post: onSuccess");
                    try {
                        if (bytes != null) {
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String str = new String(bytes);
                            LogUtil.d("onSuccess: content: " + str);

                            JSONObject jo = new JSONObject(str);
                            // A missing "code" or "info" key makes getString throw JSONException,
                            // which the catch below turns into an unknown-error failure.
                            if (jo.getString("code").equals("0")) {
                                ISDK_AccountInfo info = ISDK_AccountInfo.getAccountInfo(jo.getString("info"));

                                // The answer is built from the object this call returns rather
                                // than from info, so the caller sees exactly what AccountManager
                                // stored.
                                ISDK_AccountInfo isdk_accountInfo = AccountManager.setIsdk_accountInfo(activity,
                                        info.getCyId(),
                                        info.getCySid(),
                                        "guest");

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("cyid", isdk_accountInfo.getCyId());
                                jsonObject.put("cysid", isdk_accountInfo.getCySid());
                                jsonObject.put("loginType", isdk_accountInfo.getLoginType());
                                LogUtil.d("onSuccess: result: " + jsonObject.toString());

                                callback.onSuccess(0, jsonObject.toString());
                            } else {
                                // A non-zero code is passed on as the failure code and also picks
                                // the message key. For example, code "242" fails with 242 and the
                                // text of cyisdk_four_server_code_242. A non-numeric code makes
                                // parseInt throw and lands in the catch.
                                callback.onFailed(Integer.parseInt(jo.getString("code")), activity.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    } catch (Exception e) {
                        // Also reached if the listener's own onSuccess throws; in that case the
                        // same listener then receives onFailed as well.
                        LogUtil.e(e);
                        callback.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil.d("GuestHelper getDeviceID post: onFailure");
                    if (bytes != null) {
                        // The HTTP status and the body text go to BaseHelper.onFailed together
                        // with the listener.
                        GuestHelper.this.onFailed(activity, i, new String(bytes), callback);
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
