/*
 * Tests an app download started from an advice notification. tapAdvice builds the notification's
 * launcher intent, follows it through the welcome screen and the shelf to ActivityDownloadManager,
 * and looks up the plugin created for game.apk. The tests then watch the screen's two adapters:
 * the left holds running downloads and the right holds finished ones. Holding the download
 * manager's lock stops the download after its first progress report, so a row can be paused or
 * cancelled mid-download. setUp removes leftover type-4 plugins from the singleton and their
 * files, and tearDown pauses all downloads.
 */
package com.torbedor.iReader.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * L4: an app download from an advice notification (its tap opens the launcher with the extras
 * NotificationScheduler puts on it), fetched from the server stand-in and shown by the download
 * manager: running, paused and resumed, finished, cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDownloadManagerTest {
    /**
     * 120,000 bytes in a varying pattern, for example byte 11 is 11 × 5 + 1 = 56, so a
     * byte-for-byte compare catches misplaced or missing chunks.
     */
    private static final byte[] APK = new byte[120000];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 5 + i / 11);
        }
    }

    @Rule
    public ServerRule server = new ServerRule();

    private ActivityDownloadManager screen;
    private PluginInfo game;

    @Before
    public void setUp() throws Exception {
        ShelfLaunchTest.prepareDevice();
        // The app's context, as the launch sets it, for the download manager the tests lock.
        APP.init(RuntimeEnvironment.getApplication());
        // The plugin list is a singleton that keeps an earlier test's downloads in this JVM.
        for (Object o : PluginManager.getInstance().getPluginsByType(Integer.valueOf(4))) {
            // The singleton outlives each test in this JVM, so earlier entries and their files are
            // removed before the apk is put on the server.
            PluginManager.getInstance().forgetPlugin(((PluginInfo) o).getPath());
            new File(((PluginInfo) o).getPath()).delete();
        }
        server.put("apps/game.apk", APK);
    }

    @After
    public void tearDown() {
        // Pauses every download so none keeps running into the next test.
        PluginManager.pauseAll();
    }

    /** Taps the advice notification of the game: the launcher, the shelf, then the download manager. */
    private void tapAdvice() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .setData(Uri.parse("local://SoftDown")).putExtra("URL", server.address("/files/apps/game.apk"))
                .putExtra("FileName", "game.apk").putExtra("PackageName", "com.example.game")
                .putExtra("ShowName", "Game").putExtra("IconURL", "").putExtra("Id", "5").putExtra("Action", 7);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, tap).setup().get();
        // Advancing the looper by 3 seconds lets the welcome screen's delayed start of the shelf
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        ShelfLaunchTest.idle();
        // The shelf opens the download manager itself, and its intent carries what the screen
        // needs.
        Intent tab = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivityDownloadManager.class.getName(), tab.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivityDownloadManager.class, tab).setup().get();
        // The plugin is keyed by the market folder plus the notification's FileName.
        game = PluginManager.getInstance().getPlugin(PATH.getMarketDir() + "game.apk");
        assertNotNull(game);
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!c.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", c.holds());
    }

    @Test
    public void adviceDownloadFinishesAndIsListedAndNotified() throws Exception {
        tapAdvice();
        // The finished download moves to the right list and leaves the left one empty.
        waitFor(() -> screen.rightAdapter.getGroupCount() == 1);
        assertEquals(0, screen.leftAdapter.getGroupCount());
        assertArrayEquals(APK, Files.readAllBytes(new File(game.getPath()).toPath()));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse("the download is shown in a notification", shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void runningDownloadIsPausedAndResumedFromItsRow() throws Exception {
        // The download thread reports its progress through the download manager's lock: held
        // here, the download waits after its first report, so the row is paused while it runs.
        synchronized (DownloadManager.getInstance()) {
            tapAdvice();
            // Status is 1 while the download runs and becomes 2 after the row's tap.
            waitFor(() -> screen.leftAdapter.getGroupCount() == 1 && game.info.status == 1);
            screen.leftAdapter.getGroupView(0, false, null, screen.leftList).findViewById(R.id.llDownload).performClick();
            assertEquals(2, game.info.status);
        }
        // After the lock is released the download gets time to go on; it must stay paused, and no
        // file exists at its final path.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.info.status);
        assertFalse(new File(game.getPath()).exists());

        // A second tap resumes it; it ends at status 4 with the finished entry listed and the full
        // apk on disk.
        screen.leftAdapter.getGroupView(0, false, null, screen.leftList).findViewById(R.id.llDownload).performClick();
        waitFor(() -> game.info.status == 4 && screen.rightAdapter.getGroupCount() == 1);
        assertArrayEquals(APK, Files.readAllBytes(new File(game.getPath()).toPath()));
    }

    @Test
    public void cancelledDownloadLeavesTheList() throws Exception {
        // The lock keeps the download mid-way, so the cancel reaches a running row.
        synchronized (DownloadManager.getInstance()) {
            tapAdvice();
            waitFor(() -> screen.leftAdapter.getGroupCount() == 1);
            View child = screen.leftAdapter.getChildView(0, 0, true, null, screen.leftList);
            child.findViewById(R.id.tvCancel).performClick();
        }
        waitFor(() -> screen.leftAdapter.getGroupCount() == 0);
        // After a pause for the download thread to notice, nothing is in the finished list and no
        // file remains.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.rightAdapter.getGroupCount());
        assertFalse(new File(game.getPath()).exists());
    }
}
