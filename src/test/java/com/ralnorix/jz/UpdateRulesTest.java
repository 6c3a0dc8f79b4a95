package com.ralnorix.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.utils.UpdateVersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules of the version check and the hot update: the check result's ret and up, the whole-APK
 * update, res and lib, a bad MD5, a resumed download, the version comparisons and the library
 * that a launch loads.
 */
public class UpdateRulesTest extends GameHarness {
    /**
     * This is the library found on java.library.path, used both as the lib zip's entry and as a
     * hot-updated library on disk.
     */
    private static final File NATIVE_LIBRARY = new File(System.getProperty("java.library.path"), "libcocos2dcpp.so");

    private static void write(File file, byte[] content) throws Exception {
        // Parent directories are made so files can be placed under download or library before the
        // app creates them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    @Test
    public void checkResultOpensTheUpdateOnlyForRetZeroAndUpNotZero() throws Exception {
        launch();
        // A non-zero ret, an up of 0 and text that is not JSON each end the check with no update
        // activity.
        String[] noUpdate = {"{\"ret\":1,\"up\":2}", "{\"ret\":0,\"up\":0}", "not json"};
        for (String result : noUpdate) {
            // The finished flag is cleared before each result, so the assertion shows that this
            // result set it.
            UpdateVersionUtils.GetInstance().setCheckVersionFinished(false);
            JniInterface.HandleCheckVersionResult(result);
            idleFor(0);
            assertTrue(result, JniInterface.GetUpdateFinished());
            assertNull(result, nextStartedActivity());
        }
        for (int up : new int[] {1, 2, 4}) {
            UpdateVersionUtils.GetInstance().setCheckVersionFinished(false);
            JniInterface.HandleCheckVersionResult("{\"ret\":0,\"up\":" + up + "}");
            idleFor(0);
            assertFalse(JniInterface.GetUpdateFinished());
            assertEquals(CheckVersionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        }
        UpdateVersionUtils.GetInstance().setCheckVersionFinished(false);
        // With ret 0, up 2 and no data, the update activity finishes during setup and the check
        // counts as finished.
        assertTrue(startUpdate("{\"ret\":0,\"up\":2}").isFinishing());
        assertTrue(JniInterface.GetUpdateFinished());
    }

    @Test
    public void wholeApkUpdateOpensTheUpgradeUrl() throws Exception {
        launch();
        CheckVersionActivity update = startUpdate("{\"ret\":0,\"up\":1,\"data\":{\"upgrade\":\"http://www.gamehost.example/apk\"}}");
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.gamehost.example/apk", view.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void resAndLibUpdateRestartsTheGameOnTheNewLibrary() throws Exception {
        AppActivity game = launch().get();
        String resMd5 = serveZip("res4.zip", "res/a.txt", "a".getBytes(StandardCharsets.UTF_8));
        String libMd5 = serveZip("lib4.zip", "libcocos2dcpp.so", Files.readAllBytes(NATIVE_LIBRARY.toPath()));
        forgetNative();
        // up 4 brings res and lib; the res size passed is the zip's length, and updateResult reads
        // the lib's length itself.
        CheckVersionActivity update = startUpdate(updateResult(4, "1.1.0", "res4.zip", resMd5, new File(cdn, "res4.zip").length(), "lib4.zip", libMd5));
        // Each round idles the looper 200 ms, giving the download and unzip threads time to
        // finish.
        waitUntilFinished(update);
        File files = game.getFilesDir();
        assertTrue(new File(files, "package/res/a.txt").isFile());
        assertTrue(new File(files, "library/libcocos2dcpp.so").isFile());
        assertEquals("1.1.0", read(new File(files, "version_file")));
        assertTrue(game.isFinishing());
        assertTrue(nativeCalls().contains("NativeInterface.QuickGame()"));
        Intent restart = nextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("update", false));

        // Only create is run, which is enough for the new launch's library check to log.
        Robolectric.buildActivity(AppActivity.class, restart).create();
        assertTrue(logged("has bundle."));
    }

    @Test
    public void badMd5OrCorruptZipOffersRetry() throws Exception {
        AppActivity game = launch().get();
        serveZip("bad.zip", "a.txt", new byte[] {1, 2, 3});
        // The md5 passed is not the one serveZip returned, so the downloaded file fails the check,
        // is deleted and leaves version_file at 1.0.0.
        startUpdate(updateResult(2, "1.0.1", "bad.zip", "00000000000000000000000000000000", 100, null, null));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件校验失败,请重试", shadowOf(retry).getMessage().toString());
        assertFalse(new File(game.getFilesDir(), "download/bad.zip").exists());
        assertEquals("1.0.0", read(new File(game.getFilesDir(), "version_file")));

        byte[] notZip = "not a zip".getBytes(StandardCharsets.UTF_8);
        write(new File(cdn, "corrupt.zip"), notZip);
        // Here the md5 is right for the bytes served, so the check passes and the unzip is what
        // fails, with the second message.
        startUpdate(updateResult(2, "1.0.1", "corrupt.zip", DigestUtils.md5Hex(notZip), notZip.length, null, null));
        // The dialog comes only after the background download, so each round idles 200 ms and
        // rereads the latest dialog's message.
        waitFor(() -> {
            idleFor(200);
            return "文件解压失败,请重试".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        });
        assertEquals("1.0.0", read(new File(game.getFilesDir(), "version_file")));
    }

    @Test
    public void largeUpdateOnMobileDataAsksFirstThenResumesWithRange() throws Exception {
        AppActivity game = launch().get();
        String md5 = serveZip("big.zip", "big.txt", new byte[40000]);
        byte[] zip = Files.readAllBytes(new File(cdn, "big.zip").toPath());
        // The declared size 2 << 20 is 2,097,152 bytes, which the dialog shows as 2.0MB; the size
        // shown comes from the check result, not the served file.
        CheckVersionActivity update = startUpdate(updateResult(2, "1.0.2", "big.zip", md5, 2 << 20, null, null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("需更新文件1个,大小为2.0MB"));
        // The first half of the zip is placed where the download goes, as an earlier partial
        // download, before the user agrees; the full 40000-byte entry must still come out.
        write(new File(game.getFilesDir(), "download/big.zip"), Arrays.copyOf(zip, zip.length / 2));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntilFinished(update);
        assertEquals(40000, new File(game.getFilesDir(), "package/big.txt").length());
        assertEquals("1.0.2", read(new File(game.getFilesDir(), "version_file")));
    }

    @Test
    public void versionRules() throws Exception {
        AppActivity game = launch().get();
        UpdateVersionUtils utils = UpdateVersionUtils.GetInstance();
        // Parts compare as numbers: 1.10.0 is above 1.2.3 because 10 > 2, although "10" sorts
        // below "2" as text. Equal versions and the jump to 2.0 give false.
        assertTrue(utils.checkWholeUpdateStatus("1.2.3", "1.10.0"));
        assertFalse(utils.checkWholeUpdateStatus("1.10.0", "1.2.3"));
        assertFalse(utils.checkWholeUpdateStatus("1.2.3", "1.2.3"));
        assertFalse(utils.checkWholeUpdateStatus("1.2.3", "2.0"));

        File versionFile = new File(game.getFilesDir(), "version_file");
        write(versionFile, "1.0.2".getBytes(StandardCharsets.UTF_8));
        assertEquals("1.0.2", JniInterface.getLocalVersion());
        assertTrue(JniInterface.CompareVersionCode("1.0.2"));
        assertFalse(JniInterface.CompareVersionCode("1.0.3"));
        // An empty version_file and a missing one both read as 1.0.0 through both readers.
        write(versionFile, new byte[0]);
        assertEquals("1.0.0", JniInterface.getLocalVersion());
        assertEquals("1.0.0", utils.getLocalVersion());
        versionFile.delete();
        assertEquals("1.0.0", JniInterface.getLocalVersion());
        assertEquals("1.0.0", utils.getLocalVersion());
    }

    @Test
    public void launchLoadsTheHotUpdatedLibraryUnlessTheApkWasReinstalled() throws Exception {
        File files = app().getFilesDir();
        byte[] library = Files.readAllBytes(NATIVE_LIBRARY.toPath());
        // With version_package_file at 1.0.0, the launch keeps the 1.0.3 update, loads
        // library/libcocos2dcpp.so and makes the three working directories.
        write(new File(files, "version_package_file"), "1.0.0".getBytes(StandardCharsets.UTF_8));
        write(new File(files, "version_file"), "1.0.3".getBytes(StandardCharsets.UTF_8));
        write(new File(files, "library/libcocos2dcpp.so"), library);
        launch();
        assertTrue(logged("load new new"));
        for (String dir : new String[] {"download", "package", "library"}) {
            assertTrue(dir, new File(files, dir).isDirectory());
        }
        assertEquals("1.0.3", read(new File(files, "version_file")));

        // With 0.9.0 recorded instead, the launch treats the APK as reinstalled: it deletes the
        // cached library, resets version_file to 1.0.0 and loads the original library.
        write(new File(files, "version_package_file"), "0.9.0".getBytes(StandardCharsets.UTF_8));
        // Without this, the launch's wait would match the first launch's LoginSuccess line and
        // return at once.
        forgetNative();
        launch();
        assertTrue(logged("apk reinstall . delete all cache files."));
        assertFalse(new File(files, "library/libcocos2dcpp.so").exists());
        assertEquals("1.0.0", read(new File(files, "version_file")));
        assertTrue(logged("has no bundle. load cocos2dcpp ori"));
    }
}
