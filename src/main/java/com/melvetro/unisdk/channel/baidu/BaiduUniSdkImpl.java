/*
 * The Baidu channel's implementation of UniSdkPlatformTemplate. It stores the activity given to
 * init, and its login, logout, pay, exit, float-button and pause/resume hooks are delegated to the
 * BaiduSdkWrapper singleton. The event hooks only record the latest UniGameData in the wrapper.
 * Many other hooks have empty bodies or return false or null.
 */
package com.melvetro.unisdk.channel.baidu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.platform.UniSdkPlatformTemplate;

import java.util.List;

public class BaiduUniSdkImpl extends UniSdkPlatformTemplate {
    private static BaiduUniSdkImpl instance;
    /**
     * Set only by init. pay passes this activity to the wrapper, so pay relies on init having run.
     */
    private Activity mActivity;

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards.
     */
    public static BaiduUniSdkImpl getInstance() {
        if (null == instance) {
            instance = new BaiduUniSdkImpl();
        }

        return instance;
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;

        // 百度 sdk 的初始化操作
        BaiduSdkWrapper.getInstance().init(mActivity);
    }

    @Override
    public void fastLogin(UniGameData data) {

    }

    @Override
    public void bingAccount() {
    }

    @Override
    public boolean hasFastLogin() {
        return false;
    }

    @Override
    public void login(UniGameData gamedata) {
        // The game data argument is not passed on. The login result reaches the game later,
        // through UniListenerManager.
        BaiduSdkWrapper.getInstance().login();
    }

    @Override
    public void logout(UniGameData data) {
        BaiduSdkWrapper.getInstance().setGameData(data);
        BaiduSdkWrapper.getInstance().noop();
        // This goes to the static BDGameSDK.logout, after the given data has been stored in the
        // wrapper.
        BaiduSdkWrapper.getInstance().logout();
    }

    // check version
    @Override
    public void checkVersion() {

    }

    @Override
    public void onGameCheckVersionBegin() {
    }

    @Override
    public void onGameCheckVersionEnd(boolean isNeedUpdate) {

    }

    @Override
    public void onOpenMainPage(UniGameData data) {
        // Only the latest data is kept. Each call here, or in the event hooks below, replaces what
        // the wrapper holds.
        BaiduSdkWrapper.getInstance().setGameData(data);
    }

    @Override
    public void onEnterLoginViewEvent() {
    }

    @Override
    public void onCreatRoleEvent(UniGameData data) {
        BaiduSdkWrapper.getInstance().setGameData(data);
        BaiduSdkWrapper.getInstance().noop();
    }

    @Override
    public void onEnterGameEvent(UniGameData data) {
        BaiduSdkWrapper.getInstance().setGameData(data);
        BaiduSdkWrapper.getInstance().noop();
    }

    @Override
    public void onLevelUpEvent(UniGameData data) {
        BaiduSdkWrapper.getInstance().setGameData(data);
        BaiduSdkWrapper.getInstance().noop();
    }

    @Override
    public void logEvent() {
        BaiduSdkWrapper.getInstance().noop();
    }

    // lifecycle
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onResumeGame(Activity activity) {
        // The wrapper passes the activity it received at init to BDGameSDK, not the one given
        // here. The same applies to pause.
        BaiduSdkWrapper.getInstance().resume();
    }

    @Override
    public void onRestartGame(Activity activity) {

    }

    @Override
    public void onStartGame(Activity activity) {

    }

    @Override
    public void onPauseGame(Activity activity) {
        BaiduSdkWrapper.getInstance().pause();
    }

    @Override
    public void onStopGame(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // This calls the static BDGameSDK.destroy. The activity argument is not used.
        BaiduSdkWrapper.getInstance().destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode, int resultCode, Intent intent,
                                 UniGameData data) {
    }

    @Override
    public void pay(int amount, String productId, String productName,
                    String extra1, String extra2, String extra3,
                    String extra4, String extra5, int extraValue,
                    UniGameData data) {
        // The five extra strings and extraValue are dropped. Only amount, productId, productName
        // and data reach the wrapper, which then requests an order from the server.
        BaiduSdkWrapper.getInstance().pay(mActivity, amount, productId,
                productName, data);
    }

    @Override
    public void exit(UniGameData data) {
        BaiduSdkWrapper.getInstance().setGameData(data);
        BaiduSdkWrapper.getInstance().noop();
        // This shows Baidu's exit flow. If the player confirms, GameExitListener kills the
        // process, so no code after exit should be relied on to run.
        BaiduSdkWrapper.getInstance().exit();
    }

    @Override
    public String getChannelId() {
        return null;
    }

    // set
    @Override
    public void setHeightRate(double rate) {

    }

    @Override
    public void setLoginPlatform(int i) {

    }

    @Override
    public void setScreenDirction(int direction) {

    }

    @Override
    public void setMeanList(List<Integer> list) {

    }

    @Override
    public void setGameDataAccountId(String accountId) {

    }

    @Override
    public String getGameDataAccountId() {
        return null;
    }

    @Override
    public void setGameDataRoleId(String roleId) {

    }

    @Override
    public void setGameDataRoleName(String roleName) {

    }

    @Override
    public void setGameDataRoleLevel(String roleLevel) {

    }

    @Override
    public void setGameDataServerId(String serverId) {

    }

    @Override
    public void setGameDataServerName(String serverName) {

    }

    @Override
    public void setGameDataRoleCreateTime(String roleCreateTime) {

    }

    @Override
    public Boolean isGuest() {
        return null;
    }

    @Override
    public void showFloatBtn() {
        // The floating window is also shown automatically after each successful Baidu login.
        BaiduSdkWrapper.getInstance().showFloat();
    }

    @Override
    public void hideFloatBtn() {
        BaiduSdkWrapper.getInstance().hideFloat();
    }

}
