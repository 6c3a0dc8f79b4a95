/*
 * Java declarations of functions implemented in the game's native library. JniInterface calls
 * several of them, including the login, logout, input, send-result, QuickGame and SetIsLogining
 * callbacks, from Runnables queued on the Cocos2dx GL thread.
 */
package com.ralnorix.jz;

public class NativeInterface {
	
    private NativeInterface m_sInstance = null;
    
    public NativeInterface getInstance() { //FIXME multi-thread is not OK!
    	if (m_sInstance == null) {
    		m_sInstance = new NativeInterface();
    	}
    	
    	return m_sInstance;
    }
    
    public static native void LoginSuccess();
    public static native void LoginFailed();
    public static native void LogoutSuccess();
    public static native void LogoutFailed(); 

    public static native void OnKeyDown();
    
    /**
     * Receives arg1 of handler message 5.
     */
    public static native void WechatSendCallback(int errCode);
    
    /**
     * Passes the text entered in the edit dialog to native code.
     * @param text
     */
    public static native void InputDone(String text);
    public static native void NetworkChange(int networkState);
    
    /**
     * 当是腾讯平台的渠道的时候，就设置这个值为 true。
     * @param isYYB
     */
    public static native void IsPlatformYYB(boolean isYYB);

    public static native void QuickGame();

    public static native boolean IsWifiNetwork();

	public static native void InitedCallback(boolean isSuccess);


    //游客账号升级回调
	public static native void UpgradeGuestCallback(boolean isSuccess);

	public static native void SetIdentificationStatus(boolean isAdult);


	public static native void UnbindFailed();
	public static native void UnbindSuccess();
	/**
	 * Called with true when message 7 carries arg1 == 1, otherwise false.
	 */
	public static native void SetIsLogining(boolean isLogining);
	public static native void InitFinished(int code);
}
