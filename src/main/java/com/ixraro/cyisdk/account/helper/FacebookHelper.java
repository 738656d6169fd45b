package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import stubs.signin.FacebookSignIn;

/**
 * Facebook 登录、好友、邀请、分享、事件
 * The provider answers come from the sign-in stand-in stubs.signin.FacebookSignIn (no Facebook
 * SDK is added). Every answer reaches the listener on the calling thread.
 */
public class FacebookHelper {
    private static FacebookHelper instance = new FacebookHelper();

    /** The preferences file the Facebook profile is kept in at login (read by the bind BI record). */
    private static final String FB_INFO_SP = "FBINFOSP";

    private FacebookHelper() {
    }

    public static FacebookHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookHelper.class) {
                if (instance == null) {
                    instance = new FacebookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises the Facebook SDK for the host. AccountManager calls it once, and again after
     * onDestory.
     */
    public void init(Context context) {
        LogUtil.d("FacebookHelper init");
        FacebookSignIn.initialize(context.getApplicationContext());
    }

    /**
     * Logs in and answers the profile {"id","name","email"}. The profile's email, gender and age
     * range are kept in the FBINFOSP preferences ("-1" when Facebook gives none).
     *
     * @param isOpenDialog true: always through the login dialog; false: an existing session is
     *                     used as it is.
     */
    public void login(Context context, boolean isOpenDialog, RequestListener<String> listener) {
        LogUtil.d("FacebookHelper login");
        try {
            if (isOpenDialog || FacebookSignIn.currentToken() == null) {
                FacebookSignIn.logIn();
            }
            JSONObject me = FacebookSignIn.me();
            SharedPreferences.Editor editor = context.getSharedPreferences(FB_INFO_SP, Context.MODE_PRIVATE).edit();
            editor.putString("email", me.optString("email", "-1"));
            editor.putString("gender", me.optString("gender", "-1"));
            editor.putString("age_range", me.optString("age_range", "-1"));
            editor.commit();

            JSONObject result = new JSONObject();
            result.put("id", me.optString("id"));
            result.put("name", me.optString("name"));
            result.put("email", me.optString("email"));
            LogUtil.d("FacebookHelper login success: " + result.toString());
            listener.onSuccess(0, result.toString());
        } catch (FacebookSignIn.Failure e) {
            LogUtil.d("FacebookHelper login failed: " + e.code + " " + e.getMessage());
            listener.onFailed(e.code, e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Ends the Facebook session.
     *
     * @param isNeedCallback true logs that the session is ended.
     */
    public void logout(Context context, boolean isNeedCallback) {
        FacebookSignIn.logOut();
        if (isNeedCallback) {
            LogUtil.d("FacebookHelper logout done");
        }
    }

    public boolean isConnected() {
        return FacebookSignIn.currentToken() != null;
    }

    /**
     * The access token of the signed-in session.
     */
    public void getFacebookToken(Context context, RequestListener<String> listener) {
        String token = FacebookSignIn.currentToken();
        if (token == null) {
            listener.onFailed(FacebookSignIn.ERROR_NOT_SIGNED_IN, "Facebook is not logged in");
        } else {
            listener.onSuccess(0, token);
        }
    }

    /**
     * The signed-in player's friends, as a JSON array.
     */
    public void getFriends(Context context, RequestListener<String> listener) {
        try {
            listener.onSuccess(0, FacebookSignIn.friends().toString());
        } catch (FacebookSignIn.Failure e) {
            listener.onFailed(e.code, e.getMessage());
        }
    }

    /**
     * Invites friends who do not play the game (a game request to app non-users).
     */
    public void invite(Context context, Bundle bundle, RequestListener<FacebookInviteEntity> listener) {
        sendRequest(bundle, "app_non_users", listener);
    }

    /**
     * Invites friends who play the game (a game request to app users).
     */
    public void inviteGame(Context context, Bundle bundle, RequestListener<FacebookInviteEntity> listener) {
        sendRequest(bundle, "app_users", listener);
    }

    private void sendRequest(Bundle bundle, String filters, RequestListener<FacebookInviteEntity> listener) {
        try {
            JSONObject result = FacebookSignIn.gameRequest(bundle, filters);
            LogUtil.d("FacebookHelper request result: " + result.toString());
            listener.onSuccess(0, new Gson().fromJson(result.toString(), FacebookInviteEntity.class));
        } catch (FacebookSignIn.Failure e) {
            listener.onFailed(e.code, e.getMessage());
        }
    }

    /**
     * Shares the bundle's content and the image stream (may be null) as the signed-in player.
     * Answers the post id.
     */
    public void share(Context context, Bundle bundle, InputStream in, RequestListener<String> listener) {
        try {
            byte[] image = null;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                image = out.toByteArray();
            }
            String postId = FacebookSignIn.share(bundle, image);
            LogUtil.d("FacebookHelper share post id: " + postId);
            listener.onSuccess(0, postId);
        } catch (FacebookSignIn.Failure e) {
            listener.onFailed(e.code, e.getMessage());
        } catch (IOException e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * The data of the game request the player opened the game from.
     */
    public void getRequestedData(Context context, ISDKCallback<String> callback) {
        String data = FacebookSignIn.requestData();
        if (data == null) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "Facebook: no request data"));
        } else {
            callback.onSuccess(data);
        }
    }

    /**
     * The app-link data the game was woken with.
     */
    public void getWakeupData(Context context, ISDKCallback<String> callback) {
        String data = FacebookSignIn.wakeupData();
        if (data == null) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "Facebook: no wakeup data"));
        } else {
            callback.onSuccess(data);
        }
    }

    /**
     * An app link that reaches the running game: its target becomes the wake-up data.
     */
    public void onNewIntent(Context context, Intent intent) {
        LogUtil.d("FacebookHelper onNewIntent: " + FacebookSignIn.onNewIntent(intent));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookSignIn.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host is destroyed: the SDK lets it go until init runs again.
     */
    public void onDestory() {
        LogUtil.d("FacebookHelper onDestory");
        FacebookSignIn.release();
    }

    /* App events */

    public static void FacebookEvent(Context context, String eventName) {
        FacebookSignIn.logEvent(eventName, null, null);
    }

    public static void FacebookEvent(Context context, String eventName, double val) {
        FacebookSignIn.logEvent(eventName, val, null);
    }

    public static void FacebookEvent(Context context, String eventName, Bundle bundle) {
        FacebookSignIn.logEvent(eventName, null, bundle);
    }

    public static void FacebookEvent(Context context, String eventName, double val, Bundle bundle) {
        FacebookSignIn.logEvent(eventName, val, bundle);
    }
}
