/*
 * Shows and hides notice views. Showing is immediate with a fade-in, and hiding is a delayed
 * switch to GONE, scheduled on the main-thread Handler. A per-view table of pending hides lets
 * every call cancel the previous hide first. For example, a hide scheduled for 3000 ms followed by
 * a show at 1000 ms leaves the view visible.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 提示条的显示和隐藏动画
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * Bound to the main looper, so delayed hides always run on the UI thread wherever this method
     * is called from.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // 每个View还没执行的隐藏任务，再次显示时取消，免得上一次的隐藏提前收起新的提示
    private static final Map<View, Runnable> hiddenTasks = new WeakHashMap<View, Runnable>();

    /**
     * STATE_SHOW: 立即显示，time 毫秒内淡入；STATE_HIDDEN: time 毫秒后隐藏(GONE)
     */
    public static void showAndHiddenAnimation(final View view, AnimationState state, long time) {
        // Every call, show or hide, first drops the view's pending hide, so a second hide restarts
        // the delay instead of adding another.
        Runnable pending = hiddenTasks.remove(view);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        if (state == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(time);
            view.startAnimation(animation);
        } else {
            // Hiding uses no fade; the view simply becomes GONE once time has elapsed, and its
            // entry is removed from the table when it runs.
            Runnable hidden = new Runnable() {
                @Override
                public void run() {
                    hiddenTasks.remove(view);
                    view.setVisibility(View.GONE);
                }
            };
            hiddenTasks.put(view, hidden);
            handler.postDelayed(hidden, time);
        }
    }
}
