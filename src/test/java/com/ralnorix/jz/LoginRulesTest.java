package com.ralnorix.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.gamesdk.BDGameSDK;
import com.melvetro.unisdk.channel.baidu.BaiduSdkWrapper;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.utils.WebTask;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * The rules of init and login: failed and cancelled channel logins, a refused server login, a
 * failed init, channel 1018 and an appid that is not a number.
 */
public class LoginRulesTest extends GameHarness {
    /**
     * This is null when the test never called configWith, which tells restoreConfig there is
     * nothing to put back.
     */
    private Object savedConfig;

    /** The config as read from the assets, with one value changed for this test. */
    private void configWith(String key, Object value) throws Exception {
        Field config = PlatformConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        savedConfig = config.get(PlatformConfig.getInstance());
        // The copy is parsed from the saved object's text, so the saved config itself stays
        // unchanged.
        config.set(PlatformConfig.getInstance(), new JSONObject(savedConfig.toString()).put(key, value));
    }

    @After
    public void restoreConfig() throws Exception {
        if (savedConfig != null) {
            Field config = PlatformConfig.class.getDeclaredField("config");
            config.setAccessible(true);
            config.set(PlatformConfig.getInstance(), savedConfig);
        }
    }

    @Test
    public void failedChannelLoginGivesLoginFailedAndCancelGivesNothing() throws Exception {
        launch();
        // This clears the launch's own LoginSuccess line, so the wait below sees only this login's
        // lines.
        forgetNative();
        BDGameSDK.setNextLoginResult(-21);
        JniInterface.Login();
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginFailed()"));
        assertEquals("", JniInterface.getUid());

        forgetNative();
        BDGameSDK.setNextLoginResult(-20);
        JniInterface.Login();
        waitFor(() -> logged("doSdkLogin() CANCEL"));
        idleFor(100);
        // The prefix matches both LoginSuccess and LoginFailed, so a cancel must send neither.
        assertFalse(nativeCalls().contains("NativeInterface.Login"));
    }

    @Test
    public void serverLoginWithNonZeroRetOrNoReplyGivesLoginFailed() throws Exception {
        launch();
        for (String reply : new String[] {"{\"ret\":3}", null}) {
            forgetNative();
            // The reply goes to the wrapper's web task callback directly, with no network;
            // idleFor(0) then runs what that callback posted.
            BaiduSdkWrapper.getInstance().onWebTaskFinish(UniSdkStaticContent.TASK_ID_LOGIN, reply, 0);
            idleFor(0);
            assertTrue(nativeCalls().contains("NativeInterface.LoginFailed()"));
            assertEquals("", JniInterface.getUid());
        }

        String[] unsent = {null};
        new WebTask(app(), (task, response, code) -> unsent[0] = response, 0).execute(UniSdkStaticContent.LOGIN_URL);
        waitFor(() -> unsent[0] != null);
        assertTrue(unsent[0].contains("uid and token are required"));
    }

    @Test
    public void failedInitTellsNativeFalse() throws Exception {
        launch();
        configWith("appid", 0);
        forgetNative();
        JniInterface.Init();
        waitFor(() -> nativeCalls().contains("NativeInterface.InitedCallback("));
        assertTrue(nativeCalls().startsWith("NativeInterface.InitedCallback(false)"));
        // login follows a failed init too; its server reply is awaited so it can't reach the next test
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
    }

    @Test
    public void channel1018InitsWithoutLogin() throws Exception {
        launch();
        configWith("channel_id", "1018");
        String account = BDGameSDK.getLoginUid();
        forgetNative();
        JniInterface.Init();
        waitFor(() -> nativeCalls().contains("NativeInterface.InitedCallback(true)"));
        idleFor(100);
        assertEquals(account, BDGameSDK.getLoginUid());
    }

    @Test
    public void appidThatIsNotANumberFailsInit() throws Exception {
        launch();
        configWith("appid", "abc");
        try {
            JniInterface.Init();
            fail("init went on");
        } catch (NumberFormatException expected) {
        }
    }
}
