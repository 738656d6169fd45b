package com.ixraro.cyisdk.account.ui_manager.presenter;

/**
 * 账号界面Presenter的基类型，BaseDialog的presenter字段用它声明
 */
public interface BasePresenter {
}
