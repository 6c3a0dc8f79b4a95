package com.ralnorix.jz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gamehost.server.GameServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: it plays the device's part and no more. The game-server stand-in runs on
 * loopback behind the JVM's http proxy settings, the app's log goes to the console, the launcher
 * activity is started through the package's launch intent and the main looper runs for a few
 * seconds. Run it with: mvn test -Dtest=LaunchGame
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    @Test
    public void launch() throws Exception {
        // Files are served from target. The server is stopped only if nothing before the end
        // throws.
        GameServer server = new GameServer(new File("target"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // This sends the app's log to the console.
        ShadowLog.stream = System.out;

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is taken from the package's launch intent, not named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();

        // There are 50 rounds of 100 ms, about 5 s of real time, with the looper clock moved on by
        // the same amount.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop();
    }
}
