package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * Device facts the SDK learns while it runs; for now the external IP that
 * NetWorkUtil.getDeviceExternalIP asks the server for.
 */
public class DeviceInfoUtil {

    private static DeviceInfoUtil instance;

    private String ip = "-1";

    public static DeviceInfoUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoUtil.class) {
                if (instance == null) {
                    instance = new DeviceInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The device's external IP, "-1" until the server has answered.
     */
    public String getIP() {
        return ip;
    }

    void setIP(String ip) {
        this.ip = ip;
    }
}
