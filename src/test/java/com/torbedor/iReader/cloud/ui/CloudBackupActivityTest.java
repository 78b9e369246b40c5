package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The local shelf screen of the cloud backup: choosing local books and uploading them to the cloud
 * through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        server.signedInApp();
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

        waitFor(() -> BookRecordDao.findBookByBookId(7).markers == 1);
        assertEquals("Sun", new JSONObject(server.read("cloud/reader1/7.json")).getJSONObject("bookbase").getString("name"));
        assertEquals("Moon", new JSONObject(server.read("cloud/reader1/42.json")).getJSONObject("bookbase").getString("name"));
        assertFalse(server.file("cloud/reader1/9.json").exists());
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

        assertEquals(2, server.file("cloud/reader1").list().length);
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
