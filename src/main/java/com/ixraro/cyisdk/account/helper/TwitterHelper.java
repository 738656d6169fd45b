package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONObject;

import stubs.signin.TwitterSignIn;

/**
 * Twitter 登录、分享
 * The provider answers come from the sign-in stand-in stubs.signin.TwitterSignIn (no Twitter SDK
 * is added).
 */
public class TwitterHelper {
    private static TwitterHelper instance = new TwitterHelper();

    /**
     * The host's callback of the share in progress, set by AccountManager.twitterShare. The share
     * answers through its listener; the field is cleared when the share ends.
     */
    public static ISDKCallback<String> callback;

    private TwitterHelper() {
    }

    public static TwitterHelper getInstance() {
        if (instance == null) {
            synchronized (TwitterHelper.class) {
                if (instance == null) {
                    instance = new TwitterHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises Twitter for the host. AccountManager calls it once, and again after
     * handleOnDestory.
     */
    public void init(Context context) {
        LogUtil.d("TwitterHelper init");
        TwitterSignIn.initialize(context.getApplicationContext());
    }

    /**
     * Authorises and answers the account {"user_id","user_name","email"}.
     */
    public void login(Context context, RequestListener<String> listener) {
        LogUtil.d("TwitterHelper login");
        try {
            TwitterSignIn.Session session = TwitterSignIn.authorize();
            JSONObject result = new JSONObject();
            result.put("user_id", session.userId);
            result.put("user_name", session.userName);
            result.put("email", TwitterSignIn.requestEmail());
            LogUtil.d("TwitterHelper login success: " + result.toString());
            listener.onSuccess(0, result.toString());
        } catch (TwitterSignIn.Failure e) {
            LogUtil.d("TwitterHelper login failed: " + e.code + " " + e.getMessage());
            listener.onFailed(e.code, e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Ends the Twitter session.
     *
     * @param isNeedCallback true logs that the session is ended.
     */
    public void logout(Context context, boolean isNeedCallback) {
        TwitterSignIn.logOut();
        if (isNeedCallback) {
            LogUtil.d("TwitterHelper logout done");
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        TwitterSignIn.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tweets the message, url and image (imgUri may be null), authorising first when there is no
     * session. Answers the tweet id; a BI finish-share record is written either way.
     */
    public void twitterShareUri(Context context, String msg, String url, Uri imgUri, RequestListener<String> listener) {
        try {
            if (TwitterSignIn.activeSession() == null) {
                TwitterSignIn.authorize();
            }
            String tweetId = TwitterSignIn.tweet(msg, url, imgUri);
            LogUtil.d("TwitterHelper share tweet id: " + tweetId);
            callback = null;
            MBILogManager.printFinishShareLog(context, msg, "twitter", AccountManager.isdk_accountInfo.getCyId());
            listener.onSuccess(0, tweetId);
        } catch (TwitterSignIn.Failure e) {
            LogUtil.d("TwitterHelper share failed: " + e.code + " " + e.getMessage());
            callback = null;
            MBILogManager.printFinishShareLog(context, e.getMessage(), "twitter", AccountManager.isdk_accountInfo.getCyId());
            listener.onFailed(e.code, e.getMessage());
        }
    }
}
