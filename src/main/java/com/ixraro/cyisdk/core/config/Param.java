/*
 * Holds the SDK's startup configuration, read once from a JSON object. The constructor copies each
 * value into a final field, and the getters return it unchanged or, for several optional strings,
 * as an empty string in place of null. Keys read with getString are required: if any of them is
 * missing, the constructor throws JSONException and no Param is built. Keys read with optString or
 * optBoolean fall back to an empty string or false. The source object is kept and returned by
 * getJson, so callers can still read keys this class does not map.
 */
package com.ixraro.cyisdk.core.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Param {
    /**
     * All of these are required except billing_url and account_url, which the constructor reads
     * with optString. The constructor spells out each field's JSON key, and several keys differ
     * from their field names.
     */
    private final String appKey,appSecret,channelId,cmbiChannelId,billing_url,account_url,BIupload_url,BIAppkey,appId;
    /**
     * Apple系统平台标识
     */
    private final String appleClient;
    /**
     * 在线客服 AppKey
     */
    private final String customerServiceAppKey;
    /**
     * 在线客服 域名
     */
    private final String customerServiceDomain;
    /**
     * 在线客服 AppId
     */
    private final String customerServiceAppId;
    /**
     * This is the same object passed to the constructor, not a copy. Later changes to it show
     * through getJson but not in the fields already read from it.
     */
    private final JSONObject jsonParam;
    /**
     * 在线客服推送通知开关
     */
    private final boolean enableCustomerServicePush;
    // google 开关
    private final boolean googleADEnable;

    /**
     *  AppsFlyer devKey
     */
    private final String appsFlyerDevKey;
    /**
     *  crash sight 服务器地址
     */
    private final String crashsightSeverUrl;
    /**
     *  crash sight AppId
     */
    private final String crashsightAppId;
    // 是否韩国流程
    private final boolean is_korea_process;


    /**
     * Required keys are read in order. If one throws, the fields after it are never set and the
     * object is not created.
     */
    public Param(JSONObject jsonParam) throws JSONException {
        this.jsonParam = jsonParam;
        appKey = jsonParam.getString("appKey");
        appSecret = jsonParam.getString("appSecret");
        channelId = jsonParam.getString("channelId");
        cmbiChannelId = jsonParam.getString("cmbiChannelId");
        billing_url = jsonParam.optString("billing_url");
        account_url = jsonParam.optString("account_url");
        // The JSON key here is "BIuploadUrl", not the field's name.
        BIupload_url = jsonParam.getString("BIuploadUrl");
        BIAppkey=jsonParam.getString("BIAppkey");
        appId = jsonParam.getString("appId");
        appleClient = jsonParam.optString("appleClient");
        customerServiceAppKey = jsonParam.optString("customerServiceAppKey");
        customerServiceDomain = jsonParam.optString("customerServiceDomain");
        customerServiceAppId = jsonParam.optString("customerServiceAppId");
        enableCustomerServicePush = jsonParam.optBoolean("enableCustomerServicePush");
        googleADEnable = jsonParam.optBoolean("google_ad_enable");
        // This is read from the key "appsFylerDevKey", spelled as it stands. A config that uses
        // any other spelling leaves the field empty.
        appsFlyerDevKey = jsonParam.optString("appsFylerDevKey");
        crashsightSeverUrl = jsonParam.optString("crashsight_url");
        crashsightAppId = jsonParam.optString("crashsight_appId");
        is_korea_process = jsonParam.optBoolean("is_korea_process");

    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getBIAppKey() {
        return BIAppkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public String getBilling_url() {
        return billing_url;
    }

    public String getAccount_url() {
        return account_url;
    }

    public String getBIupload_url() {
        return BIupload_url;
    }

    public String getAppleClient() {
        // Returns "" in place of null, so callers can use the value without a null check. The
        // other optional-string getters below follow the same rule.
        return appleClient == null ? "" : appleClient;
    }

    public String getcustomerServiceAppKey() {
        return customerServiceAppKey == null ? "" : customerServiceAppKey;
    }

    public String getcustomerServiceAppId() {
        return customerServiceAppId == null ? "" : customerServiceAppId;
    }

    public String getcustomerServiceDomain() {
        return customerServiceDomain == null ? "" : customerServiceDomain;
    }

    public boolean getEnableCustomerServicePush() {
        return this.enableCustomerServicePush;
    }

    /**
     * The value is false when "google_ad_enable" is absent. It is separate from the ad flag that
     * UpdateInfoManager reads from the server.
     */
    public boolean getEnableGoogleAd(){ return googleADEnable; }

    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey == null ? "" : appsFlyerDevKey;
    }

    public String getCrashsightSeverUrl() {
        return crashsightSeverUrl == null ? "" : crashsightSeverUrl;
    }

    public String getCrashsightAppId() {
        return crashsightAppId == null ? "" : crashsightAppId;
    }

    public boolean getIs_korea_process() {
        return is_korea_process;
    }

    /**
     * Gives back the original JSON object, so keys outside the fields above stay reachable.
     */
    public JSONObject getJson() {
        return jsonParam;
    }

    @Override
    public String toString() {
        // Builds one string from the raw JSON followed by every field's value.
        return "Param{" +
                "jsonParam=" + jsonParam +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", channelId='" + channelId + '\'' +
                ", cmbiChannelId='" + cmbiChannelId + '\'' +
                ", billing_url='" + billing_url + '\'' +
                ", account_url='" + account_url + '\'' +
                ", BIupload_url='" + BIupload_url + '\'' +
                ", BIAppkey='" + BIAppkey + '\'' +
                ", appId='" + appId + '\'' +
                ", appleClient='" + appleClient + '\'' +
                ", customerServiceAppKey='" + customerServiceAppKey + '\'' +
                ", customerServiceDomain='" + customerServiceDomain + '\'' +
                ", customerServiceAppId='" + customerServiceAppId + '\'' +
                ", enableCustomerServicePush=" + enableCustomerServicePush +
                ", googleADEnable=" + googleADEnable +
                ", appsFlyerDevKey='" + appsFlyerDevKey + '\'' +
                ", crashsightSeverUrl='" + crashsightSeverUrl + '\'' +
                ", crashsightAppId='" + crashsightAppId + '\'' +
                ", is_korea_process=" + is_korea_process +
                '}';
    }
}
