/*
 * Abstract contract that a channel fills in: lifecycle hooks, login, logout, pay and exit, event
 * reports, float button and screen settings, and setters for game data. UniSdkManager holds a
 * Baidu channel singleton as its implementation. Results go back to the game through
 * UniListenerManager rather than as return values.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.UniGameData;

import java.util.List;

/**
 * What a channel implements; UniSdkManager and LifecycleDispatcher call these.
 */
public abstract class UniSdkPlatformTemplate
{
  public abstract void init(Activity activity);

  public abstract void fastLogin(UniGameData data);

  public abstract void bingAccount();

  public abstract boolean hasFastLogin();

  /**
   * UniSdkManager.login passes null here, so an implementation has to accept null game data.
   */
  public abstract void login(UniGameData gamedata);

  /**
   * No result is expected back; UniSdkManager reports logout success itself after this returns.
   */
  public abstract void logout(UniGameData data);

  public abstract void checkVersion();

  public abstract void onGameCheckVersionBegin();

  public abstract void onGameCheckVersionEnd(boolean isNeedUpdate);

  public abstract void onOpenMainPage(UniGameData data);

  public abstract void onEnterLoginViewEvent();

  public abstract void onCreatRoleEvent(UniGameData data);

  public abstract void onEnterGameEvent(UniGameData data);

  public abstract void onLevelUpEvent(UniGameData data);

  public abstract void logEvent();

  public abstract void onNewIntent(Activity activity, Intent intent);

  public abstract void onResumeGame(Activity activity);

  public abstract void onRestartGame(Activity activity);

  public abstract void onStartGame(Activity activity);

  public abstract void onPauseGame(Activity activity);

  public abstract void onStopGame(Activity activity);

  public abstract void onSaveInstanceState(Bundle bundle);

  public abstract void onDestroy(Activity activity);

  public abstract void onConfigurationChanged(Configuration configuration);

  public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, UniGameData data);

  /**
   * The arguments arrive exactly as the game gave them to UniSdkManager.pay; the outcome goes back
   * through UniListenerManager.CallPayResult.
   */
  public abstract void pay(int amount, String productId, String productName, String extra1, String extra2, String extra3, String extra4, String extra5, int extraValue, UniGameData data);

  public abstract void exit(UniGameData data);

  public abstract String getChannelId();

  public abstract void setHeightRate(double rate);

  public abstract void setLoginPlatform(int platform);

  /**
   * Called by UniSdkManager.setScreenDirction after it has stored the direction in screenDirction.
   */
  public abstract void setScreenDirction(int direction);

  public abstract void setMeanList(List<Integer> list);

  public abstract void setGameDataAccountId(String accountId);

  public abstract String getGameDataAccountId();

  public abstract void setGameDataRoleId(String roleId);

  public abstract void setGameDataRoleName(String roleName);

  public abstract void setGameDataRoleLevel(String roleLevel);

  public abstract void setGameDataServerId(String serverId);

  public abstract void setGameDataServerName(String serverName);

  public abstract void setGameDataRoleCreateTime(String roleCreateTime);

  public abstract Boolean isGuest();

  public abstract void showFloatBtn();

  public abstract void hideFloatBtn();
}
