package com.torbedor.iReader.download.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.order.OrderManager;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Whole-book downloads into the shelf (OfflineDownloadManager), from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadManagerTest {
    private static final byte[] BOOK = new byte[200000];

    static {
        for (int i = 0; i < BOOK.length; i++) {
            BOOK[i] = (byte) (i * 7 + i / 13);
        }
    }

    @Rule
    public ServerRule server = new ServerRule();

    private OfflineDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        OrderManager.getInstance().init();
        manager = OfflineDownloadManager.getInstance();
        server.put("books/42/book.epub", BOOK);
    }

    @After
    public void tearDown() {
        manager.stopAll();
    }

    private static BookRecord record(String path) {
        return BookDatabase.getInstance().findBookByPath(path);
    }

    @Test
    public void bookDownloadLandsInTheBooksFolderAndOnTheShelf() throws Exception {
        final String path = PATH.getBookDir() + "Moon.epub";
        new File(path).delete();

        manager.addTask(42, path, null, server.address("/files/books/42/book.epub"));

        // on the shelf as "downloading" at once
        BookRecord started = record(path);
        assertNotNull(started);
        assertEquals(42, started.bookId);
        assertEquals(5, started.type);

        long end = System.currentTimeMillis() + 60000;
        while (!(record(path) != null && record(path).pageNumber == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(record(path).pageNumber == 0);
        assertArrayEquals(BOOK, Files.readAllBytes(new File(path).toPath()));
        assertFalse(new File(path + ".tmp").exists());
        assertFalse("a finished book leaves the queue", manager.contains(path));
    }
}
