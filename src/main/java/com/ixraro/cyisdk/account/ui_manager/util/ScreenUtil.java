/*
 * Scales the account screens from a 667 by 375 landscape design. getSize gives the pixels per
 * design unit, and getFontSize turns that into a text-size factor. setActivityAndroidP lets an
 * activity's content draw into the cut-out on Android 9 and later.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * 屏幕适配：账号界面按 667 x 375 的设计稿布局，尺寸都是设计单位乘以 size
 */
public class ScreenUtil {

    // 设计稿宽高（横屏）
    private static final float DESIGN_WIDTH = 667f;
    private static final float DESIGN_HEIGHT = 375f;
    // 文字的设计单位是布局单位的 2.5 倍，例如 4.6 的输入框文字在 40 高的输入框里是 11.5
    private static final float FONT_UNIT = 2.5f;

    /**
     * 一个设计单位对应的像素数：宽高两个比例取小的，设计稿整体放得进当前屏幕
     */
    public static float getSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The smaller ratio keeps the whole design on screen. On 2340x1080, 2340/667 ≈ 3.51 and
        // 1080/375 = 2.88, so size is 2.88: the height fills and the sides keep margins.
        float size = Math.min(dm.widthPixels / DESIGN_WIDTH, dm.heightPixels / DESIGN_HEIGHT);
        LogUtil.d("ScreenUtil width: " + dm.widthPixels + ", height: " + dm.heightPixels + ", size: " + size);
        return size;
    }

    /**
     * 文字大小系数：setTextSize 的单位是 sp，乘以 fontSize 后文字和布局按同一比例缩放
     */
    public static float getFontSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // setTextSize in sp multiplies by scaledDensity, and dividing by it here cancels that, so
        // each font unit ends up size × 2.5 px.
        return getSize(context) * FONT_UNIT / dm.scaledDensity;
    }

    /**
     * Android P 及以上的刘海屏，内容延伸到刘海区域
     */
    public static void setActivityAndroidP(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Writing the params back is what applies the changed cut-out mode to the window.
            activity.getWindow().setAttributes(lp);
        }
    }
}
