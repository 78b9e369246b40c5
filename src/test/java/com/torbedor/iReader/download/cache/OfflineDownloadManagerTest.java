package com.torbedor.iReader.download.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.order.OrderManager;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Whole-book downloads into the shelf (OfflineDownloadManager), from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadManagerTest {
    private static final byte[] BOOK = new byte[200000];

    static {
        for (int i = 0; i < BOOK.length; i++) {
            BOOK[i] = (byte) (i * 7 + i / 13);
        }
    }

    private HttpServer server;
    private String base;
    private final List<String> ranges = new ArrayList<String>();
    // bytes per write and pause between writes, so a test can act in the middle of a download
    private volatile int chunk = BOOK.length;
    private volatile long chunkDelayMs = 0;
    private OfflineDownloadManager manager;

    @Before
    public void setUp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        OrderManager.getInstance().init();
        manager = OfflineDownloadManager.getInstance();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.epub", this::serveBook);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        manager.stopAll();
        server.stop(0);
    }

    private void serveBook(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        synchronized (ranges) {
            ranges.add(range);
        }
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Integer.parseInt(start);
        }
        int length = BOOK.length - from;
        ex.getResponseHeaders().set("Content-Type", "application/epub+zip");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (BOOK.length - 1) + "/" + BOOK.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, length);
        OutputStream out = ex.getResponseBody();
        try {
            for (int pos = from; pos < BOOK.length; pos += chunk) {
                out.write(BOOK, pos, Math.min(chunk, BOOK.length - pos));
                out.flush();
                if (chunkDelayMs > 0) {
                    Thread.sleep(chunkDelayMs);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away (pause or cancel)
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition c, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static BookRecord record(String path) {
        return BookDatabase.getInstance().findBookByPath(path);
    }

    @Test
    public void bookDownloadLandsInTheBooksFolderAndOnTheShelf() throws Exception {
        final String path = PATH.getBookDir() + "Moon.epub";
        new File(path).delete();

        manager.addTask(42, path, null, base + "/book.epub");

        // on the shelf as "downloading" at once
        BookRecord started = record(path);
        assertNotNull(started);
        assertEquals(42, started.bookId);
        assertEquals(5, started.type);

        waitFor(() -> record(path) != null && record(path).pageNumber == 0, 10000);
        assertArrayEquals(BOOK, Files.readAllBytes(new File(path).toPath()));
        assertFalse(new File(path + ".tmp").exists());
        assertFalse("a finished book leaves the queue", manager.contains(path));
    }

    @Test
    public void pausedDownloadResumesFromTheBytesAlreadyOnDisk() throws Exception {
        chunk = 4096;
        chunkDelayMs = 15;
        final String path = PATH.getBookDir() + "Sun.epub";
        final File tmp = new File(path + ".tmp");
        new File(path).delete();
        tmp.delete();

        manager.addTask(7, path, null, base + "/book.epub");
        waitFor(() -> tmp.length() > 20000, 10000);

        manager.toggle(path);
        assertEquals(2, manager.getInfo(path).status);
        Thread.sleep(300);
        long kept = tmp.length();
        assertTrue(kept > 0 && kept < BOOK.length);
        Thread.sleep(200);
        assertEquals("nothing is written while paused", kept, tmp.length());

        chunkDelayMs = 0;
        manager.toggle(path);
        waitFor(() -> new File(path).exists() && record(path).pageNumber == 0, 10000);
        assertArrayEquals(BOOK, Files.readAllBytes(new File(path).toPath()));
        synchronized (ranges) {
            String resumed = ranges.get(ranges.size() - 1);
            assertTrue(resumed, resumed.startsWith("bytes=") && !resumed.equals("bytes=0-"));
        }
    }

    @Test
    public void cancelledDownloadDropsItsPartialFile() throws Exception {
        chunk = 4096;
        chunkDelayMs = 15;
        final String path = PATH.getBookDir() + "Star.epub";
        final File tmp = new File(path + ".tmp");
        new File(path).delete();
        tmp.delete();

        manager.addTask(9, path, null, base + "/book.epub");
        waitFor(() -> tmp.length() > 0, 10000);

        manager.removeTask(path);
        Thread.sleep(300);
        assertFalse(manager.contains(path));
        assertFalse(tmp.exists());
        assertFalse(new File(path).exists());
    }

    @Test
    public void secondBookWaitsUntilTheFirstIsDone() throws Exception {
        chunk = 8192;
        chunkDelayMs = 10;
        final String first = PATH.getBookDir() + "One.epub";
        final String second = PATH.getBookDir() + "Two.epub";
        new File(first).delete();
        new File(second).delete();

        manager.addTask(1, first, null, base + "/book.epub");
        manager.addTask(2, second, null, base + "/book.epub");
        assertTrue("queued behind the running one", manager.isWaiting(second));

        chunkDelayMs = 0;
        waitFor(() -> new File(first).exists() && new File(second).exists()
                && record(second).pageNumber == 0, 15000);
        assertArrayEquals(BOOK, Files.readAllBytes(new File(second).toPath()));
    }
}
