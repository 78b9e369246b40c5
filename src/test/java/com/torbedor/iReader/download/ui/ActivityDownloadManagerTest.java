package com.torbedor.iReader.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The download manager screen with an app download from a server on 127.0.0.1: progress in the
 * running tab, pause and resume, the finished tab, cancel and download again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDownloadManagerTest {
    private static final byte[] APK = new byte[120000];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 5 + i / 11);
        }
    }

    private HttpServer server;
    private String base;
    private volatile long chunkDelayMs = 20;
    private volatile String lastRange;
    private ActivityDownloadManager screen;

    @Before
    public void setUp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        PluginManager.getInstance().loadFromFile();
        // no app downloads left from an earlier test
        for (Object o : PluginManager.getInstance().getPluginsByType(Integer.valueOf(4))) {
            PluginInfo old = (PluginInfo) o;
            PluginManager.getInstance().forgetPlugin(old.getPath());
            new File(old.getPath()).delete();
            new File(old.getPath() + ".tmp").delete();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        screen = Robolectric.buildActivity(ActivityDownloadManager.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDownloadManager.class)).setup().get();
    }

    @After
    public void tearDown() {
        PluginManager.pauseAll();
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        lastRange = range;
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Integer.parseInt(start);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            for (int pos = from; pos < APK.length; pos += 4096) {
                out.write(APK, pos, Math.min(4096, APK.length - pos));
                out.flush();
                if (chunkDelayMs > 0) {
                    Thread.sleep(chunkDelayMs);
                }
            }
            out.close();
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition c) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the app download the way a download link does ("only download", type 3). */
    private PluginInfo startGameDownload() {
        DownloadManager.handleLink("local://soft?type=3&id=5&appname=Game&filename=game.apk&appurl="
                + Uri.encode(base + "/game.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        PluginInfo game = null;
        for (Object o : PluginManager.getInstance().getPluginsByType(Integer.valueOf(4))) {
            if ("Game".equals(((PluginInfo) o).name)) {
                game = (PluginInfo) o;
            }
        }
        assertNotNull(game);
        return game;
    }

    private static View groupRow(ActivityDownloadManager screen, boolean running, int position) {
        return running
                ? screen.leftAdapter.getGroupView(position, false, null, screen.leftList)
                : screen.rightAdapter.getGroupView(position, false, null, screen.rightList);
    }

    @Test
    public void appDownloadIsShownRunningThenFinished() throws Exception {
        final PluginInfo game = startGameDownload();
        waitFor(() -> screen.leftAdapter.getGroupCount() == 1 && game.info.status == 1);
        assertEquals(0, screen.rightAdapter.getGroupCount());

        chunkDelayMs = 0;
        waitFor(() -> screen.rightAdapter.getGroupCount() == 1);
        assertEquals(0, screen.leftAdapter.getGroupCount());
        assertArrayEquals(APK, Files.readAllBytes(new File(game.getPath()).toPath()));

        // the finished tab is shown when asked for
        Intent tab1 = new Intent(RuntimeEnvironment.getApplication(), ActivityDownloadManager.class).putExtra("tab", 1);
        ActivityDownloadManager finished = Robolectric.buildActivity(ActivityDownloadManager.class, tab1).setup().get();
        assertEquals(View.VISIBLE, finished.rightList.getVisibility());
        assertEquals(View.GONE, finished.leftList.getVisibility());
    }

    @Test
    public void runningDownloadIsPausedAndResumedFromItsRow() throws Exception {
        final PluginInfo game = startGameDownload();
        final File tmp = new File(game.getPath() + ".tmp");
        waitFor(() -> tmp.length() > 10000 && screen.leftAdapter.getGroupCount() == 1);

        groupRow(screen, true, 0).findViewById(R.id.llDownload).performClick();
        assertEquals(2, game.info.status);
        Thread.sleep(200);
        long kept = tmp.length();
        Thread.sleep(200);
        assertEquals(kept, tmp.length());

        chunkDelayMs = 0;
        waitFor(() -> screen.leftAdapter.getGroupCount() == 1);
        groupRow(screen, true, 0).findViewById(R.id.llDownload).performClick();
        waitFor(() -> game.info.status == 4);
        assertTrue(lastRange, lastRange.startsWith("bytes=") && !lastRange.equals("bytes=0-"));
        assertArrayEquals(APK, Files.readAllBytes(new File(game.getPath()).toPath()));
    }

    @Test
    public void finishedDownloadIsDownloadedAgainFromItsRow() throws Exception {
        chunkDelayMs = 0;
        final PluginInfo game = startGameDownload();
        waitFor(() -> screen.rightAdapter.getGroupCount() == 1);

        View child = screen.rightAdapter.getChildView(0, 0, true, null, screen.rightList);
        child.findViewById(R.id.tvReDownload).performClick();
        waitFor(() -> screen.rightAdapter.getGroupCount() == 1 && game.info.status == 4
                && new File(game.getPath()).exists());
        assertEquals(View.VISIBLE, screen.leftList.getVisibility());
        assertArrayEquals(APK, Files.readAllBytes(new File(game.getPath()).toPath()));
    }

    @Test
    public void cancelledDownloadLeavesTheList() throws Exception {
        final PluginInfo game = startGameDownload();
        waitFor(() -> screen.leftAdapter.getGroupCount() == 1);

        View child = screen.leftAdapter.getChildView(0, 0, true, null, screen.leftList);
        child.findViewById(R.id.tvCancel).performClick();
        waitFor(() -> screen.leftAdapter.getGroupCount() == 0);
        assertEquals(0, screen.rightAdapter.getGroupCount());
        assertFalse(new File(game.getPath()).exists());
    }
}
