package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.cloud.CloudTestServer;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local shelf screen of the cloud backup: choosing local books and uploading them to the cloud
 * server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupActivityTest {
    private CloudTestServer server;

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        server = new CloudTestServer();
        UrlBuilder.host = server.base();
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("UserName", "reader1");
        prefs.putString("Password", "secret");
        prefs.putString("UserType", "2");
        prefs.putString("UserID", "u42");
        UserAccount.getInstance().load();
    }

    @After
    public void tearDown() {
        UrlBuilder.host = null;
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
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

    private static void addBook(String path, int bookId, long readTime) {
        BookRecord book = new BookRecord(path);
        book.bookId = bookId;
        book.createdTime = readTime;
        book.url = "/EBK3_c_1|EBK3_byte_" + bookId;
        BookDatabase.getInstance().insertBook(book);
    }

    private static TextLayoutInfo item(int id) {
        TextLayoutInfo info = new TextLayoutInfo();
        info.startY = id;
        return info;
    }

    private CloudBackupActivity openShelf() throws Exception {
        final CloudBackupActivity activity = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() > 0 || activity.emptyView.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theChosenLocalBooksAreUploadedAndMarked() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42, 100);
        addBook("/sdcard/books/《Sun》.ebk3", 7, 200);
        addBook("/sdcard/books/《Star》.ebk3", 9, 300);
        final CloudBackupActivity activity = openShelf();
        assertEquals(3, activity.adapter.getCount());

        ((BookRecord) activity.dataList.get(1)).hidden = true;
        ((BookRecord) activity.dataList.get(2)).hidden = true;
        new CloudBackupActionListener(activity).onItemSelected(item(2));
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        JSONArray books = new JSONObject(server.uploads.get(0)).getJSONArray("books");
        assertEquals(2, books.length());
        assertEquals("Sun", books.getJSONObject(0).getJSONObject("bookbase").getString("name"));
        assertEquals("Moon", books.getJSONObject(1).getJSONObject("bookbase").getString("name"));
        assertNotNull(BookRecordDao.findBookByBookId(7).summary);
        assertEquals(0, BookRecordDao.findBookByBookId(9).markers);
        assertNull(BookRecordDao.findBookByBookId(9).summary);
    }

    @Test
    public void selectAllTogglesEveryBookAndAFinishedUploadClearsTheSelection() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42, 100);
        addBook("/sdcard/books/《Sun》.ebk3", 7, 200);
        CloudBackupActivity activity = openShelf();
        CloudBackupActionListener listener = new CloudBackupActionListener(activity);

        listener.onItemSelected(item(1));
        assertEquals(2, activity.adapter.selectedCount);
        listener.onItemSelected(item(1));
        assertEquals(0, activity.adapter.selectedCount);
        listener.onItemSelected(item(1));
        listener.onItemSelected(item(2));
        waitFor(() -> BookRecordDao.findBookByBookId(7).markers == 1);

        assertEquals(2, new JSONObject(server.uploads.get(0)).getJSONArray("books").length());
        // A finished upload clears the selection.
        assertEquals(0, activity.adapter.selectedCount);
    }

    @Test
    public void anEmptyLocalShelfShowsTheEmptyView() throws Exception {
        CloudBackupActivity activity = openShelf();

        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
    }
}
