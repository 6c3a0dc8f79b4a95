/*
 * Forwards the activity lifecycle events it receives to the channel platform that UniSdkManager
 * holds. It looks the platform up again on every call instead of keeping a reference.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.UniGameData;

/**
 * Passes the activity's lifecycle on to the channel platform.
 */
public class LifecycleDispatcher
{
  private static LifecycleDispatcher instance = null;

  private LifecycleDispatcher()
  {
  }

  public static LifecycleDispatcher getInstance()
  {
    if (instance == null)
      instance = new LifecycleDispatcher();
    return instance;
  }

  /**
   * Goes through UniSdkManager.getInstance, so the manager, and with it the channel singleton, is
   * created on first use if nothing has created it yet.
   */
  private UniSdkPlatformTemplate platform()
  {
    return UniSdkManager.getInstance().getPlatform();
  }

  /**
   * The platform has no hook for these three.
   */
  public void onCreateGame(Activity activity)
  {
  }

  /**
   * The exit data is accepted but not forwarded; exiting reaches the channel through
   * UniSdkManager.exitgame instead.
   */
  public void onExitGame(UniGameData data)
  {
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
  }

  public void onNewIntent(Activity activity, Intent intent)
  {
    platform().onNewIntent(activity, intent);
  }

  public void onResumeGame(Activity activity)
  {
    platform().onResumeGame(activity);
  }

  public void onRestartGame(Activity activity)
  {
    platform().onRestartGame(activity);
  }

  public void onStartGame(Activity activity)
  {
    platform().onStartGame(activity);
  }

  public void onPauseGame(Activity activity)
  {
    platform().onPauseGame(activity);
  }

  public void onStopGame(Activity activity)
  {
    platform().onStopGame(activity);
  }

  /**
   * Unlike the other forwarded events, no activity is passed here; the platform gets the bundle
   * alone.
   */
  public void onSaveInstanceState(Bundle bundle)
  {
    platform().onSaveInstanceState(bundle);
  }

  public void onDestroy(Activity activity)
  {
    platform().onDestroy(activity);
  }

  public void onConfigurationChanged(Configuration configuration)
  {
    platform().onConfigurationChanged(configuration);
  }

  /**
   * The game data is passed along unchanged with the activity result.
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, UniGameData data)
  {
    platform().onActivityResult(activity, requestCode, resultCode, intent, data);
  }
}
