/*
 * Posts URL-encoded form parameters to a URL on a background thread and hands the response body
 * back to a listener. Callers construct it with a context, a listener and a task id, optionally
 * call addPart, then execute it with the URL as the first argument. doInBackground checks
 * connectivity, then posts through the shared client from SingleHttpClient while holding a lock on
 * it. It returns the body only for a 200 response that has an entity. onPostExecute passes the
 * task id, the body or null, and an error code to the listener on the UI thread.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WebTask extends AsyncTask<String, Void, String> {
	private final String TAG = "WebTask";
	private String mUrl;
	private Context mCntx;
	private WebTaskListener mListener;
	private int mTaskId;
	private int mErr;

	/**
	 * Empty until addPart succeeds, in which case the POST carries an empty form body.
	 */
	private List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
	
	/*
	 * HTTP接受数据长度为0
	 */
	public static final int ENTITY_EMPTY = 102;
	/*
	 * 没有开启网络
	 */
	public static final int NET_STATUS_OFF = -3321;
	
	/**
	 * Set when either the connection or the socket read times out.
	 */
	public static final int HTTP_TIME_OUT = -3322;
	
	/**
	 * 构造函数
	 * @param cntx
	 * @param listener
	 * @param taskId	异步任务标识用于开启多个异步任务时用于区分
	 */
	public WebTask(Context cntx, WebTaskListener listener, int taskId) {
		mCntx = cntx;
		mUrl = null;
		mTaskId = taskId;
		// Starts at 0 and is reset at the start of each doInBackground, so it reports only the
		// latest run.
		mErr = 0;
		mListener = listener;
	}
	
	/**
	 * Replaces any earlier parameters; null or empty values are dropped. If it returns false,
	 * the earlier parameters, or none, are sent.
	 */
	public boolean addPart(Map<String, String> infoMap) throws UnsupportedEncodingException {
		if (infoMap !=null && infoMap.size() > 0) {
			urlParams = new LinkedList<NameValuePair>();
			// Pairs are added in the map's iteration order, which becomes the order of the form
			// fields.
			for (String key : infoMap.keySet()) {
				String value = infoMap.get(key);
				Log.i("t", "value == " + value);
				if (value != null && !value.equals("")) {
					urlParams.add(new BasicNameValuePair(key, value));
				} 
			}
			Log.v(TAG, "urlParams.size == " + urlParams.size());
			return true;
		}
		return false;
	}
	
	@Override
	protected void onPreExecute() {
	}

	/**
	 * @param src src[0] 为需要连接的URL
	 */
	@Override
	protected String doInBackground(String... src) {
		String result = null;
		Log.i(TAG, "doInBackGround.............");
		Log.v("webtask", src[0]);
		mUrl = src[0];
		mErr = 0;
		if (checkNetWork()) {
			HttpClient client = SingleHttpClient.getHttpClient(); // 生命周期交给单例HTTP管理器负责
			try {
				
				// The timeouts are set on the shared client's parameters, so holding the lock
				// keeps another task using the same lock from changing them between setting and
				// execute; tasks posting at the same time run one after another.
				synchronized (client) {
					Log.i("t", "url = " + mUrl.toString());
					// A malformed URL throws URISyntaxException, giving a null result with mErr at
					// 0.
					HttpPost httpPost = new HttpPost(new URI(mUrl));
					httpPost.setEntity(new UrlEncodedFormEntity(urlParams, "UTF-8"));
					//设置请求连接超时时长
					client.getParams().setIntParameter("http.socket.timeout", 15 * 1000);
					client.getParams().setIntParameter("http.connection.timeout", 15 * 1000);
					HttpResponse response = client.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.v(TAG,"webtask 请求成功");
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							// Returning here still runs the finally block and releases the lock.
							return EntityUtils.toString(entity, "UTF-8");
						}
						// A 200 response with no entity, a timeout or no network sets an error
						// code; other statuses and exceptions return null with mErr still at 0.
						mErr = ENTITY_EMPTY;
					} else {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							// A non-200 body is only logged; the task still returns null.
							Log.i("t", EntityUtils.toString(entity, "UTF-8"));
						}
					}
					// Reached only when no body was returned, and it ends the request before the
					// lock is released.
					httpPost.abort();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				mErr = HTTP_TIME_OUT;
			} catch (SocketTimeoutException e) {
				mErr = HTTP_TIME_OUT;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Log.i("fg", "web task finally log out....");
			}
		} else {
			mErr = NET_STATUS_OFF;
		}
		return result;
	}

	/**
	 * 使用AsyncTask不能再onPreExecuter开始后的三步以外的地方使用UI线程特有的操作，否则会报线程异常。
	 */
	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG, "onPostExecute................");
		if (result == null) {
			Log.i(TAG, "webtask.result == null");
		}
		// The listener must be set; a network-off run gives it (taskId, null, -3321), and a
		// timeout gives (taskId, null, -3322).
		mListener.onWebTaskFinish(mTaskId, result, mErr);
	}

	/**
	 * 检测是否能够建立连接
	 */
	protected boolean checkNetWork() {
		// Calling getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
		ConnectivityManager cm = (ConnectivityManager) mCntx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, nothing is sent and null is returned with NET_STATUS_OFF.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
				.isAvailable();
	}

	/**
	 * The replacement takes effect if it is made before onPostExecute runs.
	 */
	public void setListener(WebTaskListener listener) {
		mListener = listener;
	}
}
