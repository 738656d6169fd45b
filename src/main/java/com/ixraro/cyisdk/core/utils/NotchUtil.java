package com.ixraro.cyisdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen size, cut-out (notch) and navigation-bar helpers for the SDK's full-screen views.
 */
public class NotchUtil {

    private static final String SP_SCREEN = "cyisdk_screen";
    private static final String KEY_IS_NOTCH = "is_notch";

    /**
     * Width of the whole display in px, system bars included.
     */
    public static int getRealWidth(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getRealHeight(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Hides the navigation and status bars while the dialog shows; they come back for a moment on
     * a swipe from the edge.
     */
    public static void hideDialogNavibar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * True when the window's insets report a display cut-out (Android 9 and later).
     */
    public static boolean IsNotchScreen(Activity activity, WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || windowInsets == null) {
            return false;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * Keeps whether this device's screen has a cut-out.
     */
    public static void saveScreen(Context context, boolean isNotch) {
        context.getSharedPreferences(SP_SCREEN, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_IS_NOTCH, isNotch).apply();
    }
}
