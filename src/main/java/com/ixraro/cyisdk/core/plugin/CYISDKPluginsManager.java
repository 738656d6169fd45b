/*
 * Creates up to four optional SDK plugins by reflection from class names supplied by AppInfoUtil,
 * keeps them in a map keyed by that class name, and forwards Firebase tokens, user ids and
 * teardown to each of them. initPluginMember only builds a plugin whose configuration is present
 * and whose name is not yet in the map, so repeated calls never create a plugin twice. A Firebase
 * token that arrives while no plugin exists is only flagged, and it is replayed at the end of the
 * next initPluginMember. handleOnDestory empties the map so that a later init can rebuild
 * everything.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/** @exclude ISDK插件管理器
 */
public class CYISDKPluginsManager {

  /**
   * Created eagerly when the class loads; getInstance only builds another instance if this is
   * null.
   */
  private static CYISDKPluginsManager shared = new CYISDKPluginsManager();
  /**
   * Keyed by the plugin class name; the presence of a key is what stops initPluginMember from
   * creating that plugin again.
   */
  private HashMap<String,CYPluginModule> pluginMaps = new HashMap<>();
  /**
   * Set when a token arrives before any plugin exists; cleared once initPluginMember replays the
   * token, or by handleOnDestory.
   */
  private boolean isRefreshToken = false;

  /**
   * 取得插件管理器单例
   *
   * @return
   */
  public static CYISDKPluginsManager getInstance() {
    if (shared == null) {
      synchronized (CYISDKPluginsManager.class) {
        if (shared == null) {
          shared = new CYISDKPluginsManager();
        }
      }
    }
    return shared;
  }

  /**
   * 初始化插件
   *
   * @param activity
   */

  public void initPluginMember(final Context activity) {
    Log.d("CYISDK", "plugin start >>>");

    // A block runs only when its config value is non-empty and its class name is absent from the
    // map; if the class can't be created, createPluginModule returns null and nothing is stored,
    // so the next call tries again.
    if (!StringUtils.isEmpty(AppInfoUtil.getCrashSightAppId()) && !pluginMaps
        .containsKey(AppInfoUtil.getCrashSightPluginName())) {
      CYPluginModule pluginModule = createPluginModule(activity,
          AppInfoUtil.getCrashSightPluginName(),
          null);
      if (pluginModule != null) {
        pluginModule.initPlugin();
        pluginMaps.put(AppInfoUtil.getCrashSightPluginName(), pluginModule);
      }
    }

    // This plugin is fetched through its static getInstance instead of being constructed, and it
    // is initialised with the two-argument initPlugin and a null callback.
    if (!StringUtils.isEmpty(AppInfoUtil.getCustomreServiceAppID()) && !pluginMaps
        .containsKey(AppInfoUtil.getCustomerServicePluginName())) {
      CYPluginModule pluginModule = createSinglePluginMoudle(activity,
          AppInfoUtil.getCustomerServicePluginName());
      if (pluginModule != null) {
        pluginModule.initPlugin(activity, null);
        pluginMaps.put(AppInfoUtil.getCustomerServicePluginName(), pluginModule);
      }
    }

    if (AppInfoUtil.getEnableGoogleAd() && !pluginMaps
        .containsKey(AppInfoUtil.getGoogleAdPluginInitName())) {
      // This is the only plugin given a callback; it logs a success result and ignores errors.
      ISDKCallback<String> callback = new ISDKCallback<String>() {

        @Override
        public void onSuccess(String s) {
          LogUtil.d("Google AD plugin init result: " + s);
        }

        @Override
        public void onError(ISDKException e) {

        }
      };
      CYPluginModule pluginModule = createPluginModule(activity,
          AppInfoUtil.getGoogleAdPluginInitName(),
          callback);
      if (pluginModule != null) {
        pluginModule.initPlugin();
        pluginMaps.put(AppInfoUtil.getGoogleAdPluginInitName(), pluginModule);
      }
    }

    if (!StringUtils.isEmpty(AppInfoUtil.getAppsFlyerDevkey()) && !pluginMaps
        .containsKey(AppInfoUtil.getAppsFlyerPluginName())) {
      CYPluginModule pluginModule = createPluginModule(activity,
          AppInfoUtil.getAppsFlyerPluginName(),
          null);
      if (pluginModule != null) {
        pluginModule.initPlugin();
        pluginMaps.put(AppInfoUtil.getAppsFlyerPluginName(), pluginModule);
      }
    }

    // Replays a token that firebaseOnNewToken could not deliver, read from the app's default
    // preferences file under "pushToken", or an empty string if absent. If still no plugin was
    // created, the flag stays set for the next call.
    if (isRefreshToken && pluginMaps.values().size() > 0) {
      String token = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
          .getString("pushToken", "");
      for (CYPluginModule pluginModule : pluginMaps.values()) {
        pluginModule.onNewFirebaseToken(token);
      }
      isRefreshToken = false;
    }
  }

  /**
   * Loads pluginName and calls its public (Context, ISDKCallback) constructor; any exception,
   * including a missing class, a missing constructor or a failed cast to CYPluginModule, yields
   * null.
   */
  private static CYPluginModule createPluginModule(Context context, String pluginName,
      ISDKCallback<String> callback) {
    try {
      Class<?> clazz = Class.forName(pluginName);
      Constructor<?> constructor = clazz.getConstructor(Context.class, ISDKCallback.class);
      constructor.setAccessible(true);
      return (CYPluginModule) constructor.newInstance(context, callback);
    } catch (Exception e) {
      // 插件未集成或创建失败
    }
    return null;
  }

  /**
   * Loads pluginName and invokes its public static getInstance through invoke(null); any exception
   * yields null, and a getInstance that returns null also yields null.
   */
  private static CYPluginModule createSinglePluginMoudle(Context context, String pluginName) {
    try {
      Class<?> clazz = Class.forName(pluginName);
      Method method = clazz.getMethod("getInstance");
      method.setAccessible(true);
      return (CYPluginModule) method.invoke(null);
    } catch (Exception e) {
      // 插件未集成或创建失败
    }
    return null;
  }

  /**
   * firebase消息回调
   */
  public void firebaseOnNewToken(String token) {
    // The token itself isn't kept here; only the flag is set, and initPluginMember later reads the
    // token from shared preferences instead.
    if (pluginMaps.isEmpty()) {
      LogUtil.d("CYISDKPluginsManager firebaseOnNewToken" + " pluginMaps is empty");
      isRefreshToken = true;
      return;
    }
    for (CYPluginModule pluginModule : pluginMaps.values()) {
      pluginModule.onNewFirebaseToken(token);
    }
  }

  /**
   * 更新账户信息
   */
  public void updateUserId(String userId) {
    // An empty map just skips the loop; unlike firebaseOnNewToken, no user id is remembered for
    // plugins created later.
    if (pluginMaps == null) {
      LogUtil.d("CYISDKPluginsManager updateAccountInfo" + " pluginMaps is null");
      return;
    }
    for (CYPluginModule pluginModule : pluginMaps.values()) {
      try {
        // Each call is wrapped separately, so a plugin that throws does not stop the remaining
        // plugins from receiving the id.
        pluginModule.onUpdateUser(userId);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Calls each plugin's onHandleDestory, then drops the references and the pending flag.
   */
  public void handleOnDestory() {
    // Unlike updateUserId, an exception from one plugin here propagates, and the map is then not
    // cleared.
    for (CYPluginModule pluginModule : pluginMaps.values()) {
      pluginModule.onHandleDestory();
    }
    pluginMaps.clear();
    isRefreshToken = false;
  }

}
