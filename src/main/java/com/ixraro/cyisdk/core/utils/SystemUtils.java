package com.ixraro.cyisdk.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class SystemUtils {

    /**
     * The device ids live in their own preferences file, so signing out (which clears the account
     * in SPUtils) keeps them.
     */
    private static final String SP_DEVICE = "cyisdk_device";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_REG_DEVICE_ID = "reg_device_id";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The device's locale as Locale.toString gives it, e.g. "en_US", "ja_JP" or "zh_TW_#Hant".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * Makes this install's device id on the first start and keeps it; later starts hand back the
     * same id. The id is a random UUID without dashes, so it is the same until the app's data is
     * cleared. Reports ERR_CD_INITDEVICEID when the id cannot be stored.
     */
    public static void initDeviceId(Context context, ISDKCallback<String> callback) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, "");
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = newId();
            if (!sp.edit().putString(KEY_DEVICE_ID, deviceId).commit()) {
                LogUtil.e("initDeviceId: device id could not be stored");
                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_INITDEVICEID,
                        ResourcesUtil.getMessage("cyisdk_four_corekit_unknow_error")));
                return;
            }
            LogUtil.d("initDeviceId: new device id " + deviceId);
        } else {
            LogUtil.d("initDeviceId: device id " + deviceId);
        }
        callback.onSuccess(deviceId);
    }

    /**
     * The device id sent to the account server.
     *
     * @param newDevice true makes a new changeable id (a new guest account); ignored when isForever
     * @param isForever true gives the install's id that never changes (initDeviceId's), false the
     *                  changeable id, which stays the same until newDevice replaces it
     */
    public static String getRegDeviceId(Context context, boolean newDevice, boolean isForever) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
        String key = isForever ? KEY_DEVICE_ID : KEY_REG_DEVICE_ID;
        String deviceId = sp.getString(key, "");
        if (StringUtils.isEmpty(deviceId) || (newDevice && !isForever)) {
            deviceId = newId();
            sp.edit().putString(key, deviceId).commit();
        }
        return deviceId;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    /**
     * Opens the url with whatever app views it (the browser, or the store for a store link).
     *
     * @param newTask starts it in a new task, for a context that is not the showing activity
     */
    public static void openUrl(Context context, String url, boolean newTask) {
        LogUtil.d("openUrl: " + url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("openUrl: no app opens " + url);
        }
    }

    /**
     * Today as yyyyMMdd, e.g. 20240131.
     */
    public static int getDate() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
