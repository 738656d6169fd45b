package com.ixraro.cyisdk.core.callback;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * Result of an SDK call: the value on success, or the error code and message.
 */
public interface ISDKCallback<T> {

    void onSuccess(T result);

    void onError(ISDKException e);
}
