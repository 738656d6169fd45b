package com.ixraro.cyisdk.core.plugin;

import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.callback.ISDKCallback;

/** @exclude ISDK插件基类
 */
public abstract class CYPluginModule {

  protected Context mContext;
  protected ISDKCallback<String> mCallback;

  /**
   * The no-argument form is for singleton plugins, which receive their context later through
   * initPlugin(Context, callback).
   */
  public CYPluginModule() {}

  /**
   * @param context
   * @param callback 初始化回调
   */
  public CYPluginModule(Context context, ISDKCallback<String> callback) {
    // The plugin manager looks up exactly this (Context, ISDKCallback) signature by reflection;
    // changing it stops those plugins from loading.
    this.mContext = context;
    this.mCallback = callback;
  }

  public Context getContext() {
    return mContext;
  }

  /**
   * 不带回调的初始化（有的插件初始化操作不涉及线程，也不需要回调信息，只要知道它执行完了就行不卡主线程就行）
   */
  public void initPlugin() {};

  public void initPlugin(Context context, ISDKCallback<String> callback) {}

  /**
   * 当前Activity回调
   *
   * @param requestCode
   * @param resultCode
   * @param data
   */
  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  /**
   * firebase token更新
   */
  public void onNewFirebaseToken(String newToken) {}

  /**
   * cyisdk 玩家相关信息更新
   * 调用目的：
   * 当用户在登录后，在收到消息的场景下
   * 需要读取用户的id ，判断是否需要进行绑定操作（即当前是否是游客，如果是游客，需要在cy后台注册玩家，否则不需要）
   */
  public void onUpdateUser(String uid) {}

  /**
   * 销毁sdk时的回调
   */
  public abstract void onHandleDestory();

}
