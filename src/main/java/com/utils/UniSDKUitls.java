/*
 * Wraps a third-party game SDK in a lazily created singleton that keeps login state in static
 * fields. initSdk takes the current activity from UpdateVersionUtils, so setCrtActivity must have
 * run first. It registers the shared loginCallback and starts SDK initialization. The init
 * callback reports the result to native code and may start login at once. Login and logout results
 * are stored, then forwarded as Message objects to JniInterface.mHandler: what 1 for login (arg1
 * is 1 on success, 0 on failure), and what 3 or 4 for logout success or failure. paySdk sends
 * purchases together with the game data built at login.
 */
package com.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.ralnorix.jz.JniInterface;
import com.ralnorix.jz.NativeInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UniSDKUitls {
	private static UniSDKUitls uniSDKUitls;
	/**
	 * Static, so login data lives as long as the process; it is empty before login and after
	 * resetSDK.
	 */
	private static String uid = "";
	private static String osdkTicket = "";
	private static UniGameData gameData;
	/**
	 * Only changed when a login message carries a "switch" key; otherwise it keeps its previous
	 * value.
	 */
	private boolean isSwtich = false;
	/**
	 * Becomes true when the init callback arrives, whatever its result code, so it marks
	 * completion, not success.
	 */
	public boolean isInited = false;

	private UniSDKUitls() {
		gameData = new UniGameData();
	}

	/**
	 * The instance is created on the first call; the constructor is the only place gameData is
	 * assigned.
	 */
	public static UniSDKUitls GetInstance() {
		if (uniSDKUitls == null) {
			uniSDKUitls = new UniSDKUitls();
		}
		return uniSDKUitls;
	}

	public void initSdk() {
		Log.i("FG", "UniSDKUitls initSdk");
		// This is null if UpdateVersionUtils.setCrtActivity has not been called yet.
		final Activity activity = UpdateVersionUtils.GetInstance().getCrtActivity();
		UniSdkOpenApi.GetInstance().setScreenDirction(UniSdkStaticContent.SCREEN_DIRCTION_PROTRAIT);
		// The same loginCallback object is registered here as the listener and passed to UniLogin
		// in loginSdk, so both routes update the same fields.
		UniListenerManager.getInstance().setLoginListener(loginCallback);
		UniSdkOpenApi.GetInstance().UniInit(activity, new UniInitCallback() {
			@Override
			public void OnInitCallback(String msg, int resultCode) {
				Log.i("FG",
						"UniSDKUitls OnInitCallback msg = " + msg + ", resultCode = " + resultCode);
				isInited = true;
				if (resultCode == UniErrCode.COMMON_SUCCESS) {
					Log.i("FG",
							"UniSDKUitls OnInitCallback resultCode true");
					NativeInterface.InitedCallback(true);
				} else {
					Log.i("FG",
							"UniSDKUitls OnInitCallback resultCode false");
					NativeInterface.InitedCallback(false);
				}
				final String studioSign = "1018";
				// String.valueOf turns a null config value into the text "null", which never
				// equals studioSign, so login then starts automatically.
				final String opId = String.valueOf(UniSdkOpenApi.GetInstance().getUniConfig(UpdateVersionUtils.GetInstance().getCrtActivity(), "channel_id"));
				// When the channel id equals studioSign, login is not started from this callback.
				if (!studioSign.equals(opId)) {
					loginSdk(activity);	
				}
				Log.i("FG", "UniSDKUitls after OnInitCallback NativeInterface.InitedCallback");
			}
		}, new UniLogoutCallback() {
			@Override
			public void OnLogoutCallback(String msg, int resultCode) {
				Log.i("wx_", "UniSDKUitls OnLogoutCallback msg = " + msg
						+ ", resultCode = " + resultCode);
				// Cleared before the result code is checked, so even a failed logout drops the
				// stored uid, ticket and game data fields.
				resetSDK();
				if (resultCode == UniErrCode.COMMON_SUCCESS) {
					Message msg1 = new Message();
					msg1.what = 3;
					JniInterface.mHandler.sendMessage(msg1);
					
				} else {
					Message msg1 = new Message();
					msg1.what = 4;
					JniInterface.mHandler.sendMessage(msg1);
				}
			}
		});
	}

	public void loginSdk(Activity activity) {
		// The result arrives asynchronously in loginCallback; the opId logs below run before it.
		UniSdkOpenApi.GetInstance().UniLogin(loginCallback);
		Log.i("wx_","JniInterface.getOpId() = " + JniInterface.getOpId());
		Log.i("wx_","JniInterface.getGameOpId() = " + JniInterface.getGameOpId());
	}

	public void paySdk(float price, String productId, String productName, String productDesc,
			String orderTitle, String extra) {
		Log.i("wx_", 
				"UniSDKUitls paySdk(price : " + price
				+ ", productId : " + productId 
				+ ", productName : " 
				+ productName 
				+ ", productDesc : "
				+ productDesc
				+ ", orderTitle : "
				+ orderTitle
				+ ", extra : "
				+ extra
				+ ")");
		// The (int) cast drops the fraction, so a price of 6.99 is sent as 6. gameData is passed
		// as filled by the last login, or as constructed if no login has happened.
		UniSdkOpenApi.GetInstance().UniPay((int) price, productId, productName, productDesc, "0",
				"0", orderTitle, extra, 1001, new UniPayCallback() {
					@Override
					public void OnPayCallback(String msg, int resultCode) {
						// Both pay callbacks only log; no result is forwarded to native code.
						Log.i("wx_", "UniSDKUitls paySdk OnPayCallback msg = "
								+ msg + ", resultCode = " + resultCode);
					}

					@Override
					public void OnGetOrderIdSuccess(String msg, int resultCode,
							String orderId) {
						Log.i("wx_",
								"UniSDKUitls paySdk OnGetOrderIdSuccess msg = "
										+ msg + ", resultCode = " + resultCode
										+ ", orderId = " + orderId);
					}
				}, gameData);
	}

	/**
	 * Parses msg as JSON, so a missing "user_id" or "ticket" key throws JSONException and resetSDK
	 * clears everything. For example, {"user_id":"42","ticket":"t"} sets uid to "42" and
	 * osdkTicket to "t", and a success code then sends what 1 with arg1 1.
	 */
	UniLoginCallback loginCallback = new UniLoginCallback() {
		@Override
		public void OnLoginCallback(String msg, int resultCode) {
			Log.i("wx_", "UniSDKUitls OnLoginCallback resultCode = " + resultCode);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(msg);
				uid = jsonObj.getString("user_id");
				osdkTicket = jsonObj
						.getString("ticket");
				gameData.setLoginData(msg);
				gameData.setAccountId(UniSdkOpenApi.getGameDataAccountId());
				// Runs after setLoginData, so every login overwrites the role and party entries
				// with placeholder values.
				resetGameData();
				Log.i("wx_", "UniSDKUitls OnLoginCallback uid = " + uid
						+ ", gameData = "
						+ gameData.toString());
				if (jsonObj.has("switch")) {
					isSwtich = jsonObj
							.getBoolean("switch");
					Log.i("wx_", "有isSwtich Key，isSwtich = " + isSwtich);
				} else {
					Log.i("wx_", "无isSwtich Key");
				}
			} catch (JSONException e) {
				resetSDK();
				e.printStackTrace();
			}
			// The handler message depends only on resultCode, so a success code with unparsable
			// JSON still reports arg1 1, with uid left empty.
			if (resultCode == UniErrCode.COMMON_SUCCESS) {
				Message msg1 = new Message();
				msg1.arg1 = 1;
				msg1.what = 1;
				JniInterface.mHandler.sendMessage(msg1);
			} else {
				Message msg1 = new Message();
				msg1.arg1 = 0;
				msg1.what = 1;
				JniInterface.mHandler.sendMessage(msg1);			
			}
		}
	};

	/**
	 * Fills the profile keys with fixed defaults: "0" for ids and counts, "无" (none) for names,
	 * and "10" for power.
	 */
	public void resetGameData() {
		gameData.setData(
				"professionid", "0");
		gameData
				.setData("profession", "无");
		gameData.setData("gender", "无");
		gameData.setData(
				"professionroleid", "0");
		gameData.setData(
				"professionrolename", "无");
		gameData.setData("power", "10");
		gameData.setData("vip", "0");
		gameData.setData("balance", "0");
		gameData.setData("partyid", "0");
		gameData.setData("partyname", "无");
		gameData.setData("partyroleid",
				"0");
		gameData.setData(
				"partyrolename", "无");
		gameData.setData("friendlist", "无");
		gameData.setData("ranking", "无");
	}

	/**
	 * Clears the account, login, role and server fields only; entries set by resetGameData and the
	 * isSwtich flag are left as they are.
	 */
	public void resetSDK() {
		uid = "";
		osdkTicket = "";
		if (gameData != null) {
			gameData.setAccountId("");
			gameData.setLoginData("");
			gameData.setRoleId("");
			gameData.setRoleLevel("");
			gameData.setRoleName("");
			gameData.setServerId("");
			gameData.setServerName("");
		}
	}

	public String getUid() {
		return uid;
	}

	public String getOsdkTicket() {
		return osdkTicket;
	}

	public UniGameData getGameData() {
		return gameData;
	}

	public boolean isSwtich() {
		return isSwtich;
	}

	public void setSwtich(boolean isSwtich) {
		this.isSwtich = isSwtich;
	}
	
	public String getOpId(Activity activity){
		// Also used by UpdateVersionUtils when it builds the opid parameter of the version-check
		// URL; a null config value becomes "null".
		String opIdStr = String.valueOf(UniSdkOpenApi.GetInstance().getUniConfig(activity, "channel_id"));
		Log.e("wx_","getOpId_opIdStr = " + opIdStr);
		return opIdStr;
	}
	
	public String getGameOpId(Activity activity){
		// Reads the "ext1" config entry; like getOpId, a null value becomes "null".
		String gameOpid = String.valueOf(UniSdkOpenApi.GetInstance().getUniConfig(activity, "ext1"));	  	    
		Log.e("wx_","getGameOpid_gameOpid = " + gameOpid);
		return gameOpid;
	}
	
}
