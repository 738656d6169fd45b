package com.ixraro.cyisdk.core.callback;

/**
 * Result of a start-up step: code 0 on success, otherwise the error code and its message.
 */
public interface CYISDKCallback<T> {

    void handleResult(int code, String msg);
}
