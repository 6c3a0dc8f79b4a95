/*
 * Keeps one callback of each kind (init, login, logout, pay), set by the game through
 * UniSdkManager, and relays results to it. A later set replaces the earlier callback, and a result
 * that arrives while none is set is dropped.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;

/**
 * Holds the game's callbacks; the channel code reports its results through the Call methods.
 */
public class UniListenerManager
{
  private static UniListenerManager instance = null;

  /**
   * Set by UniSdkManager.init, together with the logout callback.
   */
  private UniInitCallback initCallback;

  private UniLoginCallback loginCallback;

  private UniLogoutCallback logoutCallback;

  private UniPayCallback payCallback;

  private UniListenerManager()
  {
  }

  public static UniListenerManager getInstance()
  {
    if (instance == null)
      instance = new UniListenerManager();
    return instance;
  }

  public void setInitListener(UniInitCallback callback)
  {
    initCallback = callback;
  }

  public void setLoginListener(UniLoginCallback callback)
  {
    loginCallback = callback;
  }

  public void setLogoutListener(UniLogoutCallback callback)
  {
    logoutCallback = callback;
  }

  public void setPayListener(UniPayCallback callback)
  {
    payCallback = callback;
  }

  public void CallInitResult(String msg, int code)
  {
    if (initCallback != null)
      initCallback.OnInitCallback(msg, code);
  }

  public void CallLoginResult(String msg, int code)
  {
    if (loginCallback != null)
      loginCallback.OnLoginCallback(msg, code);
  }

  /**
   * UniSdkManager.logout calls this with COMMON_SUCCESS right after the channel logout returns.
   */
  public void CallLogoutResult(String msg, int code)
  {
    if (logoutCallback != null)
      logoutCallback.OnLogoutCallback(msg, code);
  }

  public void CallPayResult(String msg, int code)
  {
    // Only OnPayCallback is relayed; OnGetOrderIdSuccess is not called from this class.
    if (payCallback != null)
      payCallback.OnPayCallback(msg, code);
  }
}
