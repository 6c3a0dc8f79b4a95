package com.utils;

/**
 * A holder for process-wide static flags; they reset only when the process restarts.
 */
public class FGCodeContent {
	/**
	 * True while a WeChat share waits for its result.
	 */
	public static boolean WECHAT_SEND_FLAG = false;
}
