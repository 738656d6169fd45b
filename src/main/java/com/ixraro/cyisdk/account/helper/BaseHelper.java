package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * 账号请求帮助类的基类
 */
public abstract class BaseHelper {

    /**
     * An HTTP failure that carries a response body: 90003 with the body as the message.
     */
    public void onFailed(Context context, int code, String content, RequestListener<?> callback) {
        LogUtil.d("onFailure: content: " + content);
        callback.onFailed(ReturnCodeConstants.ERR_CD_SERVER, content);
    }
}
