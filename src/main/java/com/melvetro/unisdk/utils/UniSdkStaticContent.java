package com.melvetro.unisdk.utils;

/**
 * Constants shared by the UniSDK and the channel code: web task ids, config keys, the game's UniSDK
 * server addresses and the screen directions.
 */
public class UniSdkStaticContent
{
  /**
   * A task id goes to a WebTask and comes back as taskType in onWebTaskFinish.
   */
  public static final int TASK_ID_LOGIN = 1;

  public static final int TASK_ID_ORDER = 2;

  public static final String GAME_ID_KEY = "game_id";

  public static final String CHANNEL_ID_KEY = "channel_id";

  public static final String LOGIN_URL = "http://sdk.gamehost.example/uni/login";

  public static final String ORDER_URL = "http://sdk.gamehost.example/uni/order";

  /**
   * 0 is landscape and 1 is portrait; UniSdkManager starts in landscape.
   */
  public static final int SCREEN_DIRCTION_LANDSPACE = 0;

  public static final int SCREEN_DIRCTION_PROTRAIT = 1;
}
