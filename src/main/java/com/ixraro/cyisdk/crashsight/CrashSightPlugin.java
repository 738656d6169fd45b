/*
 * Plugin module that starts the CrashSight crash reporter when the plugin is initialised and tags
 * reports with the current user ID. initPlugin runs initCrashSight, which sets the report server
 * to a configured URL or else the built-in default, builds a UserStrategy whose crash callback
 * also writes a crash log through MBILogManager, and then starts CrashReport with the app ID and
 * debug flag read from AppInfoUtil. onUpdateUser can be called later to change the user ID on
 * reports, while the activity-result and destroy hooks do nothing.
 */
package com.ixraro.cyisdk.crashsight;

import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.uqm.crashsight.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc ：Crashsight 插件
 */
public class CrashSightPlugin extends CYPluginModule {

    //CrashSight 默认服务器地址
    private final String CrashSightSeverUrl = "https://android.crashsight.wetest.net/pb/async";

    /**
     * The constructor sets up no crash reporting itself, and that work waits for initPlugin.
     */
    public CrashSightPlugin(Context context, ISDKCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        LogUtil.d("CrashSightPlugin initPlugin");
        initCrashSight();
    }

    @Override
    public void onUpdateUser(String uid) {
        /**设置用户ID*/
        CrashReport.setUserId(uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onHandleDestory() {

    }

    private void initCrashSight() {
        String serverUrl = AppInfoUtil.getCrashSightServerUrl();
        //设置 Crashsight 服务器地址，未配置时使用默认地址
        CrashReport.setServerUrl(StringUtils.isEmpty(serverUrl) ? CrashSightSeverUrl : serverUrl);

        // The strategy is built before initCrashReport because that call takes it as an argument.
        CrashReport.UserStrategy userStrategy = setCrashsightCallback();

        String crashAppId = AppInfoUtil.getCrashSightAppId();

        CrashReport.setAppPackage(getContext().getApplicationContext(), getContext().getPackageName());
        // Debug mode is on only when the configured value is exactly "1", and putting the constant
        // first means a null value simply gives false.
        CrashReport.initCrashReport(getContext().getApplicationContext(), crashAppId, "1".equals(AppInfoUtil.getDebugMode()), userStrategy);
        // The version name is set only after the reporter has been started.
        CrashReport.setAppVersion(SystemUtils.getAppVersionName(getContext()));
    }

    /**
     * 设置Crashsight回调
     */
    private CrashReport.UserStrategy setCrashsightCallback() {
        LogUtil.d("CrashSightPlugin setCrashsightCallback");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext().getApplicationContext());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // This method is synchronized, so crashes reported from several threads at the same
            // time are handled one after another.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType,
                                                                       String errorType, String errorMessage, String errorStack) {
                LogUtil.e("CrashSightPlugin exception callback" + " crashType: " + crashType +
                        ", errorType:" + errorType +
                        ", errorMessage: " + errorMessage +
                        ", errorStack: " + errorStack);
                // crashType is turned into a string by concatenation, so for example 3 becomes
                // "3".
                MBILogManager.printCrashErrorLog(CrashSightPlugin.this.getContext(), crashType + "", errorType);
                Map<String, String> map = super.onCrashHandleStart(
                        crashType, errorType, errorMessage, errorStack);
                // A null from the default handler is replaced with an empty map, so this callback
                // always returns a map.
                if (map == null) {
                    map = new HashMap<>();
                }
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                // It returns the same fixed text bytes, encoded in the platform default charset,
                // as the extra data for every crash.
                return "test onCrashHandleStart2GetExtraDatas".getBytes();
            }
        });
        return strategy;
    }

}
