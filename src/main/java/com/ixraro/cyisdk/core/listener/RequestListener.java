package com.ixraro.cyisdk.core.listener;

/**
 * Answer of a server or provider request.
 */
public interface RequestListener<T> {

    void onSuccess(int code, T result);

    void onFailed(int code, String msg);
}
