package com.ixraro.cyisdk.core.utils;

import android.content.Context;

public class CheckUtil {

    /**
     * Runs InitUtil.init when it has not finished yet, so a call made before the host's init still
     * finds the config and resources loaded.
     */
    public static void checkInit(Context context) {
        if (!InitUtil.isInitFinished()) {
            LogUtil.d("CheckUtil checkInit: init not finished, init now");
            InitUtil.init(context);
        }
    }
}
