package com.torbedor.iReader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check against the server stand-in: the newest package it holds is offered
 * (message 9001 to the shelf), downloaded and its install prompted (9002); a forced update quits
 * the app when declined.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /** The shelf in front, keeping the messages its handler gets. */
    public static class Front extends ActivityBase {
        final List<Message> received = new ArrayList<Message>();

        @Override
        protected void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }

        Message find(int what) {
            for (Message m : received) {
                if (m.what == what) {
                    return m;
                }
            }
            return null;
        }
    }

    private static final byte[] APK = new byte[20000];
    @Rule
    public ServerRule server = new ServerRule();
    private Front front;

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        // The app is version 701003; an older package is never offered.
        server.put("update/reader_701002.apk", APK);
        front = Robolectric.buildActivity(Front.class).setup().get();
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

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndItsInstallPrompted() throws Exception {
        hold("701004", false);

        UpdateManager.getInstance().checkUpdate(new UpdateResultPoster());
        waitFor(() -> front.find(9001) != null);

        PluginInfo offered = (PluginInfo) front.find(9001).obj;
        assertEquals("701004", offered.extension.versionId);
        assertTrue(offered.extension.update);
        assertEquals("Faster pages\nNew covers\n", AppPrefs.getInstance().getString("UPDATE_DES_PFE_KEY", ""));
        assertEquals(offered.getPath(), AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", ""));

        // The user takes the offer: the package is downloaded from the address in the reply.
        UpdateManager.queueDownload(offered, true);
        waitFor(() -> offered.info.status == 4);
        assertEquals(APK.length, FileUtil.getFileSize(offered.getPath()));
        UpdateManager.onTaskUpdated(offered.info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(front.find(9002));
    }

    @Test
    public void noNewerVersionClearsThePendingUpdate() throws Exception {
        AppPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "/old/reader.apk");
        UpdateManager.getInstance().checkUpdate(new UpdateResultPoster());
        waitFor(() -> "".equals(AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(front.find(9001));
        assertEquals("", AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", ""));
    }

    @Test
    public void aForcedUpdateDeclinedQuitsTheApp() throws Exception {
        hold("701005", true);

        UpdateManager.getInstance().checkUpdate(new UpdateResultPoster());
        waitFor(() -> front.find(9001) != null);
        assertTrue(AppPrefs.getInstance().getBoolean("UPDATE_FORCE", false));

        UpdateDialog dialog = new UpdateDialog((PluginInfo) front.find(9001).obj, false);
        new InstallClickListener(dialog).onResult(1, Boolean.FALSE, null, 1);

        Intent started = shadowOf(front).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getBooleanExtra("isExit", false));
    }

    @Test
    public void anOrdinaryUpdateDeclinedKeepsTheAppRunning() throws Exception {
        hold("701004", false);

        UpdateManager.getInstance().checkUpdate(new UpdateResultPoster());
        waitFor(() -> front.find(9001) != null);
        UpdateDialog dialog = new UpdateDialog((PluginInfo) front.find(9001).obj, false);
        new InstallClickListener(dialog).onResult(1, Boolean.FALSE, null, 1);

        assertNull(shadowOf(front).getNextStartedActivity());
        assertFalse(AppPrefs.getInstance().getBoolean("UPDATE_PFE_KEY", false));
    }
}
