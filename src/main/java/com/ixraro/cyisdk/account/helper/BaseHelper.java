package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.core.listener.RequestListener;

/**
 * 账号请求帮助类的基类
 */
public abstract class BaseHelper {

    /**
     * An HTTP failure that carries a response body.
     */
    public abstract void onFailed(Context context, int code, String content, RequestListener<?> callback);
}
