/*
 * Robolectric tests that drive each game flow from its entry point, mostly the static JniInterface
 * methods that native code calls. Each test then checks the effects on the recorded Baidu SDK
 * calls, the recorded native callbacks, the log, files under the app's files directory, and the
 * started activities or services. Most tests launch the game through the harness first, and
 * asynchronous flows are waited on with waitFor or idleFor.
 */
package com.ralnorix.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.gamesdk.BDGameSDK;
import com.melvetro.unisdk.channel.baidu.BaiduSdkWrapper;
import com.melvetro.unisdk.utils.UniErrCode;
import com.utils.UniSDKUitls;
import com.utils.UpdateVersionUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test for each of the game's flows, from where the flow starts.
 */
public class GameFlowsTest extends GameHarness {

    @Test
    public void launchStartsTheGame() throws Exception {
        // Set before launch, yet the logo dialog checked below is still expected; it closes after
        // 2000 ms, the same span as UniSdkManager's LOGO_TIME.
        UpdateVersionUtils.GetInstance().isShowLogo = false;
        AppActivity game = launch().get();
        File files = game.getFilesDir();
        assertTrue(BDGameSDK.getCalls().contains("initApplication"));
        // On a first launch both version files are expected to hold the package version 1.0.0.
        assertEquals("1.0.0", read(new File(files, "version_file")));
        assertEquals("1.0.0", read(new File(files, "version_package_file")));
        for (String dir : new String[] {"download", "package", "library"}) {
            assertTrue(dir, new File(files, dir).isDirectory());
        }
        // The log must show the original cocos2dcpp library being loaded.
        assertTrue(logged("load cocos2dcpp ori"));
        assertEquals(FGService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(nativeCalls().contains("NativeInterface.InitedCallback(true)"));
        Dialog logo = ShadowDialog.getLatestDialog();
        assertTrue(logo.isShowing());
        idleFor(2000);
        assertFalse(logo.isShowing());
        View content = game.findViewById(android.R.id.content);
        // Once the logo is gone, the content's first child must be the Cocos2dx GL view.
        assertTrue(((ViewGroup) content).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }

    @Test
    public void sdkInitFromNative() throws Exception {
        launch();
        forgetNative();
        BDGameSDK.getCalls().clear();
        JniInterface.Init();
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
        // Init must report InitedCallback(true) before anything else, and the flow then goes on to
        // a login.
        assertTrue(nativeCalls().startsWith("NativeInterface.InitedCallback(true)"));
        // Init also asks the channel for its announcement info.
        assertTrue(BDGameSDK.getCalls().contains("getAnnouncementInfo"));
    }

    @Test
    public void login() throws Exception {
        launch();
        forgetNative();
        JniInterface.Login();
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
        String uid = BDGameSDK.getLoginUid();
        // The uid seen by native code equals the channel's login uid, and the login data JSON tags
        // it with a uni_ prefix; for example, uid 42 gives "uni_user_id":"uni_42".
        assertEquals(uid, JniInterface.getUid());
        assertFalse(JniInterface.getOsdkTicket().isEmpty());
        assertTrue(JniInterface.getLoginData().contains("\"uni_user_id\":\"uni_" + uid + "\""));
    }

    @Test
    public void logout() throws Exception {
        launch();
        JniInterface.logout();
        waitFor(() -> nativeCalls().contains("NativeInterface.LogoutSuccess()"));
        assertTrue(BDGameSDK.getCalls().contains("logout"));
        // Logout clears the uid, the ticket and the login data to empty strings, not null.
        assertEquals("", JniInterface.getUid());
        assertEquals("", JniInterface.getOsdkTicket());
        assertEquals("", JniInterface.getLoginData());
    }

    @Test
    public void switchAccount() throws Exception {
        launch();
        String before = JniInterface.getUid();
        forgetNative();
        JniInterface.switchAccount();
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
        // Switching must log out first and then log in again as a different uid.
        assertTrue(nativeCalls().startsWith("NativeInterface.LogoutSuccess()"));
        assertNotEquals(before, JniInterface.getUid());
        assertEquals(BDGameSDK.getLoginUid(), JniInterface.getUid());
        // The switching flag is expected to be cleared once the new login completes.
        assertFalse(UniSDKUitls.GetInstance().isSwtich());
    }

    @Test
    public void channelAccountChangeAndSessionExpiry() throws Exception {
        launch();
        String first = JniInterface.getUid();
        forgetNative();
        // An account change from the channel's float view logs in again without any call from the
        // game.
        BDGameSDK.changeAccountFromFloatView();
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
        String second = JniInterface.getUid();
        assertNotEquals(first, second);
        assertEquals(BDGameSDK.getLoginUid(), second);

        forgetNative();
        // An expired session also leads to a fresh login with a new uid.
        BDGameSDK.expireSession();
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
        assertNotEquals(second, JniInterface.getUid());
        assertEquals(BDGameSDK.getLoginUid(), JniInterface.getUid());
    }

    @Test
    public void pay() throws Exception {
        launch();
        JniInterface.pay(6f, "gold_60", "60 gold", "desc", "title", "extra");
        waitFor(() -> logged("OnPayCallback"));
        // The pay result is expected to carry PAY_FAILED (1003) here, while the order still
        // reaches the channel.
        assertTrue(logged("resultCode = " + UniErrCode.PAY_FAILED));
        // The price of 6 is sent in cents: 6 times 100 gives 600.
        assertEquals(600, BDGameSDK.getLastOrder().getTotalPriceCent());
        assertFalse(BDGameSDK.getLastOrder().getCooperatorOrderSerial().isEmpty());
    }

    @Test
    public void exitAsksFirst() throws Exception {
        AppActivity game = launch().get();
        // The back key is consumed and opens an exit confirmation instead of leaving.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button must close the dialog.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(exit.isShowing());
    }

    @Test
    public void gameDataReachesTheChannel() throws Exception {
        launch();
        JniInterface.setGameDataRoleId("role-7");
        JniInterface.setGameDataServerName("S1");
        // The extra key SDK_RPT_VIP is expected to show up as vip in the game data.
        JniInterface.setGameData("SDK_RPT_VIP", "5");
        JniInterface.onCreatRole();
        String data = UniSDKUitls.GetInstance().getGameData().toString();
        assertTrue(data, data.contains("roleId=role-7") && data.contains("serverName=S1"));
        assertTrue(data, data.contains("vip=5") && data.contains("type=createRole"));
        Field channelData = BaiduSdkWrapper.class.getDeclaredField("gameData");
        channelData.setAccessible(true);
        // Identity, not equality: the channel wrapper must hold the very UniGameData object the
        // game fills, so later changes reach it without copying.
        assertTrue(channelData.get(BaiduSdkWrapper.getInstance()) == UniSDKUitls.GetInstance().getGameData());
        JniInterface.onLevelUp();
        // The type entry must follow the latest event.
        assertTrue(UniSDKUitls.GetInstance().getGameData().toString().contains("type=levelUp"));
    }

    @Test
    public void floatWindow() throws Exception {
        launch();
        JniInterface.closeFloatWindow();
        // Closing and then opening the float window must toggle the channel's float view.
        assertFalse(BDGameSDK.isFloatViewShown());
        JniInterface.openFloatWindow();
        assertTrue(BDGameSDK.isFloatViewShown());
    }

    @Test
    public void textInput() throws Exception {
        launch();
        JniInterface.mEditDialog = null;
        JniInterface.openAndroidEditText("old name", "1");
        idleFor(0);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ArrayList<View> views = new ArrayList<>();
        // The edit field is found by its preset text, and the confirm button below by its label
        // 确定.
        input.getWindow().getDecorView().findViewsWithText(views, "old name", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) views.get(0)).setText("hello");
        views.clear();
        input.getWindow().getDecorView().findViewsWithText(views, "确定", View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        idleFor(0);
        assertFalse(input.isShowing());
        // Confirming must close the dialog and deliver the typed text to native code as
        // InputDone(hello).
        assertTrue(nativeCalls().contains("NativeInterface.InputDone(hello)"));
    }

    @Test
    public void versionCheck() throws Exception {
        launch();
        JniInterface.BeforeCheckVersion();
        idleFor(0);
        // Right after BeforeCheckVersion the update is not yet finished.
        assertFalse(JniInterface.GetUpdateFinished());
        String suffix = JniInterface.GetCheckVersionUrlSuffix();
        // The suffix carries the local version, the op id 1011 and the phone id as device.
        assertEquals("/json.php?_c=patch&_f=android&ver=1.0.0&opid=1011&device=" + JniInterface.getPhoneId(), suffix);
        // A result with up 0 finishes the check, and both versions stay at 1.0.0.
        JniInterface.HandleCheckVersionResult("{\"ret\":0,\"up\":0}");
        idleFor(0);
        assertTrue(JniInterface.GetUpdateFinished());
        assertTrue(JniInterface.CompareVersionCode("1.0.0"));
        assertEquals("1.0.0", JniInterface.getLocalVersion());
        assertEquals("1.0.0", JniInterface.getResVersion());

        JniInterface.HandleCheckVersionResult(updateResult(2, "1.0.1", "r.zip", "x", 10, null, null));
        idleFor(0);
        // A result that offers version 1.0.1 must open CheckVersionActivity.
        assertEquals(CheckVersionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotUpdateOfResources() throws Exception {
        AppActivity game = launch().get();
        String md5 = serveZip("res101.zip", "scripts/main.lua", "print('1.0.1')".getBytes(StandardCharsets.UTF_8));
        // The size passed in is the real length of the served zip, so the size and md5 given in
        // the result match the served file.
        long size = new File(cdn, "res101.zip").length();
        waitUntilFinished(startUpdate(updateResult(2, "1.0.1", "res101.zip", md5, size, null, null)));
        // After the update, the zip's entry appears under package/, version_file reads 1.0.1, and
        // the downloaded zip is removed from download/.
        assertEquals("print('1.0.1')", read(new File(game.getFilesDir(), "package/scripts/main.lua")));
        assertEquals("1.0.1", read(new File(game.getFilesDir(), "version_file")));
        assertTrue(UpdateVersionUtils.GetInstance().isCheckVersionFinished());
        assertFalse(new File(game.getFilesDir(), "download/res101.zip").exists());
    }

    @Test
    public void backToUpdateFromTheGame() throws Exception {
        launch();
        UpdateVersionUtils.GetInstance().setCheckVersionResult(null);
        JniInterface.JumpToCheckVersionFromGame();
        idleFor(0);
        Intent intent = nextStartedActivity();
        assertEquals(CheckVersionActivity.class.getName(), intent.getComponent().getClassName());
        // Coming back from the game must skip the logo, clear the stack above CheckVersionActivity
        // and send QuickGame to native code.
        assertTrue(intent.getBooleanExtra("nologo", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(nativeCalls().contains("NativeInterface.QuickGame()"));
        // With no stored check result, CheckVersionActivity is expected to finish as soon as it is
        // set up.
        assertTrue(Robolectric.buildActivity(CheckVersionActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void deviceAndNetworkInfo() throws Exception {
        launch();
        // The phone id has three underscore-separated parts, of which only the first may be empty;
        // the unique id is 32 lowercase hex digits.
        assertTrue(JniInterface.getPhoneId().matches("[^_]*_[^_]+_[^_]+"));
        assertTrue(JniInterface.getDeviceUniqueId().matches("[0-9a-f]{32}"));
        assertTrue(JniInterface.CheckNetworkEnabled());
        // Wi-Fi is reported off both by default and after the Wi-Fi network info is set to null.
        assertFalse(JniInterface.isWifiNetwork());
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(JniInterface.isWifiNetwork());
        assertEquals("com.ralnorix.wpjz.baidu", JniInterface.getAppPackageName());
        assertEquals("1011", JniInterface.getOpId());
        assertEquals("1011001", JniInterface.getGameOpId());
        assertTrue(JniInterface.getLogoutWithLoginFlag());
        JniInterface.openURL("http://www.gamehost.example/news");
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // openURL must start a VIEW intent for exactly the given URL.
        assertEquals(Uri.parse("http://www.gamehost.example/news"), view.getData());
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        ActivityController<AppActivity> game = launch();
        BDGameSDK.getCalls().clear();
        game.pause();
        game.resume();
        game.pause().stop().destroy();
        // Lifecycle events reach the Baidu SDK in order; stop is not recorded, only pause, resume,
        // pause and destroy.
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "destroy"), BDGameSDK.getCalls());
    }

    @Test
    public void keepAliveService() throws Exception {
        // Two start commands on one service instance must still register exactly one time-tick
        // receiver.
        ServiceController<FGService> service = Robolectric.buildService(FGService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idleFor(0);
        assertTrue(logged("TimeTickReceiver onReceive"));
        service.destroy();
        // Destroying the service unregisters the receiver and starts FGService again.
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        assertEquals(FGService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void relaunchService() throws Exception {
        launch();
        // With a 500 ms restart delay nothing happens at 400 ms; at 500 ms QuickGame is sent and
        // AppActivity is started again.
        UpdateVersionUtils.GetInstance().m_restartDelay = 500;
        UpdateVersionUtils.GetInstance().m_strRestartPackageName = app().getPackageName();
        Robolectric.buildService(KillSelfService.class).create().startCommand(0, 1);
        idleFor(400);
        assertFalse(nativeCalls().contains("NativeInterface.QuickGame()"));
        idleFor(100);
        assertTrue(nativeCalls().contains("NativeInterface.QuickGame()"));
        assertEquals(AppActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
