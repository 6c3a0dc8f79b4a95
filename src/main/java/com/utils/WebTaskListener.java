package com.utils;

/**
 * Receives the result of a WebTask on the UI thread.
 */
public interface WebTaskListener {
	/**
	 * @param taskType	the task id given to the WebTask
	 * @param response	the response body, or null when the request failed
	 * @param code	the WebTask error code, 0 when none was set
	 */
	void onWebTaskFinish(int taskType, String response, int code);
}
