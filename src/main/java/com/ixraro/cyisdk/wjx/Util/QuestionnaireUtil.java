package com.ixraro.cyisdk.wjx.Util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireView;

/**
 * Keeps the questionnaire page out of a notch: the safe insets of the window's display cutout
 * (none below Android P or without a cutout) move the head row, the back image and the WebView.
 */
public class QuestionnaireUtil {

    /**
     * The head row goes below the cutout's top inset; the back image moves right by its left inset.
     */
    public static void setheadRootLayout(Activity activity, RelativeLayout headRoot, ImageView backImageView, WindowInsets insets) {
        Rect safe = getSafeInsets(insets);
        LogUtil.d("question head notch insets = " + safe);
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headRoot.getLayoutParams();
        headParams.topMargin = safe.top;
        headRoot.setLayoutParams(headParams);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backImageView.getLayoutParams();
        backParams.leftMargin = (int) (QuestionnaireView.BACK_LEFT_MARGIN * ScreenUtil.getSize(activity)) + safe.left;
        backImageView.setLayoutParams(backParams);
    }

    /**
     * The WebView keeps clear of the cutout on every side.
     */
    public static void setNotchScreenWebViewMargins(Activity activity, WebView webView, WindowInsets insets) {
        Rect safe = getSafeInsets(insets);
        LogUtil.d("question webView notch insets = " + safe);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.setMargins(safe.left, safe.top, safe.right, safe.bottom);
        webView.setLayoutParams(params);
    }

    private static Rect getSafeInsets(WindowInsets insets) {
        Rect safe = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                safe.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return safe;
    }
}
