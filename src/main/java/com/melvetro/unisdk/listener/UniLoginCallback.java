/*
 * Receives the login result as a message and a UniErrCode code.
 */
package com.melvetro.unisdk.listener;

public interface UniLoginCallback
{
  void OnLoginCallback(String msg, int resultCode);
}
