/*
 * A single facade for the game, with one instance, that forwards calls to platform singletons.
 * Account, payment, config and game-event calls go to UniSdkManager. Activity lifecycle calls go
 * to LifecycleDispatcher. Some setters, the version-check hooks and a few getters do nothing or
 * return null at this level. Callers get the instance through GetInstance and call UniInit with an
 * activity before login, pay or the other channel actions.
 */
package com.melvetro.unisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.platform.LifecycleDispatcher;
import com.melvetro.unisdk.platform.UniSdkManager;

import java.util.List;

public class UniSdkOpenApi
{
  /**
   * Created lazily by GetInstance. The class holds no other instance state, so each instance
   * method only forwards its arguments.
   */
  private static UniSdkOpenApi instance = null;

  /**
   * Three distinct Integer ids, 1, 2 and 3. They are public static fields, and nothing in this
   * class reads them.
   */
  public static Integer BEESDK_MEAN_LOGOUT = 1;

  public static Integer BEESDK_MEAN_SECURITY = 2;

  public static Integer BEESDK_MEAN_CUSTOMER_SERVICE = 3;

  private UniSdkOpenApi()
  {
  }

  /**
   * Builds the instance on the first call and returns that same object on every later call.
   */
  public static UniSdkOpenApi GetInstance()
  {
    if (instance == null)
      instance = new UniSdkOpenApi();
    return instance;
  }

  public static String getGameDataAccountId()
  {
    return null;
  }

  public static void setGameDataAccountId(String accountId)
  {
    UniSdkManager.getInstance().setGameDataAccountId(accountId);
  }

  public static void setGameDataRoleCreateTime(String roleCreateTime)
  {
  }

  public static void setGameDataRoleId(String roleId)
  {
  }

  public static void setGameDataRoleLevel(String roleLevel)
  {
  }

  public static void setGameDataRoleName(String roleName)
  {
  }

  public static void setGameDataServerId(String serverId)
  {
  }

  public static void setGameDataServerName(String serverName)
  {
  }

  public void HideFloatBtn()
  {
    UniSdkManager.getInstance().hideFloatBtn();
  }

  public void ShowFloatBtn()
  {
    UniSdkManager.getInstance().showFloatBtn();
  }

  public void ShowLogo(Activity activity, UniShowLogoCallback callback)
  {
    // The logo asset name is fixed here. The caller supplies only the activity and the callback,
    // which are passed on unchanged.
    UniSdkManager.getInstance().showLogo(activity, "uni_logo.png", callback);
  }

  public void UniExit(UniGameData data)
  {
    UniSdkManager.getInstance().exitgame(data);
  }

  public void UniFastLogin(Context context, UniLoginCallback callback)
  {
  }

  public void UniGuestLogin(Context context, UniLoginCallback callback)
  {
  }

  /**
   * Both callbacks go to UniSdkManager in the same call as the activity. On the Baidu channel, the
   * init result is later reported through UniListenerManager by InitResponseCallback.
   */
  public void UniInit(Activity activity, UniInitCallback initCallback, UniLogoutCallback logoutCallback)
  {
    UniSdkManager.getInstance().init(activity, initCallback, logoutCallback);
  }

  public void UniLogin(UniLoginCallback callback)
  {
    UniSdkManager.getInstance().login(callback);
  }

  public void UniLogout(UniGameData data)
  {
    UniSdkManager.getInstance().logout(data);
  }

  /**
   * All eleven arguments are forwarded in the same order. The Baidu channel's pay takes the five
   * extra strings and extraValue but passes on only amount, productId, productName and data.
   */
  public void UniPay(int amount, String productId, String productName, String extra1, String extra2, String extra3, String extra4, String extra5, int extraValue, UniPayCallback callback, UniGameData data)
  {
    UniSdkManager.getInstance().pay(amount, productId, productName, extra1, extra2, extra3, extra4, extra5, extraValue, callback, data);
  }

  public void UniSetLoginPlatform(int platform)
  {
    UniSdkManager.getInstance().setLoginPlatform(platform);
  }

  public String getChannelId()
  {
    return UniSdkManager.getInstance().getChannelId();
  }

  public String getPlatformConfigByName(String name)
  {
    return null;
  }

  /**
   * BaiduSdkWrapper.init reads its "appid" and "AppKey" through this method. The "appid" value
   * must parse as a decimal int, or Integer.valueOf throws there.
   */
  public String getUniConfig(Context context, String key)
  {
    return UniSdkManager.getInstance().getUniConfig(context, key);
  }

  public String getUniConfigByPaySdkData(Context context, String key)
  {
    return UniSdkManager.getInstance().getUniConfigByPaySdkData(context, key);
  }

  public String getUniDeviceID()
  {
    return null;
  }

  public String getUniUid()
  {
    return null;
  }

  public void logEvent()
  {
    UniSdkManager.getInstance().logEvent();
  }

  /**
   * From here on, every Android lifecycle callback goes to LifecycleDispatcher rather than
   * UniSdkManager.
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, UniGameData data)
  {
    LifecycleDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, intent, data);
  }

  public void onConfigurationChanged(Configuration configuration)
  {
    LifecycleDispatcher.getInstance().onConfigurationChanged(configuration);
  }

  /**
   * Role, level and enter-game events go to UniSdkManager's matching *Event methods. The Baidu
   * implementation of these records the data as the wrapper's current game data.
   */
  public void onCreatRole(UniGameData data)
  {
    UniSdkManager.getInstance().onCreatRoleEvent(data);
  }

  public void onCreateGame(Activity activity)
  {
    LifecycleDispatcher.getInstance().onCreateGame(activity);
  }

  public void onDestroy(Activity activity)
  {
    LifecycleDispatcher.getInstance().onDestroy(activity);
  }

  public void onEnterGame(UniGameData data)
  {
    UniSdkManager.getInstance().onEnterGameEvent(data);
  }

  public void onEnterLoginView()
  {
    UniSdkManager.getInstance().onEnterLoginViewEvent();
  }

  /**
   * This is routed to LifecycleDispatcher, separately from UniExit, which goes to
   * UniSdkManager.exitgame.
   */
  public void onExitGame(UniGameData data)
  {
    LifecycleDispatcher.getInstance().onExitGame(data);
  }

  public void onGameCheckVersionBegin()
  {
  }

  public void onGameCheckVersionEnd()
  {
  }

  public void onGameInitEnd()
  {
  }

  public void onLevelUp(UniGameData data)
  {
    UniSdkManager.getInstance().onLevelUpEvent(data);
  }

  public void onNewIntent(Activity activity, Intent intent)
  {
    LifecycleDispatcher.getInstance().onNewIntent(activity, intent);
  }

  public void onOpenMainPage(UniGameData data)
  {
    UniSdkManager.getInstance().onOpenMainPage(data);
  }

  public void onPauseGame(Activity activity)
  {
    LifecycleDispatcher.getInstance().onPauseGame(activity);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    LifecycleDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void onRestartGame(Activity activity)
  {
    LifecycleDispatcher.getInstance().onRestartGame(activity);
  }

  public void onResumeGame(Activity activity)
  {
    LifecycleDispatcher.getInstance().onResumeGame(activity);
  }

  public void onSaveInstanceState(Bundle bundle)
  {
    LifecycleDispatcher.getInstance().onSaveInstanceState(bundle);
  }

  public void onStartGame(Activity activity)
  {
    LifecycleDispatcher.getInstance().onStartGame(activity);
  }

  public void onStopGame(Activity activity)
  {
    LifecycleDispatcher.getInstance().onStopGame(activity);
  }

  public void setHeightRate(double rate)
  {
    UniSdkManager.getInstance().setHeightRate(rate);
  }

  public void setLogStatus(boolean enabled)
  {
  }

  public void setMeanList(List<Integer> list)
  {
    UniSdkManager.getInstance().setMeanList(list);
  }

  /**
   * BaiduSdkWrapper.init reads UniSdkManager's screenDirction once, while it builds the SDK
   * settings. A direction change after that init does not reach the Baidu SDK.
   */
  public void setScreenDirction(int direction)
  {
    UniSdkManager.getInstance().setScreenDirction(direction);
  }
}
