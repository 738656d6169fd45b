/*
 * Reports a new-account request: the server's code and message on success, otherwise an
 * ISDKException.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * 新账号接口的回调：成功时带上服务器返回的code
 */
public interface NewAccountCallback {

    void onSuccess(int code, String msg);

    void onError(ISDKException e);
}
