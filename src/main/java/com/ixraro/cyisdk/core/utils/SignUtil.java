package com.ixraro.cyisdk.core.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures: MD5 (lower-case hex) of the parameters followed by the app secret from
 * CYPlatform.json. The server signs the same text and compares.
 */
public class SignUtil {

    /**
     * Gateway sign, sent in the "sign" header: MD5 of the parameter text ("k=v&k=v") + app secret.
     */
    public static String createGatewaySign(Context context, String params) throws NoSuchAlgorithmException {
        return md5(params + AppInfoUtil.getAppSecret());
    }

    /**
     * Account sign, sent as the "sign" field: the fields but those with a null value (which are not
     * sent), sorted by name and joined "k=v&k=v", + app secret, MD5.
     */
    public static String createNewAccountSign(Context context, Map<String, String> params) throws NoSuchAlgorithmException {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return md5(builder.toString() + AppInfoUtil.getAppSecret());
    }

    private static String md5(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
