package com.ixraro.cyisdk.core.utils;

import android.os.Handler;
import android.os.Looper;

public class QueueWorkUtil {

    /**
     * Posts the runnable to the main looper; it runs after the current main-thread work.
     */
    public static void runInUI(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
