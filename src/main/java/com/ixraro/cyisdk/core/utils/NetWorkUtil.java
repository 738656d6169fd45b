/*
 * Network helpers. One checks the active connection, one walks the interfaces for a local IPv4
 * address, and one asks the billing server for the public address and stores it in DeviceInfoUtil.
 * The last is the only asynchronous call: its answer arrives later through the response handler,
 * and until then DeviceInfoUtil.getIP() reads "-1".
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetWorkUtil {

    /**
     * True when a network is up and connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives false instead of a NullPointerException.
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network, which also counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's own IPv4 address on its network (not the loopback), "" when it has none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // The first match in enumeration order wins, so with several networks up the result
            // depends on the order in which the system lists interfaces.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SocketException from listing interfaces, is logged and falls
            // through to "".
            LogUtil.e(e);
        }
        return "";
    }

    /**
     * Asks the server which address the device's requests come from (HttpConstants.IP_ADDRESS,
     * answered as {"ip": "..."}) and keeps the answer for DeviceInfoUtil.getIP(). Returns at once;
     * a failed request leaves the address as it was.
     */
    public static void getDeviceExternalIP(final Context context) {
        String url = AppInfoUtil.getUrlBilling() + HttpConstants.IP_ADDRESS;
        try {
            HttpUtil.get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A null body becomes "", which JSONObject rejects, so it ends in the
                        // catch below.
                        String content = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        LogUtil.d("getDeviceExternalIP onSuccess: " + content);
                        // optString gives "" when the key is missing, and the check below then
                        // skips the update.
                        String ip = new JSONObject(content).optString("ip");
                        if (!StringUtils.isEmpty(ip)) {
                            // Only a non-empty answer replaces the stored address; otherwise the
                            // earlier value or "-1" stays.
                            DeviceInfoUtil.getInstance(context).setIP(ip);
                        }
                    } catch (Exception e) {
                        LogUtil.e("getDeviceExternalIP read exception: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("getDeviceExternalIP onFailure: " + statusCode + ", " + error);
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while starting the request; errors in the reply are handled in
            // the two callbacks.
            LogUtil.e(e);
        }
    }
}
