package com.melvetro.unisdk.listener;

/**
 * Told when a logo has been shown and hidden again; status 0 means it was shown.
 */
public interface UniShowLogoCallback
{
  /**
   * Status 1 arrives at once, and no dialog is shown, when the asset cannot be decoded.
   */
  void onShowLogoCallback(String logoName, int status);
}
