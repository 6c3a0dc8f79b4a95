package com.melvetro.unisdk.utils;

/**
 * Result codes passed to the UniSDK callbacks; 0 is success, every other code a failure.
 */
public class UniErrCode
{
  public static final int COMMON_SUCCESS = 0;

  /**
   * Failure codes start at 1001, well clear of COMMON_SUCCESS.
   */
  public static final int PLATFORM_INIT_ERR = 1001;

  public static final int LOGIN_FAILED = 1002;

  public static final int PAY_FAILED = 1003;
}
