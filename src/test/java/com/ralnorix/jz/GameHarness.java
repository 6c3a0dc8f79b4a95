package com.ralnorix.jz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gamehost.server.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the game-server stand-in behind the JVM's http proxy, the native
 * stand-in's lines (it prints them to System.err), the launch as the launcher starts it, and
 * waiting on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * The server, its CDN folder and the proxy settings are static, so they are made by the first
     * test and kept for every later test in the JVM. Zips served by one test stay in the same
     * folder for the next.
     */
    static GameServer server;
    static File cdn;
    private PrintStream stderr;
    private ByteArrayOutputStream nativeLines;

    @Before
    public void startHost() throws Exception {
        // Only the first test gets here. Without this check each test would start another server
        // and point the proxy at a new port.
        if (server == null) {
            cdn = Files.createTempDirectory("cdn").toFile();
            server = new GameServer(cdn);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        // The real stderr is kept so restoreStderr can put it back. Autoflush makes each printed
        // line land in nativeLines at once.
        stderr = System.err;
        nativeLines = new ByteArrayOutputStream();
        System.setErr(new PrintStream(nativeLines, true, "UTF-8"));
    }

    @After
    public void restoreStderr() {
        System.setErr(stderr);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The native stand-in's lines since the test began or the last forgetNative, without other stderr output. */
    String nativeCalls() {
        // Only lines that begin with "NativeInterface." are kept, so other stderr output between
        // them is dropped.
        return nativeLines.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.startsWith("NativeInterface.")).collect(Collectors.joining("\n"));
    }

    void forgetNative() {
        nativeLines.reset();
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
    }

    /** Runs the main looper, and waits for the app's background threads, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There are at most 500 rounds of 20 ms, about 10 s. The sleep gives background threads
        // time to run, and idle then runs what they posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that became true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * This moves the looper's clock on, so delayed messages due within millis run without real
     * waiting. A value of 0 runs only what is due now.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher's start, up to the automatic login's answer. */
    ActivityController<AppActivity> launch() throws InterruptedException {
        Context context = app();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // This returns only after the login answer, so tests start from a logged-in game.
        waitFor(() -> nativeCalls().contains("NativeInterface.LoginSuccess()"));
        return game;
    }

    /** The version server's check result handed over by native code, and the update activity it opens. */
    static CheckVersionActivity startUpdate(String checkResult) {
        JniInterface.HandleCheckVersionResult(checkResult);
        // This runs what HandleCheckVersionResult posted, so the update activity's start is
        // recorded before it is read.
        idleFor(0);
        return Robolectric.buildActivity(CheckVersionActivity.class, nextStartedActivity()).setup().get();
    }

    static void waitUntilFinished(CheckVersionActivity update) throws InterruptedException {
        waitFor(() -> {
            // Each round also moves the clock on by 200 ms, so the update's delayed steps come
            // due.
            idleFor(200);
            return update.isFinishing();
        });
    }

    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Puts a zip of one entry on the CDN and gives its md5. */
    static String serveZip(String name, String entry, byte[] content) throws IOException {
        File zip = new File(cdn, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
            out.closeEntry();
        }
        // The md5 is of the whole zip file as written, not of its entry.
        return DigestUtils.md5Hex(Files.readAllBytes(zip.toPath()));
    }

    /** The check result of an update that brings res (and lib), as the version server gives it. */
    static String updateResult(int up, String version, String res, String resMd5, long resSize, String lib, String libMd5) {
        // The lib size is read from the file on the CDN, while the res size is passed in, so a
        // test can state a res size unlike the real file. When lib is null there is no lib part.
        String libJson = lib == null ? "" : ",\"lib\":{\"file\":\"" + lib + "\",\"md5\":\"" + libMd5 + "\",\"size\":" + new File(cdn, lib).length() + "}";
        return "{\"ret\":0,\"up\":" + up + ",\"data\":{\"ver\":\"" + version + "\",\"res\":{\"file\":\"" + res
                + "\",\"md5\":\"" + resMd5 + "\",\"size\":" + resSize + "}" + libJson + "}}";
    }
}
