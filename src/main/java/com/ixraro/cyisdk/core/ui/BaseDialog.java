/*
 * Base for the SDK's modal dialogs: onCreate measures the real screen size, makes the dialog
 * non-cancelable, attaches the subclass's view at the subclass's size and then calls init.
 * Subclasses create their view in getContentView, so init and any setters can rely on it only once
 * onCreate has run.
 */
package com.ixraro.cyisdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    /**
     * 屏幕宽度, 单位px
     */
    protected int screenWidth;
    protected int screenHeight;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("BaseDialog onCreate()");
        // Real screen size from NotchUtil, measured before getContentView so subclasses can use it
        // there.
        screenWidth = NotchUtil.getRealWidth(getWindow().getWindowManager());
        screenHeight = NotchUtil.getRealHeight(getWindow().getWindowManager());
        LogUtil.d("screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);

        // Neither a touch outside nor the back key closes the dialog, so subclasses must dismiss
        // it from their own buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // getContentView is called before getDialogWidth and getDialogHeigh, and init runs last,
        // so init can assume the view exists.
        addContentView(getContentView(), new LinearLayout.LayoutParams(getDialogWidth(), getDialogHeigh()));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        init();
    }

    /**
     * 返回要展示的View
     */
    protected abstract View getContentView();

    /**
     * dialog的宽度
     */
    protected abstract int getDialogWidth();


    /**
     * dialog的高度
     */
    protected abstract int getDialogHeigh();

    /**
     * 初始化相关数据
     */
    protected abstract void init();


}
