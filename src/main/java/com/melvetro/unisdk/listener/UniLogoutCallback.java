/*
 * Receives logout results; UniSdkManager.logout sends COMMON_SUCCESS after the channel logout.
 */
package com.melvetro.unisdk.listener;

public interface UniLogoutCallback
{
  void OnLogoutCallback(String msg, int resultCode);
}
