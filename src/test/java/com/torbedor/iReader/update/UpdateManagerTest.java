package com.torbedor.iReader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.util.FileUtil;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check the app's link local://SoftUpdateCheck starts, against the server stand-in:
 * the shelf offers the newest package it holds, downloads it and prompts its install; a forced
 * update quits the app when declined.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final byte[] APK = new byte[20000];
    @Rule
    public ServerRule server = new ServerRule();
    private ActivityBookShelf shelf;

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        // The app's update state lives in singletons that outlive a test in this JVM: none pending.
        UpdateManager.clearPendingUpdates();
        // The app is version 701003; an older package is never offered.
        server.put("update/reader_701002.apk", APK);
    }

    /** The app started with its update-check link, up to the shelf. */
    private void checkFromTheShelf() throws Exception {
        shelf = AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("local://SoftUpdateCheck"))).get();
    }

    private static void awaitButton(String text) throws Exception {
        assertTrue("the dialog offers " + text, AppStart.await(() -> ShelfLaunchTest.dialogButton(text) != null));
    }

    /** Whether the app was restarted to quit. */
    private boolean exited() {
        for (Intent next; (next = shadowOf(shelf).getNextStartedActivity()) != null; ) {
            if (next.getBooleanExtra("isExit", false)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        // The app keeps one dialog helper; its dialog must not outlive this test's screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) {
            shown.dismiss();
        }
    }

    private void hold(String version, boolean force) throws Exception {
        server.put("update/reader_" + version + ".apk", APK);
        server.put("update/reader_" + version + ".txt", "Faster pages\nNew covers\n");
        if (force) {
            server.put("update/reader_" + version + ".force", "");
        }
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndItsInstallPrompted() throws Exception {
        hold("701004", false);

        checkFromTheShelf();
        awaitButton("Update");
        assertNotNull("the offer shows what is new", ShelfLaunchTest.dialogButton("Faster pages\nNew covers\n"));
        String apk = AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
        assertTrue(apk, apk.endsWith("reader_701004.apk"));

        // The user takes the offer: the package is downloaded from the address in the reply.
        ShelfLaunchTest.dialogButton("Update").performClick();
        assertTrue("the install is prompted", AppStart.await(
                () -> ShelfLaunchTest.dialogButton(APP.getString(R.string.update_install_title)) != null));
        assertEquals(APK.length, FileUtil.getFileSize(apk));
    }

    @Test
    public void noNewerVersionClearsThePendingUpdate() throws Exception {
        AppPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "/old/reader.apk");
        checkFromTheShelf();
        assertTrue("the shelf says the app is up to date", AppStart.await(
                () -> ShelfLaunchTest.dialogButton(APP.getString(R.string.updated)) != null));

        assertNull(ShelfLaunchTest.dialogButton("Update"));
        assertEquals("", AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", ""));
    }

    @Test
    public void aForcedUpdateDeclinedQuitsTheApp() throws Exception {
        hold("701005", true);

        checkFromTheShelf();
        awaitButton("Quit");
        ShelfLaunchTest.dialogButton("Quit").performClick();

        assertTrue(exited());
    }

    @Test
    public void anOrdinaryUpdateDeclinedKeepsTheAppRunning() throws Exception {
        hold("701004", false);

        checkFromTheShelf();
        awaitButton("Later");
        ShelfLaunchTest.dialogButton("Later").performClick();

        assertFalse(exited());
        assertFalse(AppPrefs.getInstance().getBoolean("UPDATE_PFE_KEY", false));
    }
}
