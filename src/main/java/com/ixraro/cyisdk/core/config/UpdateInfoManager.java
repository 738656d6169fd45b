/*
 * Fetches update and online configuration from the billing server in one GET request and keeps the
 * results in a process-wide singleton. requestUpdateInfo stores the caller's callback and asks for
 * four things: the ad switch, the agreement URLs, a generic privacy config and a privacy config in
 * the device language. The response handler then fills UpdateInfo, the ad flag, the two agreement
 * URLs and PrivacyConfigInfo, and reports through handleCallback. These fields are set while a
 * response is parsed; before the first response the getters give false, empty strings or null.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  更新信息获取初始化类：
 *  通过网络请求升级信息  getNewVersion.json
 */
public class UpdateInfoManager {
    /**
     * Created when the class loads, so the null checks in getInstance find the field already set.
     */
    private static UpdateInfoManager instance = new UpdateInfoManager();
    public static UpdateInfoManager getInstance() {
        if (instance == null) {
            synchronized (UpdateInfoManager.class) {
                if (instance == null) {
                    instance = new UpdateInfoManager();
                }
            }
        }
        return instance;
    }


    private static final String CONFIG_KEY_PRIVACY_CONFIG = "privacy_config";
    private static final String CONFIG_KEY_SDK_AGREEMENT_CONFIG = "sdk_agreement_config";
    private static final String CONFIG_KEY_AD = "AD";
    private String privacyUrl;
    private String userUrl;
    private boolean googleAdEnable = false;
    /**
     * Set on each requestUpdateInfo call and read by handleCallback when the response arrives. A
     * second request made before the first answers replaces it, so both outcomes reach the later
     * caller.
     */
    private ISDKCallback mCallback;
    private UpdateInfo mUpdateInfo;
    private PrivacyConfigInfo privacyConfigInfo;

    /**
     * Reports a network error to the callback at once. Otherwise it later reports success with
     * this manager, or a failure code with a message.
     */
    public void requestUpdateInfo(final Context context, ISDKCallback<UpdateInfoManager> mCallback) {
        LogUtil.d("requestUpdateInfo start");
        this.mCallback = mCallback;
        //检查网络是否可用
        if (!NetWorkUtil.isNetworkConnected(context)) {
            String errorMsg = context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint"));
            // Uses the parameter directly. Nothing is sent, and the stored fields keep their
            // earlier values.
            mCallback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, errorMsg));
            return;
        }
        try {
            // For a device resolved to "ja" this is "privacy_config_ja". Both this key and the
            // plain one are requested, so the generic config can serve as a fallback.
            String privacyConfig = CONFIG_KEY_PRIVACY_CONFIG + "_" + getLanguge();

            // 配置拉去的keys参数填写
            StringBuilder keysBuilder = new StringBuilder();
            keysBuilder.append(CONFIG_KEY_AD).append(",");
            keysBuilder.append(CONFIG_KEY_SDK_AGREEMENT_CONFIG).append(",");
            keysBuilder.append(CONFIG_KEY_PRIVACY_CONFIG).append(",");
            // For that example the keys are
            // "AD,sdk_agreement_config,privacy_config,privacy_config_ja".
            keysBuilder.append(privacyConfig);

            // 构建请求参数对象
            RequestParams requestParams = new RequestParams();
            requestParams.put("app_version", AppInfoUtil.getVersionName(context));
            requestParams.put("keys", keysBuilder.toString());

            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/version/getNewVersion.json",
                    AppInfoUtil.getChannelID(), requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("Get NewVersion form server post:onSuccess");
                            try {
                                if(responseBody != null) {
                                    String JSONContent = new String(responseBody);
                                    LogUtil.d("Get NewVersion form server success content: " + JSONContent);
                                    JSONObject jsonObject = new JSONObject(JSONContent);
                                    mUpdateInfo = new UpdateInfo();
                                    // getString and getInt throw if a key is missing or has the
                                    // wrong type. That jumps to the catch below, which reports
                                    // SDK_ERR_UPDATEINFO_FAILED, but mUpdateInfo has already been
                                    // replaced by a partly filled object.
                                    mUpdateInfo.setDownload_url(jsonObject.getString("download_url"));
                                    mUpdateInfo.setUpdate_level(jsonObject.getInt("update_level"));
                                    mUpdateInfo.setApp_new_version(jsonObject.getString("app_new_version"));
                                    mUpdateInfo.setUpdate_title(jsonObject.getString("update_title"));
                                    mUpdateInfo.setUpdate_description(jsonObject.getString("update_description"));
                                    mUpdateInfo.setPackage_size(jsonObject.getInt("package_size"));

                                    // key_values is optional. Without it, the ad flag, agreement
                                    // URLs and privacy config keep whatever earlier responses set.
                                    if(jsonObject.has("key_values")) {
                                        JSONArray keyValues = jsonObject.getJSONArray("key_values");
                                        // 针对拉取配置返回值的处理
                                        PrivacyConfigInfo defaultPrivacyConfig = null;
                                        for (int i = 0; i < keyValues.length(); i++) {
                                            JSONObject jsonObject1 = keyValues.getJSONObject(i);
                                            String key = jsonObject1.optString("key");
                                            String value = jsonObject1.optString("value");
                                            if (key.equals(CONFIG_KEY_AD)) {
                                                // Only "yes" or "true", in any case, turn ads on.
                                                // Any other value, including a missing one read as
                                                // "", turns them off.
                                                boolean googleAdEnable = (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true"));
                                                setGoogleAdEnable(googleAdEnable);
                                            } else if (key.equals(CONFIG_KEY_SDK_AGREEMENT_CONFIG)) {
                                                // The value must itself be a JSON string. If it is
                                                // not, the exception ends the loop and the whole
                                                // request is reported as failed.
                                                JSONObject agreement = new JSONObject(value);
                                                setPrivacyUrl(agreement.optString("sdk_privacy_url"));
                                                setUserUrl(agreement.optString("sdk_user_url"));
                                            } else if (key.equals(privacyConfig)) {
                                                // parsePrivacyConfig returns null on bad JSON, which
                                                // lets the generic config take over below.
                                                privacyConfigInfo = parsePrivacyConfig(value);
                                            } else if (key.equals(CONFIG_KEY_PRIVACY_CONFIG)) {
                                                defaultPrivacyConfig = parsePrivacyConfig(value);
                                            }
                                        }
                                        // The language-specific entry wins over the generic one.
                                        // The field is not cleared before the loop, so a value set
                                        // by an earlier response also blocks the fallback.
                                        if (privacyConfigInfo == null) {
                                            privacyConfigInfo = defaultPrivacyConfig;
                                        }
                                    }
                                    // Passes the singleton itself, so the caller reads the parsed
                                    // values through its getters.
                                    handleCallback(ReturnCodeConstants.SUCCESS, "", UpdateInfoManager.getInstance());
                                }else{
                                    handleCallback(ReturnCodeConstants.SDK_ERR_UPDATEINFO_FAILED,
                                            "requet Update info failed!",null);
                                }
                            } catch (Exception e) {
                                LogUtil.e("OnlineConfig requestOnlineConfig read exception: " + e.getMessage());
                                handleCallback(ReturnCodeConstants.SDK_ERR_UPDATEINFO_FAILED, e.getMessage(),null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                            LogUtil.d("Get NewVersion form server post:onFailure");
                            if (responseBody != null) {
                                LogUtil.d("onFailure content: " + new String(responseBody));
                            } else {
                                LogUtil.d("onFailure content is null.");
                            }
                            // HTTP errors and transport failures both end here with one localized
                            // message. The status code and body are only logged.
                            String msg = context.getString(
                                    ResourcesUtil.getString("cyisdk_four_corekit_requsest_config_failure"));
                            handleCallback(ReturnCodeConstants.SDK_ERR_UPDATEINFO_FAILED, msg,null);
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built and sent, before any response
            // handler runs.
            LogUtil.e("OnlineConfig requestOnlineConfig exception: " + e.getMessage());
            String msg = context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"));
            handleCallback(ReturnCodeConstants.ERR_CD_UNKNOWN, msg,null);
        }
    }


    /**
     * Builds a PrivacyConfigInfo from a JSON string. Every field is optional and defaults to an
     * empty string or false; only input that is not a JSON object yields null.
     */
    private PrivacyConfigInfo parsePrivacyConfig(String value) {
        try {
            PrivacyConfigInfo privacyConfigInfo = new PrivacyConfigInfo();
            JSONObject data = new JSONObject(value);

            privacyConfigInfo.setPrivacyTitle(data.optString("privacy_title"));
            privacyConfigInfo.setPrivacyContent(data.optString("privacy_content"));
            privacyConfigInfo.setPrivacyVersion(data.optString("privacy_version"));
            privacyConfigInfo.setPrivacyAgreeText(data.optString("privacy_agree_text"));
            privacyConfigInfo.setPrivacyDisAgreeText(data.optString("privacy_disagree_text"));
            privacyConfigInfo.setPrivacyContentUrlencode(data.optBoolean("privacy_content_urlencode"));

            // privacy_url and privacy_name are parallel "|"-separated lists. The code does not
            // check that they have the same length.
            List<String> privacyUrls = getSpiltString(data.optString("privacy_url"));
            List<String> privacyNames = getSpiltString(data.optString("privacy_name"));
            privacyConfigInfo.setPrivacyUrl(privacyUrls);
            privacyConfigInfo.setPrivacyName(privacyNames);

            WarnTipInfo warnTipInfo = new WarnTipInfo();
            warnTipInfo.setWarnTitle(data.optString("warn_title"));
            warnTipInfo.setWarnContent(data.optString("warn_content"));
            warnTipInfo.setWarnBackText(data.optString("warn_back_text"));
            warnTipInfo.setWarnExitText(data.optString("warn_exit_text"));
            privacyConfigInfo.setWarnTipInfo(warnTipInfo);

            return privacyConfigInfo;

        } catch (Exception e) {
            LogUtil.e("OnlineConfig privacyConfigInfo read exception: " + e.getMessage());
            return null;
        }
    }

    public boolean isGoogleAdEnable() {
        return googleAdEnable;
    }

    public void setGoogleAdEnable(boolean googleAdEnable) {
        this.googleAdEnable = googleAdEnable;
    }

    public String getPrivacyUrl() {
        return privacyUrl == null? "" : privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserUrl() {
        return userUrl == null? "" : userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public PrivacyConfigInfo getPrivacyConfigInfo() {
        return privacyConfigInfo;
    }

    /**
     * Only ReturnCodeConstants.SUCCESS goes to onSuccess; any other code becomes an ISDKException
     * carrying that code and message. It uses the stored mCallback, so it must not run before
     * requestUpdateInfo has set it.
     */
    private <T> void handleCallback(int code, String msg, T object) {
        if (code == ReturnCodeConstants.SUCCESS) {
            mCallback.onSuccess(object);
        } else {
            mCallback.onError(new ISDKException(code, msg));
        }
    }

    /**
     * 将String用 | 分割成List<String>
     */
    private List<String> getSpiltString(String value){
        // "a|b" gives ["a","b"] as a fixed-size list, "a" gives a one-element ArrayList, and null
        // or "" gives an empty list. split takes a regex, hence the escaped pipe, and drops
        // trailing empty pieces, so "a|b|" also gives two items.
        if(!TextUtils.isEmpty(value)){
            if(value.contains("|")){
               return Arrays.asList(value.split("\\|"));
            }
            List<String> result = new ArrayList<String>();
            result.add(value);
            return result;
        }
        return  new ArrayList<String>();
    }


    /**
     * These are the only codes getLanguge can return. It takes the first one, in this order, that
     * the device string contains.
     */
    private static final String[] LANGUAGE = new String[]{"en", "de", "es", "fr", "it", "ja", "ko",
            "pt", "ru", "tr", "zh", "zh-tw"};

    private static String getLanguge() {
        boolean isFlag = false;
        String deviceLanguage = SystemUtils.getDeviceLanguage().toLowerCase();
        LogUtil.d("DeviceLanguage = " + deviceLanguage);
        // Traditional-Chinese region and script tags, in their dash and underscore forms, all map
        // to "zh-tw". This check must run before the loop, which would otherwise match them as
        // plain "zh".
        if (deviceLanguage.contains("zh-rtw") || deviceLanguage.contains("zh_rtw")
                || deviceLanguage.contains("zh_tw")
                || deviceLanguage.contains("zh-rhk") || deviceLanguage.contains("zh_rhk")
                || deviceLanguage.contains("zh_hk")
                || deviceLanguage.endsWith("hant")
                || deviceLanguage.contains("zh_mo") || deviceLanguage.contains("zh_rmo")
                || deviceLanguage.contains("zh-rmo")) {
            deviceLanguage = "zh-tw";
        } else {
            // Matching is by substring, so "fr_ca" gives "fr" and "zh_cn" gives "zh". A string
            // that matches no code falls back to "en".
            for (String language : LANGUAGE) {
                if (deviceLanguage.contains(language)) {
                    isFlag = true;
                    deviceLanguage = language;
                    break;
                }
            }
            if (!isFlag) {
                deviceLanguage = "en";
            }
        }
        return deviceLanguage;
    }

}
