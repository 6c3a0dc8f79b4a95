/*
 * Front end for the game's channel features. It records the game's callbacks in
 * UniListenerManager, makes sure the asset config is loaded, and forwards each request to one
 * channel platform object, which reports results back through UniListenerManager. init should come
 * first, since it loads the config and starts the channel before login, pay or events are
 * forwarded. It also reads values out of the config and can show a timed full-screen logo.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.melvetro.unisdk.channel.baidu.BaiduUniSdkImpl;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkStaticContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the game's UniSDK calls to the channel platform and keeps the game's callbacks in
 * UniListenerManager.
 */
public class UniSdkManager
{
  private static final String TAG = "UniSdk";

  /**
   * Milliseconds the logo stays up before the delayed task hides it and calls back.
   */
  private static final long LOGO_TIME = 2000;

  private static UniSdkManager instance = null;

  /**
   * Read by the channel at init to choose its orientation.
   */
  public int screenDirction = UniSdkStaticContent.SCREEN_DIRCTION_LANDSPACE;

  /**
   * Fixed to the Baidu channel's singleton, taken when the manager is built; every forwarded call
   * goes to this one object.
   */
  private final UniSdkPlatformTemplate platform = BaiduUniSdkImpl.getInstance();

  private UniSdkManager()
  {
  }

  public static UniSdkManager getInstance()
  {
    if (instance == null)
      instance = new UniSdkManager();
    return instance;
  }

  /**
   * Package-private so LifecycleDispatcher forwards lifecycle events to the same platform object.
   */
  UniSdkPlatformTemplate getPlatform()
  {
    return platform;
  }

  public void init(Activity activity, UniInitCallback initCallback, UniLogoutCallback logoutCallback)
  {
    // The callbacks are stored before the channel starts, so a result the channel reports during
    // init already finds them.
    UniListenerManager.getInstance().setInitListener(initCallback);
    UniListenerManager.getInstance().setLogoutListener(logoutCallback);
    // Loaded before platform.init so the channel can read config values while it initialises.
    PlatformConfig.getInstance().load(activity);
    platform.init(activity);
  }

  public void login(UniLoginCallback callback)
  {
    UniListenerManager.getInstance().setLoginListener(callback);
    // The channel receives null game data here; each call also replaces the stored login callback.
    platform.login(null);
  }

  /**
   * The channel's logout gives no result of its own, so success is reported once it has run.
   */
  public void logout(UniGameData data)
  {
    platform.logout(data);
    UniListenerManager.getInstance().CallLogoutResult("注销成功", UniErrCode.COMMON_SUCCESS);
  }

  public void pay(int amount, String productId, String productName, String extra1, String extra2, String extra3, String extra4, String extra5, int extraValue, UniPayCallback callback, UniGameData data)
  {
    UniListenerManager.getInstance().setPayListener(callback);
    platform.pay(amount, productId, productName, extra1, extra2, extra3, extra4, extra5, extraValue, data);
  }

  public void exitgame(UniGameData data)
  {
    platform.exit(data);
  }

  public void setScreenDirction(int direction)
  {
    screenDirction = direction;
    // The direction is both kept for the channel to read at init and passed on now.
    platform.setScreenDirction(direction);
  }

  public void showFloatBtn()
  {
    platform.showFloatBtn();
  }

  public void hideFloatBtn()
  {
    platform.hideFloatBtn();
  }

  public void setLoginPlatform(int loginPlatform)
  {
    platform.setLoginPlatform(loginPlatform);
  }

  public String getChannelId()
  {
    return platform.getChannelId();
  }

  public void logEvent()
  {
    platform.logEvent();
  }

  public void onCreatRoleEvent(UniGameData data)
  {
    platform.onCreatRoleEvent(data);
  }

  public void onEnterGameEvent(UniGameData data)
  {
    platform.onEnterGameEvent(data);
  }

  public void onEnterLoginViewEvent()
  {
    platform.onEnterLoginViewEvent();
  }

  public void onLevelUpEvent(UniGameData data)
  {
    platform.onLevelUpEvent(data);
  }

  public void onOpenMainPage(UniGameData data)
  {
    platform.onOpenMainPage(data);
  }

  public void setHeightRate(double rate)
  {
    platform.setHeightRate(rate);
  }

  public void setMeanList(List<Integer> list)
  {
    platform.setMeanList(list);
  }

  public void setGameDataAccountId(String accountId)
  {
    platform.setGameDataAccountId(accountId);
  }

  /**
   * Null when the config lacks the key.
   */
  public String getUniConfig(Context context, String key)
  {
    // Once a config has been parsed, load returns at once. After a failed read it tries the asset
    // again on each call, and getData then falls back to null.
    PlatformConfig.getInstance().load(context);
    return PlatformConfig.getInstance().getData(key, null);
  }

  public String getUniConfigByPaySdkData(Context context, String key)
  {
    // pay_sdk_data holds a JSON object, either nested or as a string. For example, a config of
    // {"pay_sdk_data":{"app_id":"7"}} gives "7" for app_id and null for a missing key.
    String paySdkData = getUniConfig(context, "pay_sdk_data");
    if (paySdkData == null)
      return null;
    try
    {
      return new JSONObject(paySdkData).optString(key, null);
    }
    catch (JSONException e)
    {
      Log.e(TAG, "pay_sdk_data is not an object", e);
      return null;
    }
  }

  /**
   * Shows the asset image over the whole activity in a dialog of its own, so that it stays while
   * the activity sets its content; about two seconds later it is hidden and the callback gets
   * status 0. An asset that cannot be read calls back at once with status 1.
   */
  public void showLogo(Activity activity, final String assetName, final UniShowLogoCallback callback)
  {
    Bitmap logo = null;
    try
    {
      InputStream in = activity.getAssets().open(assetName);
      // decodeStream returns null for bytes that are not an image, and the null check below treats
      // that like a missing asset.
      logo = BitmapFactory.decodeStream(in);
      in.close();
    }
    catch (IOException e)
    {
      Log.e(TAG, "cannot read logo " + assetName, e);
    }
    if (logo == null)
    {
      callback.onShowLogoCallback(assetName, 1);
      return;
    }
    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    ImageView image = new ImageView(activity);
    image.setImageBitmap(logo);
    dialog.setContentView(image);
    // Not cancelable, so the back key cannot close the logo before the timer does.
    dialog.setCancelable(false);
    dialog.show();
    Log.i(TAG, "showLogo " + assetName);
    // The hide runs on the main looper LOGO_TIME ms later. The callback follows the dismiss, so
    // the game sees status 0 only once the dialog is gone.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        dialog.dismiss();
        callback.onShowLogoCallback(assetName, 0);
      }
    }, LOGO_TIME);
  }
}
