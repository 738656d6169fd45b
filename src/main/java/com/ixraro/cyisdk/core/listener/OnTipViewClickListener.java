package com.ixraro.cyisdk.core.listener;

/**
 * The two buttons of a tip view.
 */
public interface OnTipViewClickListener {

    void onClickOk();

    void onClickCancel();
}
