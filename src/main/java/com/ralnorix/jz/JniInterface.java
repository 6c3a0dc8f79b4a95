/*
 * Static bridge between the native game and Android: native code calls these static methods, and
 * when mRalnorixChannel is 1 they forward login, payment, account and role events to UniSDKUitls
 * and UniSdkOpenApi, while under other channels the channel-gated methods only log or return null
 * or false. The reporting setters write into the one game-data object held by UniSDKUitls, so they
 * must run before the event method that submits it. Results come back through mHandler, whose
 * message codes become Runnables queued on the Cocos2dx GL thread, where NativeInterface callbacks
 * run. Most methods read m_CrtActivity, so setActivityContext or Init must run first.
 */
package com.ralnorix.jz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.ui.FGEditTextDialog;
import com.utils.FGCodeContent;
import com.utils.MobileSignUtil;
import com.utils.UniSDKUitls;
import com.utils.UpdateVersionUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JniInterface {
	
	private static String FG_SPSDK_TAG = "FG";
	/**
	 * Selects the SDK path; 1 is the only value any method here acts on, so every other value
	 * turns the channel-gated methods into no-ops.
	 */
	public static int mRalnorixChannel = 0;	// opensdk通道
	/**
	 * getPhoneId appends this only when it is non-null and non-empty, otherwise it appends "_0".
	 */
	public static String mAndroidAdId = "";
	/**
	 * Stays "" until initAppPackageName runs with a non-null activity.
	 */
	public static String mAppPackageNameString = "";
	/**
	 * Used for system services, private file reads, dialogs and starting activities; most methods
	 * dereference it without a null check.
	 */
	public static Activity	 	m_CrtActivity = null;
	private static boolean isJumpByFGLauncher = false;
	private static boolean bSwitchUserFlag = false;
	
	/**
	 * Looked up on the first getDeviceId call and reused after that, so it stays tied to the
	 * activity current at that time.
	 */
	private static TelephonyManager tm;

	public static void setChannel(int channel) {
		mRalnorixChannel = channel;
	}

	public static void setActivityContext(Activity context) {
		m_CrtActivity = context;
	}

	/**
	 * 登陆
	 */
	public static void Login() {
		Log.i(FG_SPSDK_TAG,"Login");
		// Only channel 1 starts an SDK login; other channels just log.
		switch (mRalnorixChannel) {
			case 1:
				UniSDKUitls.GetInstance().loginSdk(m_CrtActivity);
				break;
		}
	}

	/**
	 * 充值
	 * @param price 价格
	 * @param productId 商品ID
	 * @param productName 商品名
	 * @param productDesc 商品描述
	 * @param orderTitle 订单标题
	 * @param extra 附加信息
	 */
	public static void pay(float price, String productId, String productName, String productDesc, String orderTitle, String extra) {
		Log.i(FG_SPSDK_TAG, "JniInterface " + "pay(" + "price : " + price + ", " + "productId : " + productId + ", " + "productName : " + productName + ", " + "productDesc : " + productDesc + ", " + "orderTitle : " + orderTitle + ", " + "extra : " + extra + ")");
		switch (mRalnorixChannel) {
			case 1:
				UniSDKUitls.GetInstance().paySdk(price, productId, productName, productDesc, orderTitle, extra);
				break;
		}
	}

	public static void Init() {
		// Takes the activity from UpdateVersionUtils instead of needing setActivityContext first;
		// for other channels m_CrtActivity is left unchanged.
		if (mRalnorixChannel == 1) {
			setActivityContext(UpdateVersionUtils.GetInstance().getCrtActivity());
			UniSDKUitls.GetInstance().initSdk();
			Log.i(FG_SPSDK_TAG,"JniInterface Init");
		}
	}

	public static void FGLog(String str) {
		Log.i(FG_SPSDK_TAG, str);
	}

	public static void logout() {
		if(mRalnorixChannel == 1) {
			UniSdkOpenApi.GetInstance().UniLogout(UniSDKUitls.GetInstance().getGameData());
		}
	}

	public static void switchAccount() {
		if(mRalnorixChannel == 1) {
			// The switch flag is set before logging out so that, when message 3 (logout success)
			// reaches mHandler, the handler clears it and calls loginSdk again; without it the
			// switch would stop at the logged-out state.
			UniSDKUitls.GetInstance().setSwtich(true);
			UniSdkOpenApi.GetInstance().UniLogout(UniSDKUitls.GetInstance().getGameData());
			UniSDKUitls.GetInstance().resetSDK();
		}
	}

	public static void onGameCheckVersionBegin() {
		Log.i(FG_SPSDK_TAG, "onGameCheckVersionBegin");
		if(mRalnorixChannel == 1)
			UniSdkOpenApi.GetInstance().onGameCheckVersionBegin();
	}

	public static void onGameCheckVersionEnd(boolean isUpdate) {
		// isUpdate is only logged; the SDK call takes no argument.
		Log.i(FG_SPSDK_TAG, "onGameCheckVersionEnd" + isUpdate);
		if(mRalnorixChannel == 1)
			UniSdkOpenApi.GetInstance().onGameCheckVersionEnd();
	}

	public static void onEnterLoginView() {
		Log.i(FG_SPSDK_TAG, "onEnterLoginView");
		if(mRalnorixChannel == 1)
			UniSdkOpenApi.GetInstance().onEnterLoginView();
	}

	public static void onFirstRecharge() {

	}

	public static void onEnterGame() {
		Log.i(FG_SPSDK_TAG, "onEnterGame");
		if(mRalnorixChannel == 1)
			UniSdkOpenApi.GetInstance().onEnterGame(UniSDKUitls.GetInstance().getGameData());
	}

	public static void onCreatRole() {
		Log.i(FG_SPSDK_TAG, "onCreatRole");
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! type = " + "createRole");
			// The "type" key on the shared game data stays at "createRole" until the next event
			// overwrites it, so the event methods each set it right before submitting.
			UniSDKUitls.GetInstance().getGameData().setData("type","createRole");
			UniSdkOpenApi.GetInstance().onCreatRole(UniSDKUitls.GetInstance().getGameData());
		}
	}

	public static void onOpenMainPage() {
		Log.i(FG_SPSDK_TAG, "onOpenMainPage");
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! type = " + "enterServer");
			UniSDKUitls.GetInstance().getGameData().setData("type", "enterServer");
			UniSdkOpenApi.GetInstance().onOpenMainPage(UniSDKUitls.GetInstance().getGameData());
		}
	}

	public static void onLevelUp() {
		Log.i(FG_SPSDK_TAG, "onLevelUp");
		if (mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! type = " + "levelUp");
			UniSDKUitls.GetInstance().getGameData().setData("type", "levelUp");
			UniSdkOpenApi.GetInstance().onLevelUp(UniSDKUitls.GetInstance().getGameData());
		}
	}

	public static void onExitGame() {
		Log.i(FG_SPSDK_TAG, "onExitGame");
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! type = " + "exitServer");
			UniSDKUitls.GetInstance().getGameData().setData("type", "exitServer");
			UniSdkOpenApi.GetInstance().onExitGame(UniSDKUitls.GetInstance().getGameData());
		}
	}

	public static String getUid() {
		// Returns null for every channel except 1.
		switch (mRalnorixChannel) {
			case 1:
				return UniSDKUitls.GetInstance().getUid();
		}
		return null;
	}

	public static String getOpId() {
		Log.i(FG_SPSDK_TAG, "JniInterface" + " getOpId");
		String strOpId = null;
		switch (mRalnorixChannel) {
			case 1:
				strOpId = UniSDKUitls.GetInstance().getOpId(m_CrtActivity);
				Log.i(FG_SPSDK_TAG, "opId = " + strOpId);
				break;
		}
		return strOpId;
	}

	public static String getGameOpId() {
		Log.i(FG_SPSDK_TAG, "JniInterface" + " getGameOpId");
		String strOpId = null;
		switch (mRalnorixChannel) {
			case 1:
				strOpId = UniSDKUitls.GetInstance().getGameOpId(m_CrtActivity);
				Log.i(FG_SPSDK_TAG, "gameOpId = " + strOpId);
				break;
		}
		return strOpId;
	}

	public static String getLoginData() {
		switch (mRalnorixChannel) {
			case 1:
				return UniSDKUitls.GetInstance().getGameData().getLoginData();
		}
		return null;
	}

	public static String getOsdkTicket() {
		switch (mRalnorixChannel) {
			case 1:
				return UniSDKUitls.GetInstance().getOsdkTicket();
		}
		return null;
	}


	/**
	 * Account, server and role setters only store values; nothing is sent to the SDK until an
	 * event method such as onEnterGame or onLevelUp submits the game data.
	 */
	public static void setGameDataAccountId(String accountId) {
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "accountId = " + accountId);
			UniSDKUitls.GetInstance().getGameData().setAccountId(accountId);
		}
	}
	public static String getGameDataAccountId() {
		if(mRalnorixChannel == 1) {
			return UniSDKUitls.GetInstance().getGameData().getAccountId();
		}
		return null;
	}
	public static void setGameDataServerId(String serverId) {
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "serverId = " + serverId);
			UniSDKUitls.GetInstance().getGameData().setServerId(serverId);
		}
	}

	public static void setGameDataServerName(String serverName) {
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "serverName = " + serverName);
			UniSDKUitls.GetInstance().getGameData().setServerName(serverName);
		}
	}
	public static void setGameDataRoleId(String roleId) {
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "roleId = " + roleId);
			UniSDKUitls.GetInstance().getGameData().setRoleId(roleId);
		}
	}

	public static void setGameDataRoleCreateTime(String roleCTime) {
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "roleCTime = " + roleCTime);
			UniSDKUitls.GetInstance().getGameData().setData("roleCTime", roleCTime);
		}
	}

	public static void setGameData(String type, String value) {
		Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "setGameData : " + "key = " + type + ", value = " + value);
		// type must be non-null on channel 1, since equals is called on it; a key matching none of
		// the branches is ignored without a log.
		if(mRalnorixChannel == 1) {
			if (type.equals("SDK_RPT_GENDER")) {//性别
				UniSDKUitls.GetInstance().getGameData().setData("gender", value);
			} else if (type.equals("SDK_RPT_COMBAT")) {//战斗力
				UniSDKUitls.GetInstance().getGameData().setData("power", value);
			} else if (type.equals("SDK_RPT_VIP")) {//vip等级
				UniSDKUitls.GetInstance().getGameData().setData("vip", value);
			} else if (type.equals("SDK_RPT_BALANCE")) {//余额
				UniSDKUitls.GetInstance().getGameData().setData("balance", value);
			} else if (type.equals("SDK_RPT_GUILD_ID")) {//公会id
				UniSDKUitls.GetInstance().getGameData().setData("partyid", value);
			} else if (type.equals("SDK_RPT_GUILD_NAME")) {//公会名字
				UniSDKUitls.GetInstance().getGameData().setData("partyname", value);
			} else if (type.equals("SDK_RPT_GUILD_ROLE_ID")) {//公会职务ID
				UniSDKUitls.GetInstance().getGameData().setData("partyroleid", value);
			} else if (type.equals("SDK_RPT_GUILD_ROLE_NAME")) {//公会职务名字
				UniSDKUitls.GetInstance().getGameData().setData("partyrolename", value);
			} else if (type.equals("SDK_RPT_FRIENDS")) {//好友列表
				UniSDKUitls.GetInstance().getGameData().setData("friendlist", value);
			} else if (type.equals("SDK_RPT_RANK")) {
				UniSDKUitls.GetInstance().getGameData().setData("ranking", value);
			} else if (type.equals("SDK_RPT_PROFESSION_ID")) {//职业ID
				UniSDKUitls.GetInstance().getGameData().setData("professionid",value);
			} else if (type.equals("SDK_RPT_PROFESSION")) {//职业名字
				UniSDKUitls.GetInstance().getGameData().setData("profession",value);
			}
		}
	}
	public static void setGameDataRoleName(String roleName) {
		if(mRalnorixChannel == 1) {
			Log.i(FG_SPSDK_TAG, "Commit Data!!! " + "roleName = " + roleName);
			UniSDKUitls.GetInstance().getGameData().setRoleName(roleName);
		}
	}
	public static void setGameDataRoleLevel(String roleLevel) {
		if(mRalnorixChannel == 1) {
			UniSDKUitls.GetInstance().getGameData().setRoleLevel(roleLevel);
			Log.i(FG_SPSDK_TAG, "roleLevel = "  + roleLevel);
		}
	}
	
	public static void openFloatWindow() {

		if(mRalnorixChannel == 1) {
			UniSdkOpenApi.GetInstance().ShowFloatBtn();
		}
	}
	
	public static void closeFloatWindow() {

		if(mRalnorixChannel == 1) {
			UniSdkOpenApi.GetInstance().HideFloatBtn();		
		}
	}		

	public static void bindIdentification(String cpData, String cpSign) {
		return;
	}

	public static void setMultiTouchesFlagEnable(boolean flag) {

	}

	/**
	 * True only for channel 1.
	 */
	public static boolean getLogoutWithLoginFlag() {

		switch (mRalnorixChannel) {
			case 1:
				return true;
		}

		return false;
	}

	/**
	 * Needs m_CrtActivity set; getNetworkInfo returns null where no Wi-Fi network type exists,
	 * which counts as no Wi-Fi.
	 */
	public static boolean isWifiNetwork() {
		ConnectivityManager connMgr = (ConnectivityManager) m_CrtActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifi = (null != networkInfo) && networkInfo.isConnected();
		
		return isWifi;
	}

	public static void showQuitConfirmDialog() {
	}

	public static void quitApp() {
	}
	
	/**
	 * Opens an Android EditText dialog for text input.
	 * @param valueStr The pre-filled string
	 * @param textIdx unused
	 */
	static FGEditTextDialog mEditDialog = null; 
	public static void openAndroidEditText(final String valueStr, final String textIdx) {
		// Creating and showing the dialog is posted to the main looper, so it runs on the UI
		// thread whatever thread calls this.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
	
			@Override
			public void run() {
				// The dialog is built once and reused; later calls only replace its text, and it
				// stays bound to the activity current at first use.
				if (mEditDialog == null) {
					mEditDialog = new FGEditTextDialog(m_CrtActivity);
					mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				
				Log.i(FG_SPSDK_TAG, "valueStr = " + valueStr);
				mEditDialog.setValueStr(valueStr);
				mEditDialog.show();
				
			}
		});	
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that first initialises this class,
	 * so that thread needs a looper. Codes: 1 login result (arg1 == 1 success), 2 input text in
	 * obj, 3 logout success, 4 logout failed, 5 send result with the code in arg1, 6 QuickGame, 7
	 * logging-in state (arg1 == 1 true).
	 */
	public static Handler mHandler = new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what==2) { 
				final String inputStr = (String) msg.obj;
				// queueEvent defers the native call to the GL renderer thread instead of running
				// it on the handler thread.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						
						NativeInterface.InputDone(inputStr);
					}
				});
				
			} else if (msg.what == 3) //logout success
			{
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						
						NativeInterface.LogoutSuccess();
						// After a switchAccount logout this clears the flag and restarts login,
						// which completes the account switch.
						if(UniSDKUitls.GetInstance().isSwtich())
						{
							UniSDKUitls.GetInstance().setSwtich(false);
							UniSDKUitls.GetInstance().loginSdk(m_CrtActivity);
						}
						
					}
				});
				
			} else if (msg.what == 4) //logout failed
			{
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						
						NativeInterface.LogoutFailed();
					}
				});
				
			} else if (5 == msg.what) {
				Log.i(FG_SPSDK_TAG, "handler wechat_callback");
				// The flag is cleared on the handler thread, before the native callback later runs
				// on the GL thread.
				FGCodeContent.WECHAT_SEND_FLAG = false;
				// The message is recycled once handleMessage returns, so its code is read now.
				final int errCode = msg.arg1;
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						
						NativeInterface.WechatSendCallback(errCode);
					}
				});
			}	else if(6 == msg.what){
				///开始游戏
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						
						NativeInterface.QuickGame();
					}
				});
			}
			else if(7 == msg.what){
				// Any arg1 other than 1 is reported as false.
				if(msg.arg1 == 1)
				{			
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							
							NativeInterface.SetIsLogining(true);
						}
					});						
				}
				else
				{				
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							
							NativeInterface.SetIsLogining(false);
						}
					});				
				}
				
				
			}else if(msg.what == 1)
			{
				if(msg.arg1 == 1)
				{
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							
							NativeInterface.LoginSuccess();
						}
					});
					
				}
				else
				{					
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							
							NativeInterface.LoginFailed();
						}
					});
				}		
			}
		};
	};
	
	/**
	 * Reads "version_file" from app-private storage; when it is missing, or the read leaves
	 * nothing after trimming, the installed versionName is returned instead.
	 */
	public static String getLocalVersion() {
		Log.i(FG_SPSDK_TAG, "coming into JniInterface getLocalVersion..");
		FileInputStream inStream;
		String localVersion = "";
		try {
			inStream = m_CrtActivity.openFileInput("version_file");
			// Reads in 512-byte chunks into a growing buffer, so a file of any length is read
			// whole.
			byte[] buffer = new byte[512];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int length = 0;
			while((length=inStream.read(buffer))!=-1){
				bos.write(buffer,0,length);
			}
			inStream.close();
			bos.close();
			// Decoded with the platform default charset; trim drops surrounding whitespace, so
			// "1.2.3\n" becomes "1.2.3".
			localVersion = new String(bos.toByteArray()).trim();
		} catch (FileNotFoundException e) {
			Log.e(FG_SPSDK_TAG, "version file not found. maybe the version is the latest.");
			localVersion = getAppVersionName();
			return localVersion;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a normal read or an IOException; in both cases an empty result falls back
		// to the app version.
		if(localVersion.equals("")) {
			Log.i(FG_SPSDK_TAG, "JniInterface getLocalVersion..strVersion.equals null , return appversion");
			localVersion = getAppVersionName();
		} else {
			Log.i(FG_SPSDK_TAG, "JniInterface . localVersion = " + localVersion);
		}
		return localVersion;
	}
	
	/**
	 * Same read as getLocalVersion for "version_package_file", but with no fallback: a missing or
	 * unreadable file returns "".
	 */
	public static String getResVersion() {
		FileInputStream inStream;
		String resVersion = "";
		try {
			inStream = m_CrtActivity.openFileInput("version_package_file");
			byte[] buffer = new byte[512];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int length = 0;
			while ((length = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			inStream.close();
			bos.close();
			resVersion = new String(bos.toByteArray()).trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(FG_SPSDK_TAG, "JniInterface.resVersion = " + resVersion);
		return resVersion;
	}

    /**
     * Returns null if the package lookup fails.
     */
    private static String getAppVersionName() {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = m_CrtActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(m_CrtActivity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
	
	public static void openURL(String fgLinkUrl) {
		Intent i = new Intent();  
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(fgLinkUrl));
		// startActivity throws ActivityNotFoundException when no app handles the URI, and it is
		// not caught here.
		m_CrtActivity.startActivity(i);
	}
	
	public static void OnNativeProcessCrashed() {
		Log.v("JniInterface", "OnNativeProcessCrashed" );
	}
	
	
	public static void JumpToGameActivity() {

	}
	
	/**
	 * get current app package name
	 * @return the package name stored by initAppPackageName
	 */
	public static String getAppPackageName () {
		Log.i(FG_SPSDK_TAG, "getAppPackageName = " + mAppPackageNameString);
		return mAppPackageNameString;
	}
	
	public static void initAppPackageName() {
		if(m_CrtActivity!=null)
			mAppPackageNameString = m_CrtActivity.getPackageName();
	}
	
	 /**
	  * True when either the mobile or the Wi-Fi network is connected; other network types, and a
	  * null NetworkInfo, count as not connected.
	  */
	 public static boolean CheckNetworkEnabled()
	 { 
	  boolean result = false;
	  ConnectivityManager _cmManager = (ConnectivityManager)m_CrtActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo info = _cmManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	  NetworkInfo wifi = _cmManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	  if((null != info) && (info.isConnected()))
	  { 
	   result = true;
	  }
	  else
	  {
	   if((null != wifi) && (wifi.isConnected()))
	   { 
	    result = true;
	   }
	  }

	  return result;
	 } 
	 
	 public static String getDeviceUniqueId()
	 {
		 // Missing device id or serial contribute "", so the hash changes if any part becomes
		 // available or unavailable later.
		 String uniqueIDSrc = JniInterface.getDeviceId() + JniInterface.getAndroidId() + JniInterface.getSerialNum();
		 // md5Hex over the UTF-8 bytes gives a 32-character lowercase hex string.
		 String uniqueIDMD5 = DigestUtils.md5Hex(MobileSignUtil.getContentBytes(uniqueIDSrc,"UTF-8"));	
		 Log.i(FG_SPSDK_TAG , "uniqueId = " + uniqueIDMD5);
		 return uniqueIDMD5;	
	 }
	 
	/**
	 * Builds deviceId_mac_adId with "0" for a missing part; with no device id, no MAC and no ad id
	 * the result is "_0_0".
	 */
	public static String getPhoneId() {
		//获取设备的唯一标识
		StringBuffer sb = new StringBuffer(JniInterface.getDeviceId());//设备ID（imei）
		String sMacAddress = JniInterface.getMacAddress();
		if (sMacAddress != null && !sMacAddress.isEmpty())
			sb.append("_" + sMacAddress);//连接MacAddress
		else
			sb.append("_0");
		if (mAndroidAdId != null && !mAndroidAdId.isEmpty())
			sb.append("_" + mAndroidAdId);//Android广告标识符
		else
			sb.append("_0");

		return sb.toString();
	}

	private static String getDeviceId() {
		if (tm == null)
			tm = (TelephonyManager) m_CrtActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();//设备ID（imei）
		if (null == id) {
			id = "";
		}
		return id;
	}


	private static String getAndroidId() {
			String androidid="";
			// Returns "" when no activity is set.
			if (m_CrtActivity != null) {
				androidid = Settings.Secure.getString(m_CrtActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
			return androidid;
	}

	private static String getMacAddress(){
		WifiManager wifi = (WifiManager) m_CrtActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = "";
		if(info!=null){
			// getMacAddress may itself return null; getPhoneId checks for null as well as empty.
			mac = info.getMacAddress();
		}
		return mac;
	}

	private static String getSerialNum() {
		String serial  = Build.SERIAL; 
		if (null == serial) {
			serial = "";
		}
		return serial;
	}

	/**
	 * Only stored in isJumpByFGLauncher and read back by getFGDebugFlag.
	 */
	public static void setFGDebugFlag(boolean bIsDebugFlag) {
		isJumpByFGLauncher = bIsDebugFlag;
	}
	
	public static boolean getFGDebugFlag() {
		return isJumpByFGLauncher;
	}
	
	/**
	 * Does the work of handler message 5, but calls the native callback directly on the current
	 * thread instead of queueing it on the GL thread.
	 */
	private void Callback(int reqCode)
    {
    	Log.i(FG_SPSDK_TAG, "coming into WXcallback");
		FGCodeContent.WECHAT_SEND_FLAG = false;
		
		NativeInterface.WechatSendCallback(reqCode);
    }
	
	public static void JumpToCheckVersionFromGame() {
		
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
	
			@Override
			public void run() {
				
				// With FLAG_ACTIVITY_CLEAR_TOP, if CheckVersionActivity is already in the task,
				// the activities above it are finished rather than a new copy stacked on top.
				Intent mainIntent = new Intent(m_CrtActivity, CheckVersionActivity.class);
		        mainIntent.putExtra("nologo", true);
		        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				m_CrtActivity.startActivity(mainIntent);		
				
				// Message 6 is sent after startActivity has been called, so native QuickGame is
				// queued once the check-version screen is requested.
				mHandler.sendEmptyMessage(6);
			}
		});	
	}
	
	public static void BeforeCheckVersion() {
		Log.i(FG_SPSDK_TAG, "BeforeCheckVersion");
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
	
			@Override
			public void run() {
				
				// The current activity is handed to UpdateVersionUtils before the pre-check
				// starts, both on the main thread.
				UpdateVersionUtils.GetInstance().setCrtActivity(m_CrtActivity);
				UpdateVersionUtils.GetInstance().beforeCheckVersion();
			}
		});	
	}
	
	public static String GetCheckVersionUrlSuffix()
	{
		Log.i(FG_SPSDK_TAG, "GetCheckVersionUrlSuffix");
		return UpdateVersionUtils.GetInstance().GetCheckVersionSuffixUrl();
	}
	
	public static void HandleCheckVersionResult(final String result)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		// Processing is posted to the main thread and finishes later, so callers poll
		// GetUpdateFinished instead of relying on the call returning.
		handler.post(new Runnable() {
	
			@Override
			public void run() {
				
				Log.i(FG_SPSDK_TAG, "HandleCheckVersionResult = " + result);
				UpdateVersionUtils.GetInstance().HandleCheckVersionResult(result);
			}
		});		
	}
	
	public static boolean GetUpdateFinished()
	{
		Log.i(FG_SPSDK_TAG, "GetUpdateFinished");
		
		return UpdateVersionUtils.GetInstance().isCheckVersionFinished();
	}
	
	/**
	 * True when no local version is known or the strings match exactly; "1.0" against "1.0.0"
	 * gives false. remoteVersion must be non-null.
	 */
	public static boolean CompareVersionCode(final String remoteVersion)
	{
		UpdateVersionUtils.GetInstance().setCrtActivity(m_CrtActivity);
		String localVersion =  UpdateVersionUtils.GetInstance().getLocalVersion();
		if ((localVersion == null) || (localVersion.equals("")))
		{
			return true;
		}
				
		if (remoteVersion.equals(localVersion))
		{
			return true;
		}
		
		return false;
	}

}
