/*
 * Drives SDK startup. init loads configuration through AppInfoUtil and ResourcesUtil and keeps the
 * context for permission checks and toasts. The public initUpdate then fetches update and privacy
 * data. If the stored consent matches the server's privacy version, or there is no privacy config,
 * it may show an update dialog and goes straight on to device-id setup; otherwise the privacy
 * dialog must be accepted first. The callback gets SUCCESS once SystemUtils reports a device id,
 * or an error code and message from the step that failed.
 */
package com.ixraro.cyisdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.PrivacyConfigInfo;
import com.ixraro.cyisdk.core.config.UpdateInfo;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.ui.DisAgreeDialog;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;

public class InitUtil {

    /**
     * Set only by init, and only when the release type read from AppInfoUtil is zero or more.
     */
    private static boolean initFinished;
    /**
     * Shared by checkPermission and showToast; null until init runs.
     */
    private static Context initContext;
    static Param param;

    /**
     * 初始化状态
     */
    public static boolean isInitFinished() {
        return initFinished;
    }

    /**
     * 初始化，读取平台配置与资源
     */
    public static synchronized void init(final Context context) {
        // AppInfoUtil goes first because the release-type check below reads its result;
        // ResourcesUtil must be ready before the update dialog looks up its string IDs.
        AppInfoUtil.init(context);
        ResourcesUtil.init(context);
        initContext = context;
        if (AppInfoUtil.getReleaseType() >= 0) {

            initFinished = true;
        }
        LogUtil.d("InitUtil init:Init Finished");
    }

    /**
     * Returns true as soon as one permission is not granted; for example, {A, B} with only B
     * denied gives true. An empty array, or all permissions granted, gives false.
     */
    public static boolean checkPermissions(String[] permissions) {
        LogUtil.d("checkPermissions");
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                Log.d("ISDKPermission : ", "premission denied: " + permission);
                return true;
            }
        }
        return false;
    }

    /**
     * Answers true, meaning granted, both for a granted permission and when init has not yet
     * stored a context.
     */
    public static boolean checkPermission(String permission) {
        if (initContext != null) {
            if (ContextCompat.checkSelfPermission(initContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
        Log.d("ISDKPermission : ", "check permission context is null");
        return true;
    }

    public static void showToast(String t) {

        // Uses the context saved by init; before init that context is null.
        Toast.makeText(initContext, t, Toast.LENGTH_LONG).show();
    }

    private static void requestPermissions(Context context) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
    }

    public static void initUpdate(final Context context, final CYISDKCallback<String> callback) {
        final UpdateInfoManager infoManager = UpdateInfoManager.getInstance();
        // The update info arrives asynchronously; on error the callback gets that error and
        // device-id setup never runs.
        infoManager.requestUpdateInfo(context, new ISDKCallback<UpdateInfoManager>() {
            @Override
            public void onSuccess(UpdateInfoManager infoManager) {
                initSdk(context,infoManager,callback);
            }

            @Override
            public void onError(ISDKException e) {
                callback.handleResult(e.getErrCode(),e.getMessage());
            }
        });
    }

    private static void initSdk(final Context context, final UpdateInfoManager infoManager, final CYISDKCallback<String> callback){
        PrivacyConfigInfo config = infoManager.getPrivacyConfigInfo();
        String localPrivacyVersion = SPUtils.getPrivacyVersion(context);
        boolean localPrivacyStatus = SPUtils.getPrivacyStatus(context);

        LogUtil.d("localPrivacyVersion = " + localPrivacyVersion + ", localPrivacyStatus = " + localPrivacyStatus);

        // Consent counts only if it was accepted and the stored version is non-empty and equal to
        // the server's; for example, a stored "2" against a server "2" skips the dialog, while a
        // server "3" shows it again.
        boolean privacyStatus = (config == null || (localPrivacyStatus && !TextUtils.isEmpty(localPrivacyVersion) && config.getPrivacyVersion().equals(localPrivacyVersion)));
        if (privacyStatus) {
            // The update dialog is only posted, so device-id setup starts without waiting for the
            // user to answer it.
            initUpdate(context, infoManager.getUpdateInfo());
            initDeviceId(context, callback);
        } else {
            initPrivacy(context, callback, infoManager.getPrivacyConfigInfo(), infoManager.getUpdateInfo());
        }
    }

    private static void initPrivacy(final Context context, final CYISDKCallback<String> callback, final PrivacyConfigInfo privInfo, final UpdateInfo updateInfo) {
        // The dialog is built inside a Runnable handed to QueueWorkUtil.runInUI rather than on the
        // calling thread.
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                // An exception while building the dialog is logged and answered as an unknown error.
                try {
                    PrivacyDialog.showDialog(context)
                            .setTitle(privInfo.getPrivacyTitle())
                            .setPriacyUrl(privInfo.getPrivacyUrl())
                            .setBtnOk(privInfo.getPrivacyAgreeText())
                            .setBtnCancel(privInfo.getPrivacyDisAgreeText())
                            .setPrivacyVersion(privInfo.getPrivacyVersion())
                            .setPrivacyName(privInfo.getPrivacyName())
                            .setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //同意则保存隐私协议同意状态。
                                    SPUtils.setPrivacyStatus(context, true);
                                    initUpdate(context, updateInfo);
                                    initDeviceId(context, callback);
                                }
                            }).setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This listener itself does not answer the callback; it only shows
                            // DisAgreeDialog with the configured warning tip.
                            DisAgreeDialog.showDialog(context).setWarnTip(privInfo.getWarnTipInfo());
                        }
                    }).setBody(privInfo.getPrivacyContent(),privInfo.isPrivacyContentUrlencode());
                } catch (Exception e) {
                    LogUtil.e("PrivacyDialog Show Exception: " + e);
                    callback.handleResult(ReturnCodeConstants.ERR_CD_UNKNOWN, e.toString());
                }
            }

        });
    }

    private static void initUpdate(final Context context, final UpdateInfo updateInfo) {
        if (updateInfo == null) return;
        // Level 0 means no dialog; level 1 can be dismissed, and level 2 or higher cannot.
        if (updateInfo.getUpdate_level() == 0) return;
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                TextView titleTextView = new TextView(context);
                titleTextView.setText(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_update_title")));
                titleTextView.setPadding(10, 15, 10, 10);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setTextColor(Color.parseColor("#444444"));
                titleTextView.setTextSize(16);
                titleTextView.setTypeface(null, Typeface.BOLD);

                alertDialogBuilder.setCustomTitle(titleTextView);

                alertDialogBuilder.setMessage(updateInfo.getUpdate_description());
                alertDialogBuilder.setPositiveButton(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_update_sure")), null);
                // The cancel button exists only below level 2; its listener is empty because the
                // dialog closes itself after a builder button is clicked.
                if (updateInfo.getUpdate_level() < 2) {
                    alertDialogBuilder.setNeutralButton(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_update_cancel")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                alertDialogBuilder.setTitle(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_update_title")));
                // With the dialog not cancelable, back presses and outside taps cannot close it,
                // so at level 2 or higher it stays open.
                alertDialogBuilder.setCancelable(false);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // The button exists only after show(), and replacing its listener stops the
                // builder's automatic dismissal, so below level 2 the dialog is closed by hand and
                // at level 2 or higher it stays open while the download URL opens.
                Button buttonSure = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                buttonSure.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (updateInfo.getUpdate_level() < 2) {
                                    alertDialog.dismiss();
                                }
                                SystemUtils.openUrl(context, updateInfo.getDownload_url(), true);
                            }
                        });
            }
        });
    }


    public static void initDeviceId(Context context, final CYISDKCallback<String> callback) {
        // The external IP lookup is started first; its result is not used in this method.
        NetWorkUtil.getDeviceExternalIP(context);
        SystemUtils.initDeviceId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String deviceId) {
                // Success is reported with an empty message, and the device id itself is not
                // passed to the callback.
                callback.handleResult(ReturnCodeConstants.SUCCESS, "");
            }

            @Override
            public void onError(ISDKException e) {
                callback.handleResult(e.getErrCode(), e.getMessage());
            }
        });
    }


}
