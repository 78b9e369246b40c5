/*
 * Tests the local-shelf backup screen, CloudBackupActivity. Books are inserted with different read
 * times, the screen is opened and left to fill, rows are chosen with tapRow, and the bar's upload
 * item is tapped with tap. Results are then checked in the database and in the ServerRule server's
 * cloud folder. The tap and tapRow helpers click a view and then idle the main looper, so the
 * screen's handlers have run before the next step. CloudKeysTest and CloudRestoreActivityTest
 * reuse both helpers.
 */
package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.util.concurrent.Callable;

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

    /**
     * Each book gets its own url, built from its id. readTime goes into createdTime, which decides
     * the row order on the screen.
     */
    private static void addBook(String path, int bookId, long readTime) {
        BookRecord book = new BookRecord(path);
        book.bookId = bookId;
        book.createdTime = readTime;
        book.url = "/EBK3_c_1|EBK3_byte_" + bookId;
        BookDatabase.getInstance().insertBook(book);
    }

    /** Taps the bar's item, as the user does. */
    static void tap(View bar, int item) {
        // Finds the bar's view that ShelfLaunchTest.findTagged matches for the TextLayoutInfo
        // item, clicks it and idles the main looper.
        ShelfLaunchTest.findTagged(bar, TextLayoutInfo.class, item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row at the position, as the user does. */
    static void tapRow(ListView list, int position) {
        // getChildAt counts only visible rows, so the first visible position is subtracted:
        // position 2 with row 0 at the top gives child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.llCloudBookItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CloudBackupActivity openShelf() throws Exception {
        final CloudBackupActivity activity = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        // Waits for either rows or the empty view, so the same helper serves a full shelf and an
        // empty one.
        waitFor(() -> activity.adapter.getCount() > 0 || activity.emptyView.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theChosenLocalBooksAreUploadedAndMarked() throws Exception {
        // The read times 100, 200 and 300 put the rows newest first: Star, Sun, Moon. Tapping rows
        // 1 and 2 below therefore chooses Sun (7) and Moon (42) and leaves Star (9).
        addBook("/sdcard/books/《Moon》.ebk3", 42, 100);
        addBook("/sdcard/books/《Sun》.ebk3", 7, 200);
        addBook("/sdcard/books/《Star》.ebk3", 9, 300);
        final CloudBackupActivity activity = openShelf();
        assertEquals(3, activity.adapter.getCount());

        tapRow(activity.listView, 1);
        tapRow(activity.listView, 2);
        // Bar item 2 starts the upload of the chosen rows.
        tap(activity.aliquotBar, 2);
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        // Each book finishes on its own, so both markers are awaited before anything is asserted.
        waitFor(() -> BookRecordDao.findBookByBookId(7).markers == 1);
        // A finished upload clears the selection.
        assertEquals(0, activity.adapter.selectedCount);
        assertEquals("Sun", new JSONObject(server.read("cloud/reader1/7.json")).getJSONObject("bookbase").getString("name"));
        assertEquals("Moon", new JSONObject(server.read("cloud/reader1/42.json")).getJSONObject("bookbase").getString("name"));
        // The unchosen Star has no cloud file, no markers and no summary.
        assertFalse(server.file("cloud/reader1/9.json").exists());
        assertNotNull(BookRecordDao.findBookByBookId(7).summary);
        assertEquals(0, BookRecordDao.findBookByBookId(9).markers);
        assertNull(BookRecordDao.findBookByBookId(9).summary);
    }

    @Test
    public void anEmptyLocalShelfShowsTheEmptyView() throws Exception {
        // No book is inserted, so the shelf loads empty.
        CloudBackupActivity activity = openShelf();

        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
    }
}
