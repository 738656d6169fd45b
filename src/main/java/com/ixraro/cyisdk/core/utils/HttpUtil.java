/*
 * Wraps the loopj HTTP library for SDK requests: each call builds a fresh client, may add signing
 * and identity headers, and sends a GET, a form post or a JSON post whose result goes to the
 * caller's handler. Gateway requests pass through signParams, which signs the string form of the
 * parameters and adds headers read from AppInfoUtil. If AppInfoUtil.init has not run, the key and
 * channel headers are empty strings. The new-account post instead signs a map and puts the
 * signature in the form body. getClient picks a synchronous client on threads without a Looper.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * A plain GET with a 10-second timeout and no signing or identity headers.
     */
    public static void get(Context context, String url, AsyncHttpResponseHandler handler) {

        // A new client is built for every call, so headers added for one request never carry over
        // to another.
        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.cancelRequests(context, true);

        client.get(url, handler);
    }

    public static void get(Context context, String url, String channelId, RequestParams params, AsyncHttpResponseHandler handler) {

        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + url);
        if (params != null) {
            LogUtil.d("params:" + params.toString());
            // The signed text is params.toString(), or "" when params is null, and a null params
            // is then passed on to client.get.
            signParams(client, context, channelId, params.toString());
        } else {
            signParams(client, context, channelId, "");
        }

        client.cancelRequests(context, true);

        client.get(url, params, handler);
    }

    public static void post(Context context, String url, String channelId, RequestParams params, AsyncHttpResponseHandler handler) {


        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + url);
        // params must not be null, because toString is called on it for logging and signing.
        LogUtil.d("params:" + params.toString());

        signParams(client, context, channelId, params.toString());

        client.cancelRequests(context, true);

        client.post(url, params, handler);
    }

    public static void post(Context context, String url, String channelId, JSONObject jsonObject, boolean needSign, AsyncHttpResponseHandler handler) {

        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + url);
        LogUtil.d("params:" + jsonObject.toString());

        // When needSign is false, no headers are added at all, including app_key and channel_id, and
        // the timeout set in signParams is skipped.
        if (needSign) {
            // The JSON text that is signed is the same text that is sent as the body.
            signParams(client, context, channelId, jsonObject.toString());
        }

        client.cancelRequests(context, true);

        StringEntity stringEntity = null;
        try {
            // The body is the JSON text encoded as UTF-8 and sent with a matching content type.
            stringEntity = new StringEntity(
                    jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
        }

        client.post(context, url, stringEntity,
                "application/json;charset=UTF-8", handler);
        LogUtil.e(client.toString());
    }

    public static void postNewAccount(Context context, String url, Map<String, String> params, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + url);
        // Writes into the caller's map, adding appId here and sign below, so the caller's map
        // holds both afterwards.
        params.put("appId",AppInfoUtil.getAppId());
        LogUtil.d("params:" + params.toString());


        // The signature covers the map including appId, but it is computed before the sign entry
        // exists.
        String sign = signNewAccountParams(client, context, params);

        client.cancelRequests(context, true);
        UrlEncodedFormEntity uEntity = null;
        try {
            params.put("sign", sign);
            List<NameValuePair> formParames = new ArrayList<NameValuePair>(params.size());
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                Object value = entry.getValue();
                // Entries with null values are left out of the form, so a null signature from a
                // failed signing drops the sign field entirely.
                if (value != null) {
                    formParames.add(new BasicNameValuePair(entry.getKey(), value.toString()));
                }
            }
            uEntity = new UrlEncodedFormEntity(formParames, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, url, uEntity, "application/x-www-form-urlencoded", handler);

    }


    /**
     * Behaves like the needSign overload called with true, minus the final client log line.
     */
    public static void post(Context context, String url, String channelId, JSONObject jsonObject, AsyncHttpResponseHandler handler) {

        AsyncHttpClient client = getClient();

        LogUtil.d("url:"+url);
        LogUtil.d("params:"+jsonObject.toString());

        signParams(client, context, channelId, jsonObject.toString());

        client.cancelRequests(context, true);

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(
                    jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
        }

        client.post(context, url, stringEntity,
                "application/json;charset=UTF-8", handler);
    }

    /**
     * Unlike signParams, this adds no headers; it only sets the 10-second timeout and returns the
     * signature for the form body.
     */
    private static String signNewAccountParams(AsyncHttpClient client, Context context, Map<String, String> params) {
        String sign = null;
        try {
            sign = SignUtil.createNewAccountSign(context, params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        client.setTimeout(10000);

        return sign;


    }

    /**
     * The computed signature goes in the "sign" header, while the caller's channelId is sent
     * as channel_id. If SignUtil throws, the error is logged and sign is still passed to
     * addHeader as null.
     */
    private static void signParams(AsyncHttpClient client, Context context, String channelId, String params) {

        String sign = null;
        try {
            sign = SignUtil.createGatewaySign(context, params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        // 10000 ms, the same timeout used by every request path in this class.
        client.setTimeout(10000);

        client.addHeader("sign", sign);

        String appKey = AppInfoUtil.getAppKey();
        String mediaChannelID = AppInfoUtil.getMediaChannelID();

        // Only a debugMode of exactly "1" sends "true"; "0" or a null from an uninitialised
        // AppInfoUtil sends "false".
        client.addHeader("debug", "1".equals(AppInfoUtil.getDebugMode()) ? "true" : "false");
        client.addHeader("app_key", appKey);
        client.addHeader("media_channel_id", mediaChannelID);
        client.addHeader("channel_id", channelId);
        client.addHeader("tag", "default");
        client.addHeader("clientVersion", "1.0");

        LogUtil.d("Header: appKey = " + appKey
                + ", mediaChannelID = " + mediaChannelID
                + ", channel = " + channelId
                + ", tag = " + "default");
    }

    private static AsyncHttpClient getClient() {
        AsyncHttpClient client = null;
        // loopj's async response handler delivers results through the calling thread's Looper, so
        // a thread without one gets a SyncHttpClient that runs the request on that thread instead;
        // the arguments are loopj's fixNoHttpResponseException flag and the HTTP and HTTPS ports.
        if (Looper.myLooper() == null)
            client = new SyncHttpClient(false, 80, 443);
        else
            client = new AsyncHttpClient(false, 80, 443);
        return client;
    }
}
