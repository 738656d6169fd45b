package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;

import org.json.JSONObject;

import stubs.signin.GoogleSignIn;

/**
 * Google 登录、成就、排行榜
 * The provider answers come from the sign-in stand-in stubs.signin.GoogleSignIn (no Google SDK
 * is added).
 */
public class GooglePlusHelper {
    private static GooglePlusHelper instance = new GooglePlusHelper();

    private static final int RC_ACHIEVEMENTS = 9003;
    private static final int RC_LEADERBOARD = 9004;

    private GooglePlusHelper() {
    }

    public static GooglePlusHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlusHelper.class) {
                if (instance == null) {
                    instance = new GooglePlusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the sign-in client for the host. AccountManager calls it once, and again after
     * handleOnDestory.
     */
    public void init(Context context) {
        LogUtil.d("GooglePlusHelper init");
        GoogleSignIn.initialize(context.getApplicationContext());
    }

    /**
     * Signs in and answers the account {"id","name","email"}.
     *
     * @param isOpenDialog true: always through the account chooser; false: the account already
     *                     signed in is used when there is one.
     */
    public void login(Context context, boolean isOpenDialog, RequestListener<String> listener) {
        LogUtil.d("GooglePlusHelper login");
        try {
            GoogleSignIn.Account account = isOpenDialog ? null : GoogleSignIn.signedInAccount();
            if (account == null) {
                account = GoogleSignIn.signIn();
            } else {
                GoogleSignIn.connect();
            }
            JSONObject result = new JSONObject();
            result.put("id", account.id);
            result.put("name", account.name);
            result.put("email", account.email);
            LogUtil.d("GooglePlusHelper login success: " + result.toString());
            listener.onSuccess(0, result.toString());
        } catch (GoogleSignIn.Failure e) {
            LogUtil.d("GooglePlusHelper login failed: " + e.code + " " + e.getMessage());
            listener.onFailed(e.code, e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Signs the player out.
     *
     * @param isNeedCallback true logs that the sign-out is done.
     */
    public void logout(Context context, boolean isNeedCallback) {
        GoogleSignIn.signOut();
        if (isNeedCallback) {
            LogUtil.d("GooglePlusHelper logout done");
        }
    }

    public boolean isSignIn() {
        return GoogleSignIn.isConnected();
    }

    /**
     * The host stops: the games connection is dropped; the signed-in account stays and the next
     * games call reconnects it.
     */
    public void onStop() {
        LogUtil.d("GooglePlusHelper onStop");
        GoogleSignIn.disconnect();
    }

    public void incrementAchievement(Context context, String achievementId, int amount) {
        try {
            connect();
            GoogleSignIn.incrementAchievement(achievementId, amount);
        } catch (GoogleSignIn.Failure e) {
            LogUtil.e("GooglePlusHelper incrementAchievement failed: " + e.getMessage());
        }
    }

    public void unlockAchievement(Context context, String achievementId) {
        try {
            connect();
            GoogleSignIn.unlockAchievement(achievementId);
        } catch (GoogleSignIn.Failure e) {
            LogUtil.e("GooglePlusHelper unlockAchievement failed: " + e.getMessage());
        }
    }

    public void submitScore(Context context, String leaderboardId, Long score) {
        try {
            connect();
            GoogleSignIn.submitScore(leaderboardId, score);
        } catch (GoogleSignIn.Failure e) {
            LogUtil.e("GooglePlusHelper submitScore failed: " + e.getMessage());
        }
    }

    public void showAchievements(Context context) {
        try {
            connect();
            startScreen(context, GoogleSignIn.achievementsIntent(), RC_ACHIEVEMENTS);
        } catch (GoogleSignIn.Failure e) {
            LogUtil.e("GooglePlusHelper showAchievements failed: " + e.getMessage());
        }
    }

    public void showLeaderboard(Context context) {
        try {
            connect();
            startScreen(context, GoogleSignIn.leaderboardIntent(), RC_LEADERBOARD);
        } catch (GoogleSignIn.Failure e) {
            LogUtil.e("GooglePlusHelper showLeaderboard failed: " + e.getMessage());
        }
    }

    /**
     * A games screen that ends with RESULT_RECONNECT_REQUIRED: the player signed out there.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == RC_ACHIEVEMENTS || requestCode == RC_LEADERBOARD)
                && resultCode == GoogleSignIn.RESULT_RECONNECT_REQUIRED) {
            LogUtil.d("GooglePlusHelper signed out from the games screen");
            GoogleSignIn.signOut();
        }
    }

    private void connect() {
        if (!GoogleSignIn.isConnected()) {
            LogUtil.d("GooglePlusHelper reconnect: " + GoogleSignIn.connect());
        }
    }

    /**
     * Starts the screen on the main thread, for a result when the context is an Activity.
     */
    private void startScreen(final Context context, final Intent intent, final int requestCode) {
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }
}
