/*
 * Keeps the current account identity (cyid, cysid, login type) in the static isdk_accountInfo and
 * in SharedPreferences, and routes guest login, social login, binding, account switching, sharing,
 * invites and Google game services to the platform helper singletons. Most methods call
 * CheckUtil.checkInit, then call a helper with a RequestListener that turns its (code, result)
 * into ISDKCallback.onSuccess, or wraps code and message in an ISDKException for onError.
 * bindAccount and switchAccount dispatch on CYISDKPlatformType. For Facebook, Google and Twitter
 * they log out first, run the platform login, send the profile to AccountHelper.bind or change,
 * and report the outcome to MBILogManager. Several calls run on new background threads, while
 * email dialogs are posted to the main looper. The host activity must forward lifecycle events and
 * activity results through the handle* methods.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.account.helper.AccountHelper;
import com.ixraro.cyisdk.account.helper.AppleHelper;
import com.ixraro.cyisdk.account.helper.FacebookHelper;
import com.ixraro.cyisdk.account.helper.GooglePlusHelper;
import com.ixraro.cyisdk.account.helper.GuestHelper;
import com.ixraro.cyisdk.account.helper.TwitterHelper;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its instance fields hold per-process flags (isinitMember, isShowingBind,
 * logoType), while the account itself lives in the static isdk_accountInfo so static code can
 * reach it.
 */
public class AccountManager {
    /**
     * 账户登录类型
     */
    public int loginType=0;

    public boolean userAgreementTipHidden = false;

    /**
     * Created eagerly when the class loads and assigned nowhere else but getInstance, so every
     * caller of getInstance receives this same object.
     */
    private static AccountManager instance = new AccountManager();
    /**
     * Current account. setIsdk_accountInfo swaps in a whole new object instead of editing this
     * one. The bind builders read its cyid when a platform login succeeds, and the MBI bind,
     * switch and share logs read it when they report.
     */
    public static ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();
    /**
     * Private so that outside code can only reach the manager through getInstance.
     */
    private AccountManager() { }
    public static AccountManager getInstance() {

        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null)
                    instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * Builds a fresh ISDK_AccountInfo from the three values and makes it current. It then pushes
     * the cyid to the plugins manager and writes all three values to SharedPreferences, so a later
     * getDeviceId with newAccount false can restore them without a network call. The new object is
     * returned so callers such as switchAccountWithApple can echo the stored values back.
     */
    public static ISDK_AccountInfo setIsdk_accountInfo(Context context,String cyId, String cySid,String loginType) {
        ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();
        isdk_accountInfo.setCyId(cyId);
        isdk_accountInfo.setCySid(cySid);
        isdk_accountInfo.setLoginType(loginType);
        // The static reference is replaced before the plugin and preference updates. Any code that
        // reads isdk_accountInfo after this point already sees the new ids.
        AccountManager.isdk_accountInfo = isdk_accountInfo;
        CYISDKPluginsManager.getInstance().updateUserId(isdk_accountInfo.getCyId());
        // These three preference writes are what getDeviceId checks on its cached path and what
        // cleanToken blanks out. Keep the keys in step with both.
        SPUtils.setCYIDSP(context,isdk_accountInfo.getCyId());
        SPUtils.setCYSIDSP(context,isdk_accountInfo.getCySid());
        SPUtils.setCYLoginType(context,isdk_accountInfo.getLoginType());
        LogUtil.d("set accountInfo: "+isdk_accountInfo.toString());
        return isdk_accountInfo;
    }

    /**
     * 获取设备对应的ID（游客）
     *
     * @param context
     * @param isForever true：获取永久不变的id ，false：获取可变的id
     * @param callback
     */
    public void getDeviceId(final Context context,final boolean newAccount, final boolean isForever, final ISDKCallback<String> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The init check runs on the worker thread, so anything it throws surfaces there
                // and not in the caller.
                CheckUtil.checkInit(context);
                // newAccount true skips the cache entirely, so a new guest account is always
                // requested from GuestHelper even when ids are already stored.
                if(!newAccount) {
                    LogUtil.d("AccountManager getDeviceId, newAccount=false");
                    // Both ids must be non-empty. After cleanToken has blanked them, this test
                    // fails and the remote path is taken.
                    if(!StringUtils.isEmpty(SPUtils.getCYIDSP(context))&&!StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
                        // Restoring through setIsdk_accountInfo both makes the cached account
                        // current in memory and notifies the plugins manager of the cyid, as a
                        // fresh login would.
                        setIsdk_accountInfo(context,SPUtils.getCYIDSP(context),SPUtils.getCYSIDSP(context),SPUtils.getCYLoginType(context));
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cyid",SPUtils.getCYIDSP(context));
                            json.put("cysid",SPUtils.getCYSIDSP(context));
                            json.put("loginType",SPUtils.getCYLoginType(context));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.d("AccountManager getDeviceId from Local");
                        callback.onSuccess(json.toString());
                        // Ends the worker here so that the cached path never also calls
                        // GuestHelper or reports a second result.
                        return;
                        }
                }
                LogUtil.d("AccountManager getDeviceId: Start");
                // On the remote path the helper's result string is passed through unchanged. This
                // method does not itself call setIsdk_accountInfo with it.
                GuestHelper.getInstance().getDeviceID(context, AppInfoUtil.getChannelID(), newAccount, isForever, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        LogUtil.d("DeviceID:" + result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
                // Logged as soon as getDeviceID returns, which is not necessarily after its
                // listener has fired.
                LogUtil.d("AccountManager getDeviceId:End");
            }
        }).start();
    }

    /**
     * One-shot guard for initAccountMember. handleOnDestory clears it, so the next
     * initAccountMember initialises the Facebook, Google and Twitter helpers again.
     */
    private boolean isinitMember = false;

    /**
     * Initialises the three social helpers once per guard cycle. Repeat calls only log and re-run
     * the init check.
     */
    public void initAccountMember(final Context context){
        Log.d("CYISDK", "account start >>>");
        CheckUtil.checkInit(context);
        if(!isinitMember){
            // The flag is set before the helpers run. If one of them throws, later calls still
            // skip initialisation until handleOnDestory resets the flag.
            isinitMember = true;
            FacebookHelper.getInstance().init(context);
            GooglePlusHelper.getInstance().init(context);
            TwitterHelper.getInstance().init(context);
        }
    }

    /**
     * 获取Facebook的Token
     *
     * @param context
     * @param callback
     */
    public void getFacebookToken(final Context context, final ISDKCallback<String> callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager getFacebookToken:Start");
                FacebookHelper.getInstance().getFacebookToken(context, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        LogUtil.d("AccountManager getFacebookToken:success");
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtil.d("AccountManager getFacebookToken:failed");
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
                LogUtil.d("AccountManager getFacebookToken:End");
            }
        }).start();
    }

    /**
     * 登录Google+
     *
     * @param context
     * @param callback
     */
    public void loginWithGooglePlus(final Context context, boolean isOpenDialog, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithGooglePlus: Start");
        GooglePlusHelper.getInstance().login(context, isOpenDialog, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                ISDKException e = new ISDKException(code, msg);
                callback.onError(e);
            }
        });
        LogUtil.d("AccountManager loginWithGooglePlus:End");
    }

    /**
     * 登录Twitter
     *
     * @param context
     * @param callback
     */
    public void loginWithTwitter(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithTwitter");
        TwitterHelper.getInstance().login(context, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /* Facebook邀请好友 */

    /**
     * facebook邀请(非游戏内好友)
     *
     * @param context
     * @param bundle
     * @param callback
     */
    public void inviteWithFacebook(final Context context, final Bundle bundle,
                                   final ISDKCallback<FacebookInviteEntity> callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager inviteWithFacebook:Start");
                FacebookHelper.getInstance().invite(context, bundle, new RequestListener<FacebookInviteEntity>() {

                    @Override
                    public void onSuccess(int code, FacebookInviteEntity result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
                LogUtil.d("AccountManager inviteWithFacebook:End");
            }
        }).start();

    }

    /**
     * Facebook邀请（游戏内好友）
     *
     * @param context
     * @param bundle
     * @param callback
     */
    public void inviteGameWithFacebook(final Context context, final Bundle bundle,
                                       final ISDKCallback<FacebookInviteEntity> callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager inviteGameWithFacebook:Start");
                FacebookHelper.getInstance().inviteGame(context, bundle,
                        new RequestListener<FacebookInviteEntity>() {

                            @Override
                            public void onSuccess(int code, FacebookInviteEntity result) {
                                callback.onSuccess(result);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ISDKException e = new ISDKException(code, msg);
                                callback.onError(e);
                            }
                        });
                LogUtil.d("AccountManager inviteGameWithFacebook:End");
            }
        }).start();

    }

    /*--------------------------------------------------------*/

    /**
     * Facebook分享
     *
     * @param context
     * @param bundle
     * @param in
     * @param callback
     */
    public void shareWithFacebook(final Context context, final Bundle bundle, final InputStream in,
                                  final ISDKCallback<String> callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager shareWithFacebook:Start");
                FacebookHelper.getInstance().share(context, bundle, in, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
                LogUtil.d("AccountManager shareWithFacebook:End");
            }
        }).start();

    }

    /**
     * Only the Facebook helper takes part in new-intent handling.
     */
    public void handleOnNewIntent(Context context, Intent intent) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager handleOnNewIntent");
        FacebookHelper.getInstance().onNewIntent(context, intent);
    }

    /**
     * Only logs and, unlike the other lifecycle hooks, does not run the init check.
     */
    public void handleOnResume(Context context) {
        LogUtil.d("AccountManager onResume");

    }

    public void handleOnPause(Context context) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager onPause");
    }

    /**
     * Only the Google helper needs the stop event.
     */
    public void handleOnStop(Context context) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager onStop");
        GooglePlusHelper.getInstance().onStop();
    }

    /**
     * Resets both guard flags so a recreated activity can show the email bind dialog again and
     * re-initialise the helpers, then lets FacebookHelper release its state.
     */
    public void handleOnDestory(Context context) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager onDestory");
        isShowingBind = false;
        isinitMember=false;
        FacebookHelper.getInstance().onDestory();
    }

    /**
     * Every activity result goes to all four helpers whatever its requestCode. Telling results
     * apart is left to each helper, so a new platform needs its own line here.
     */
    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        CheckUtil.checkInit(context);
        FacebookHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        GooglePlusHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        TwitterHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        AppleHelper.getInstance().handleActivityResutl(requestCode,resultCode,data);
    }

    /**
     * 以facebook绑定当前的设备账号
     *
     * @param context
     * @param callback
     */
    private void bindWithFacebook(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bind: Start");
        FacebookHelper.getInstance().login(context,true, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                LogUtil.d("facebook login result: " + result.toString());
                Gson gson = new Gson();
                // The login result is expected to be FacebookAccountEntity JSON. Its id, name and
                // email become the openid, loginname and openemail fields.
                FacebookAccountEntity fbaccountEntity = gson.fromJson(result,
                        new TypeToken<FacebookAccountEntity>(){}.getType());
                Bundle bundle = new Bundle();
                // The cyid is read when the login succeeds, so the binding attaches to whichever
                // account is current at that moment.
                bundle.putString("cyid", AccountManager.isdk_accountInfo.getCyId());
                bundle.putString("openid", fbaccountEntity.getId());
                bundle.putString("type", "5");
                bundle.putString("loginname", fbaccountEntity.getName());
                bundle.putString("openemail", fbaccountEntity.getEmail());

                AccountHelper.getInstance().bind(context, bundle, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });

            }

            @Override
            public void onFailed(int code, String msg) {
                ISDKException e = new ISDKException(code, msg);
                callback.onError(e);
            }
        });
        LogUtil.d("AccountManager bind:End");
    }

    /**
     * 以GooglePlus绑定当前的设备账号
     *
     * @param context
     * @param callback
     */
    private void bindWithGooglePlus(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithGooglePlus: Start");
        loginWithGooglePlus(context, true, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("AccountManager bindWithGooglePlus: Start"
                        + result);
                Gson gson = new Gson();
                GooglePlusAccountEntity accountEntity = gson.fromJson(result,
                        new TypeToken<GooglePlusAccountEntity>(){}.getType());
                Bundle bundle = new Bundle();
                bundle.putString("cyid", AccountManager.isdk_accountInfo.getCyId());
                bundle.putString("openid", accountEntity.getId());
                bundle.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
                bundle.putString("type", "6");
                bundle.putString("loginname", accountEntity.getName());
                bundle.putString("openemail", accountEntity.getEmail());

            AccountHelper.getInstance().bind(context, bundle, new RequestListener<String>() {

                @Override
                public void onSuccess(int code, String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int code, String msg) {
                    ISDKException e = new ISDKException(code, msg);
                    callback.onError(e);
                }
            });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
        // Logged right after the login call returns, not after the bind finishes.
        LogUtil.d("AccountManager bind: End");
    }

    /**
     * 以Twitter绑定当前的设备账号
     *
     * @param context
     * @param callback
     */
    private void bindWithTwitter(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithTwitter");
        loginWithTwitter(context, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("twitter login result: " + result.toString());
                Gson gson = new Gson();
                LogUtil.d("twitter login result: " + result.toString());
                TwitterAccountEntity twitterAccount = gson.fromJson(result,
                        new TypeToken<TwitterAccountEntity>(){}.getType());
                Bundle bundle = new Bundle();
                bundle.putString("cyid", AccountManager.isdk_accountInfo.getCyId());
                bundle.putString("openid", twitterAccount.getUser_id());
                bundle.putString("platform", PlatformConstants.PLATFORM_TWITTER);
                bundle.putString("type", "11");
                bundle.putString("loginname", twitterAccount.getUser_name());
                bundle.putString("openemail", twitterAccount.getEmail());

                AccountHelper.getInstance().bind(context, bundle, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 以Apple绑定当前的设备账号
     * @param context
     * @param callback
     */
    private void bindWithApple(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithApple");
        AppleHelper.getInstance().bind(context,new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    // Keeps the cyid and cysid already stored in preferences and only records
                    // "apple" as the login type. This happens before the result keys are read, so
                    // it applies even when the reshaping below then fails.
                    setIsdk_accountInfo(context,SPUtils.getCYIDSP(context),SPUtils.getCYSIDSP(context),"apple");
                    JSONObject jsonResult = new JSONObject();
                    // optString turns a missing openId into an empty string, but getString throws
                    // when nick is absent, and that case is reported through onError.
                    jsonResult.put("oid", json.optString("openId"));
                    jsonResult.put("name", json.getString("nick"));
                    LogUtil.d("onSuccess:result:" +jsonResult.toString());
                    callback.onSuccess(jsonResult.toString());
                }catch (Exception e){
                    LogUtil.d(e.getMessage());
                    ISDKException exception = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    callback.onError(exception);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * 登出Google+
     * @param context
     * @param isNeedCallback
     */
    public void logoutWithGooglePlus(Context context,boolean isNeedCallback) {
       CheckUtil.checkInit(context);
       LogUtil.d("AccountManager logoutWithGooglePlus: Start");
       GooglePlusHelper.getInstance().logout(context,isNeedCallback);
       LogUtil.d("AccountManager logoutWithGooglePlus: End");
   }

   /**
     * switch a new account with google plus
     * @param context
     * @param callback
     */
    private void switchAccountWithGooglePlus(final Context context, final ISDKCallback<String> callback){
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager switchAccount: Start");
       loginWithGooglePlus(context, false, new ISDKCallback<String>() {
           
           @Override
           public void onSuccess(String result) {
               Gson gson = new Gson();
               GooglePlusAccountEntity googlePlusAccountEntity= gson.fromJson(result, new TypeToken<GooglePlusAccountEntity>(){}.getType());
               Bundle bundle = new Bundle();
                bundle.putString("type", "6");
                bundle.putString("loginname", googlePlusAccountEntity.getName());
                bundle.putString("openid", googlePlusAccountEntity.getId());
                bundle.putString("loginType", "google");

                AccountHelper.getInstance().change(context, bundle, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });

            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
        LogUtil.d("AccountManager switchAccount:End");
    }
    
    /**
     * switch a new account with twitter
     * @param context
     * @param callback
     */
    public void switchAccountWithTwitter(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager switchAccountWithTwitter");
        loginWithTwitter(context,new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TwitterAccountEntity twitterAccount = gson.fromJson(result,
                        new TypeToken<TwitterAccountEntity>(){}.getType());
                Bundle bundle = new Bundle();
                bundle.putString("type", "11");
                bundle.putString("loginname", twitterAccount.getUser_name());
                bundle.putString("openid", twitterAccount.getUser_id());
                bundle.putString("loginType", "twitter");

                AccountHelper.getInstance().change(context, bundle, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }
    
    /**
     * switch a new account with apple
     */
    public void switchAccountWithApple(final Context context, final ISDKCallback<String> callback){
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager switchAccountWithApple");
        AppleHelper.getInstance().login(context,new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {

                try {
                    JSONObject json = new JSONObject(result);
                   ISDK_AccountInfo isdk_acc =setIsdk_accountInfo(context,json.getString("cyid"),json.getString("cysid"),"apple");
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("cyid", isdk_acc.getCyId());
                    jsonResult.put("cysid", isdk_acc.getCySid());
                    jsonResult.put("loginType", isdk_acc.getLoginType());
                    LogUtil.d("onSuccess:result:" +jsonResult.toString());
                    callback.onSuccess(jsonResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ISDKException exception = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    callback.onError(exception);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg ));
            }

        });
    }
    
    

    
    /**
     * Facebook version of the switch flow: login with true, parse FacebookAccountEntity, then
     * AccountHelper.change with loginType "facebook". The raw change reply goes to the callback.
     */
    private void  switchAccountWithFacebook(final Context context, final ISDKCallback<String> callback){
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager switchAccountWithFacebook: Start");
        FacebookHelper.getInstance().login(context,true, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                Gson gson = new Gson();
                FacebookAccountEntity fbaccountEntity = gson.fromJson(result,
                        new TypeToken<FacebookAccountEntity>(){}.getType());
                Bundle bundle = new Bundle();
                bundle.putString("type", "5");
                bundle.putString("loginname", fbaccountEntity.getName());
                bundle.putString("openid", fbaccountEntity.getId());
                bundle.putString("loginType", "facebook");

                AccountHelper.getInstance().change(context, bundle, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });

            }

            @Override
            public void onFailed(int code, String msg) {
                ISDKException e = new ISDKException(code, msg);
                callback.onError(e);
            }
        });
        LogUtil.d("AccountManager switchAccountWithFacebook:End");
    }

    /**
     * 是否已连接facebook
     *
     * @return
     */
    public boolean isFacebookConnected() {
        return FacebookHelper.getInstance().isConnected();
    }

    /**
     * 获取Facebook好友
     *
     * @param context
     * @param callback
     */
    public void getFacebookFriends(final Context context, final ISDKCallback<String> callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
            }
        }).start();

    }

    /**
     * facebook登录并获取好友信息
     *
     * @param context
     * @param callback
     */
    public void getFriendsWithFacebookLogin(final Context context, final ISDKCallback<String> callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                FacebookHelper.getInstance().logout(context, false);
                FacebookHelper.getInstance().login(context, true, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {

                            @Override
                            public void onSuccess(int code, String result) {
                                callback.onSuccess(result);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ISDKException e = new ISDKException(code, msg);
                                callback.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
            }
        }).start();

    }

    /**
     * 获取邀请好友（邀请好友）
     *
     * @param context
     * @param callback
     */
    public void getInvitedFriends(final Context context, final Bundle bundle, final ISDKCallback callback) {
        if (!StringUtils.isEmpty(bundle.getString("open_oid"))) {
            if (FacebookHelper.getInstance().isConnected()) {
                getFacebookFriends(context, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                    }
                });
            } else {
                // The init check runs only on the not-connected branch, just before a login is
                // started.
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager getInvitedFriends: start");

                FacebookHelper.getInstance().login(context, true, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        getFacebookFriends(context, new ISDKCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                callback.onSuccess(result);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                callback.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ISDKException e = new ISDKException(code, msg);
                        callback.onError(e);
                    }
                });
            }
        }
    }

    /**
     * 获取邀请Detail信息
     *
     * @param context
     * @param callback
     */
    public void getInvitedData(final Context context, final ISDKCallback<String> callback) {
        FacebookHelper.getInstance().getRequestedData(context, callback);
    }

    /**
     * 获取唤醒Detail信息
     *
     * @param context
     * @param callback
     */
    public void getWakeupData(final Context context, final ISDKCallback<String> callback) {
        FacebookHelper.getInstance().getWakeupData(context, callback);
    }

    /**
     * 获取协议
     *
     * @param context
     * @param pagename
     * @param callback
     */
    public void getXieyi(final Context context, final String pagename
            , final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager getXieyi");
        AccountHelper.getInstance().getXieyi(context, pagename, new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * 获取绑定状态
     *
     * @param context
     * @param callback
     */
    public void getBindInfo(final Context context, final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager getBindInfo");
        AccountHelper.getInstance().getBindInfo(context, new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }



    /**
     * email绑定
     * @param context
     * @param emailData
     * @param callback
     */
    public void emailBind(final Context context, final JSONObject emailData, final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailBind");
        AccountHelper.getInstance().emailBind(context, emailData, new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * email绑定并注册
     * @param context
     * @param emailData
     * @param callback
     */
    public void emailRegAndBind(final Context context, final JSONObject emailData, final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailRegAndBind");
        AccountHelper.getInstance().emailRegAndBind(context, emailData, new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * email 验证码获取
     * @param context
     * @param emailData
     * @param callback
     */
    public void emailCodeSend(final Context context, final JSONObject emailData, final NewAccountCallback callback) {
        LogUtil.d("AccountManager emailCodeSend");
        AccountHelper.getInstance().emailCodeSend(context, emailData, new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(code,result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * email 登录
     * @param context
     * @param emailData
     * @param callback
     */
    public void emailSwitch(final Context context, final JSONObject emailData , final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailSwitch");
        AccountHelper.getInstance().emailSwitch(context, emailData , new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * 设置email 密码
     * @param context
     * @param emailData
     * @param callback
     */
    public void setPassWordEmail(final Context context, final JSONObject emailData , final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager setPassWordEmail");
        AccountHelper.getInstance().setPassWordEmail(context, emailData , new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * 未登录状态下登录email 历史账号
     * @param context
     * @param emailData
     * @param callback
     */
    public void emailSwitchWithOutLogin(final Context context, final String emailData , final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailSwitchWithOutLogin");
        AccountHelper.getInstance().emailSwitchWithOutLogin(context, emailData , new RequestListener() {
            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }




    /**
     * 获取CYSID
     * @param context
     * @param NewAccount  true:新账号  false :老账号
     * @param isForever
     * @param callback
     */
    public void getCYSID(final Context context, final boolean NewAccount , final boolean isForever, final ISDKCallback<String> callback) {
        LogUtil.d(" AccountManager getCYSID newAccount: " + NewAccount +" , isForever: " + isForever);
        getDeviceId(context, NewAccount, isForever, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(" AccountManager getCYSID success.");
                callback.onSuccess(result);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 账户中心
     *
     * @param context
     * @param callback
     */
    public void accountCenter(final Context context , final ISDKCallback<String> callback) {
        LogUtil.d(" AccountManager accountCenter ");

    }


    /**
     * Guards against stacking email bind dialogs. It is only set inside the runnable posted to the
     * main looper, and is cleared by the dialog's callback or by handleOnDestory.
     */
    private boolean isShowingBind = false;
    /**
     * 邮箱绑定
     *
     * @param context
     */
    private void bindEmail(final Context context, final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager bindEmail ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(isShowingBind){
                    LogUtil.e("email bind view is showing");
                    return;
                }
                // Set before the dialog is built so that a second queued runnable sees it. The
                // dialog's own callback clears it again on success or error.
                isShowingBind = true;

                new EmailLoginDialog(context,AccountDialogType.BIND_NONE,
                        AccountDialogType.BIND_EMAIL_LOGIN, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        isShowingBind = false;
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        isShowingBind = false;
                        callback.onError(e);
                    }
                });
            }
        });
    }

    /**
     * 与邮箱历史账号切换
     *
     * @param context
     */
    private void switchAccountWithEmail(final Context context, final ISDKCallback<String> callback) {
        LogUtil.d(" AccountManager switchAccountWithEmail ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new EmailSwitchHistoryDialog(context, AccountDialogType.SIWTCH_EMAIL_NONE,
                        AccountDialogType.SWITCH_EMAIL_HISTORY_DIALOG, callback);
            }
        });
    }

    /**
     * 清除CYID和CYSID
     * @param context
     */
    public void cleanToken(Context context){
        SPUtils.setCYIDSP(context,"");
        SPUtils.setCYSIDSP(context,"");
    }

    /**
     * 判断是否已连接到googleplus
     * @return
     */
    public boolean isGooglePlusConnected() {
        return GooglePlusHelper.getInstance().isSignIn();
    }

    /**
     * 提交GooglePlusAchievement的增量
     * @param context
     * @param achievementId
     * @param amount
     */
    public void incrementAchievement(final Context context, final String achievementId, final int amount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager incrementAchievement:Start");
                GooglePlusHelper.getInstance().incrementAchievement(context, achievementId, amount);
                LogUtil.d("AccountManager incrementAchievement:End");
            }
        }).start();
    }

    /**
     * 解锁GooglePlusAchievement
     * @param context
     * @param achievementId
     */
    public void unlockAchievement(final Context context, final String achievementId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager unlockAchievement:Start");
                GooglePlusHelper.getInstance().unlockAchievement(context, achievementId);
                LogUtil.d("AccountManager unlockAchievement:End");
            }
        }).start();
    }

    /**
     * 提交GooglePlusAchievement的积分
     * @param context
     * @param leaderboardId
     * @param score
     */
    public void submitScore(final Context context, final String leaderboardId, final Long score) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager submitScore:Start");
                GooglePlusHelper.getInstance().submitScore(context, leaderboardId,score);
                LogUtil.d("AccountManager submitScore:End");
            }
        }).start();
    }

    /**
     * 查看GooglePlusAchievement的成绩
     * @param context
     */
    public void showAchievements(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager showAchievements:Start");
                GooglePlusHelper.getInstance().showAchievements(context);
                LogUtil.d("AccountManager showAchievements:End");
            }
        }).start();
    }

    /**
     * 查看GooglePlusAchievement的排行榜
     * @param context
     */
    public void showLeaderboard(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager showLeaderboard:Start");
                GooglePlusHelper.getInstance().showLeaderboard(context);
                LogUtil.d("AccountManager showLeaderboard:End");
            }
        }).start();
    }

    public enum LogoType {
        GameBox,
        GameNuts,
        Cyou
    };

    /**
     * Defaults to GameNuts until setLogoType changes it.
     */
    public LogoType logoType = LogoType.GameNuts;

    public void setLogoType(LogoType type) {
        logoType = type;
    }

    /**
     * Four overloads forward to the static FacebookHelper.FacebookEvent with or without a value
     * and parameter bundle. None of them runs the init check.
     */
    public void facebookEvent(Context context, String eventName) {
        FacebookHelper.FacebookEvent(context, eventName);
    }

    public void facebookEvent(Context context, String eventName, double val) {
        FacebookHelper.FacebookEvent(context, eventName, val);
    }

    public void facebookEvent(Context context, String eventName, Bundle bundle) {
        FacebookHelper.FacebookEvent(context, eventName,bundle);
    }

    public void facebookEvent(Context context, String eventName, double val,Bundle bundle) {
        FacebookHelper.FacebookEvent(context, eventName,val, bundle);
    }

    /**
     * Turns an optional file path into an image Uri for twitterShare. A null path shares with no
     * image. A missing file is only logged, and its Uri is still passed on. An exception thrown
     * synchronously here is reported to MBI as a finished share and returned to the callback as
     * code 90001.
     */
    public void twitterSharePath(final Context context, final String msg, final String url, final String path, final ISDKCallback<String> callback) {
        try {
            if (path == null) {
                twitterShare(context, msg, url, null, callback);
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    LogUtil.d("TwitterShare:The file from this path:" + path + ", is not exists!");
                }
                twitterShare(context, msg, url, Uri.fromFile(file), callback);
            }
        } catch (Exception e) {
            MBILogManager.printFinishShareLog(context ,"Twitter share Exception" , "twitter" , isdk_accountInfo.getCyId());
            // Unlike twitterShare, this path calls callback without a null check.
            callback.onError(new ISDKException(90001 , "Twitter share Exception:" + e.getMessage()));
        }
    }

    /**
     * Logs the share attempt to MBI with the current cyid before anything else. A null callback is
     * allowed and only logged; both listener branches check for it.
     */
    public void twitterShare(final Context context , final String msg , final String url , final Uri imgUri , final ISDKCallback<String> callback) {
        MBILogManager.printShareLog(context ,msg , "twitter" , isdk_accountInfo.getCyId());
        if (callback == null) {
            LogUtil.d("TwitterShare callback is null.");
        }
        // The callback is also stored in the static TwitterHelper.callback field, replacing any
        // earlier one, so the last share started owns that slot.
        TwitterHelper.callback = callback;
        TwitterHelper.getInstance().twitterShareUri(context, msg, url, imgUri, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ISDKException e = new ISDKException(code, msg);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 绑定
     *
     * @param context
     */
    public void bindAccount(final Context context, CYISDKPlatformType platformType, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        switch (platformType){
            case PLATFORM_TYPE_EMAIL:
                bindEmail(context, callback);
                break;
            case PLATFORM_TYPE_FACEBOOK:
                FacebookHelper.getInstance().logout(context, false);
                bindWithFacebook(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply's "oid" and "name" only feed the MBI log. If they are missing,
                        // the JSONException is logged, and the bind is still marked and reported
                        // as a success.
                        try {
                            JSONObject json = new JSONObject(result);
                            // Facebook alone adds email, gender and age_range from the FBINFOSP
                            // preference file to the bind record. The other platforms send "-1"
                            // for these.
                            MBILogManager.printBindLog(context, "facebook", isdk_accountInfo.getCyId() , "1"
                                    , json.getString("oid") , json.getString("name")
                                    ,SPUtils.getSPInfoByName(context, "FBINFOSP" , "email")
                                    ,SPUtils.getSPInfoByName(context, "FBINFOSP" , "gender")
                                    ,SPUtils.getSPInfoByName(context, "FBINFOSP" , "age_range"));
                        } catch (JSONException e) {
                            LogUtil.e(e.getMessage());
                        }
                        // The bound flag is written only on success and before the caller is told,
                        // so code run from the callback already sees it set.
                        SPUtils.setIsBindSP(context,true);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        MBILogManager.printBindLog(context, "facebook",  isdk_accountInfo.getCyId() , "0"
                                , "-1" , "-1"
                                ,"-1"
                                ,"-1"
                                ,"-1");
                        callback.onError(e);
                    }
                });
                break;
            case PLATFORM_TYPE_GOOGLE:
                GooglePlusHelper.getInstance().logout(context, false);
                bindWithGooglePlus(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            MBILogManager.printBindLog(context, "googleplus", isdk_accountInfo.getCyId()
                                    , "1", json.getString("oid"), json.getString("name") , "-1" , "-1" , "-1");
                        } catch (JSONException e) {
                            LogUtil.e(e.getMessage());
                        }
                        SPUtils.setIsBindSP(context,true);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        MBILogManager.printBindLog(context, "googleplus", isdk_accountInfo.getCyId()
                                , "0", "-1", "-1" , "-1" , "-1" , "-1");
                        callback.onError(e);
                    }
                });
                break;
            case PLATFORM_TYPE_TWITTER:
                TwitterHelper.getInstance().logout(context, false);
                bindWithTwitter(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            LogUtil.d("bind twitter result"+json.toString());
                            MBILogManager.printBindLog(context, "twitter", isdk_accountInfo.getCyId()
                                    , "1", json.getString("oid"), json.getString("name"),"-1" , "-1" , "-1");
                        } catch (JSONException e) {
                            LogUtil.e(e.getMessage());
                        }
                        SPUtils.setIsBindSP(context,true);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        MBILogManager.printBindLog(context, "twitter", isdk_accountInfo.getCyId()
                                , "0", "-1", "-1" , "-1" , "-1" , "-1");
                        callback.onError(e);
                    }
                });
                break;
            case PLATFORM_TYPE_APPLE:
                 // No logout step for Apple. bindWithApple already shapes the reply into the oid
                 // and name keys parsed below.
                 bindWithApple(context,new ISDKCallback<String>() {
                     @Override
                     public void onSuccess(String result) {
                         try {
                             JSONObject json = new JSONObject(result);
                             LogUtil.d("bind apple result"+json.toString());
                             MBILogManager.printBindLog(context, "apple", isdk_accountInfo.getCyId()
                                     , "1", json.getString("oid"), json.getString("name"),"-1" , "-1" , "-1");
                         } catch (JSONException e) {
                             LogUtil.e(e.getMessage());
                         }
                         SPUtils.setIsBindSP(context,true);
                         callback.onSuccess(result);
                     }
                     @Override
                     public void onError(ISDKException e) {
                         MBILogManager.printBindLog(context, "apple", isdk_accountInfo.getCyId()
                                 , "0", "-1", "-1" , "-1" , "-1" , "-1");
                         callback.onError(e);
                     }
                 });
                break;
            default:
                // Any platform type without a case here, including ones added to
                // CYISDKPlatformType later, ends in ERR_CD_UNKNOWN.
                LogUtil.e("bind error: bind an unsupported platformType");
                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "bind error: bind an unsupported platformType"));
                break;
                
        }
        
    }

    /**
     * 切换账号
     *
     * @param context
     * @param platformType
     * @param callback
     */
    public void switchAccount(final Context context, CYISDKPlatformType platformType, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        switch (platformType){
            case PLATFORM_TYPE_EMAIL:
                switchAccountWithEmail(context,callback);
                break;
            case PLATFORM_TYPE_FACEBOOK:
                // Logging out first makes the following Facebook login ask for an account instead
                // of reusing the current session.
                FacebookHelper.getInstance().logout(context, false);
                switchAccountWithFacebook(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                        MBILogManager.printSwitchLog(context, "facebook", isdk_accountInfo.getCyId() , "1");
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                        MBILogManager.printSwitchLog(context, "facebook", isdk_accountInfo.getCyId() , "0");
                    }
                });
                break;
            case PLATFORM_TYPE_GOOGLE:
                GooglePlusHelper.getInstance().logout(context, false);
                switchAccountWithGooglePlus(context,new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                        MBILogManager.printSwitchLog(context, "googleplus", isdk_accountInfo.getCyId() , "1");
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                        MBILogManager.printSwitchLog(context, "googleplus", isdk_accountInfo.getCyId() , "0");
                    }
                });
                break;
            case PLATFORM_TYPE_TWITTER:
                TwitterHelper.getInstance().logout(context, false);
                switchAccountWithTwitter(context,new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                        MBILogManager.printSwitchLog(context, "twitter", isdk_accountInfo.getCyId() , "1");
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                        MBILogManager.printSwitchLog(context, "twitter", isdk_accountInfo.getCyId() , "0");
                    }
                });
                break;
            case PLATFORM_TYPE_APPLE:
                // Apple needs no logout. Its success path has already run setIsdk_accountInfo, so
                // the switch log records the new cyid.
                switchAccountWithApple(context,new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                        MBILogManager.printSwitchLog(context, "apple", isdk_accountInfo.getCyId() , "1");
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                        MBILogManager.printSwitchLog(context, "apple", isdk_accountInfo.getCyId() , "0");
                    }
                });
                break;
            default:
                // Unsupported types are rejected with ERR_CD_UNKNOWN, as in bindAccount.
                LogUtil.e("switch error: switch to an unsupported platformType");
                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "switch error: switch to an unsupported platformType"));
                break;
        }

    }

}
