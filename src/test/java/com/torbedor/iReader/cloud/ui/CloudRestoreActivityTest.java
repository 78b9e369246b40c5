/*
 * Tests the cloud-shelf screen, CloudRestoreActivity, against two book files put in the ServerRule
 * server for each test. It covers the listing order, restoring a book's position, marks and notes
 * onto a local row, a restore whose cloud file has vanished, deleting from the cloud, and the
 * empty and error views. Rows are chosen through select and the shelf bar is tapped with
 * CloudBackupActivityTest's helpers. The tests then poll the database or the screen's adapter with
 * waitFor.
 */
package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud shelf screen against the server stand-in: the list, restoring a
 * book's reading data to the local shelf, deleting from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRestoreActivityTest {
    /**
     * Moon carries one bookmark, one note and updatetime 100. Sun carries neither and updatetime
     * 200, so Sun is listed before Moon.
     */
    private static final String MOON = "{\"bookbase\":{\"bookid\":42,\"type\":0,\"name\":\"Moon\","
            + "\"readpostion\":\"/EBK3_c_3|EBK3_byte_900\",\"readpercent\":\"0.75\"},\"updatetime\":100,"
            + "\"bookmarks\":[{\"marksummary\":\"cloud mark\",\"markpostion\":\"/EBK3_c_3|EBK3_byte_800\",\"markstyle\":0,\"marktime\":5,\"markpercent\":\"0.7\"}],"
            + "\"booknotes\":[{\"style\":1,\"color\":2,\"summary\":\"words\",\"remark\":\"1234@5678&0000\",\"positionstart\":\"/EBK3_c_3|EBK3_byte_10\",\"positionstartl\":10,\"positionend\":\"/EBK3_c_3|EBK3_byte_20\",\"positionendl\":20}]}";
    private static final String SUN = "{\"bookbase\":{\"bookid\":7,\"type\":0,\"name\":\"Sun\","
            + "\"readpostion\":\"/EBK3_c_0|EBK3_byte_1\",\"readpercent\":\"0.1\"},\"updatetime\":200}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        server.signedInApp();
        server.put("cloud/reader1/42.json", MOON);
        server.put("cloud/reader1/7.json", SUN);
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
     * Stops waiting once the list has rows or the empty view or the error view shows, so every
     * test, the offline one included, can use it.
     */
    private CloudRestoreActivity openShelf() throws Exception {
        final CloudRestoreActivity activity = Robolectric.buildActivity(CloudRestoreActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() > 0 || activity.emptyView.getVisibility() == View.VISIBLE
                || activity.errorView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Taps the row of the book, as the user does. */
    private static void select(CloudRestoreActivity activity, int bookId) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (((BookRecord) activity.adapter.getItem(i)).bookId == bookId) {
                CloudBackupActivityTest.tapRow(activity.listView, i);
            }
        }
    }

    @Test
    public void theCloudShelfListsTheBooksNewestFirst() throws Exception {
        CloudRestoreActivity activity = openShelf();

        assertEquals(2, activity.adapter.getCount());
        assertEquals("Sun", ((BookRecord) activity.adapter.getItem(0)).name);
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(1, ((BookRecord) activity.adapter.getItem(1)).lines);
    }

    @Test
    public void restoringPutsTheCloudPositionMarksAndNotesOnTheLocalBook() throws Exception {
        // The local book's file exists in a temporary folder; the restore keeps this path and only
        // replaces the reading data.
        File file = tmp.newFile("《Moon》.ebk3");
        BookRecord local = new BookRecord(file.getPath());
        local.bookId = 42;
        local.url = "/EBK3_c_0|EBK3_byte_0";
        BookDatabase.getInstance().insertBook(local);
        final CloudRestoreActivity activity = openShelf();

        select(activity, 42);
        CloudBackupActivityTest.tap(activity.bookshelfBar, 3);
        // The restore sets markers to 1 on the local book when it succeeds.
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        BookRecord restored = BookRecordDao.findBookByBookId(42);
        // The url and scroll ratio come from the cloud's readpostion and its readpercent "0.75".
        assertEquals("/EBK3_c_3|EBK3_byte_900", restored.url);
        assertEquals(0.75f, restored.scrollRatio, 0.001f);
        assertEquals(file.getPath(), restored.path);
        assertNotNull(restored.publisher);
        ArrayList marks = BookRecordDao.loadMarks(restored.bookRowId);
        assertEquals(1, marks.size());
        ArrayList notes = BookRecordDao.loadHighLights(restored.bookRowId);
        assertEquals(1, notes.size());
        // The note's cloud remark does not survive as a remark: it reads back null.
        assertEquals(null, ((com.torbedor.iReader.JNI.highlight.BookHighLight) notes.get(0)).remark);
        // The screen's own copy of the Moon row must also show markers 1, not just the database.
        waitFor(() -> {
            for (Object o : activity.dataList) {
                if (((BookRecord) o).bookId == 42) {
                    return ((BookRecord) o).markers == 1;
                }
            }
            return false;
        });
    }

    @Test
    public void aRestoreTheCloudHasNoDataForMarksTheSelectionFailed() throws Exception {
        final CloudRestoreActivity activity = openShelf();
        // The file is deleted after the list has loaded, so Sun is still shown but the server has
        // no data for it.
        server.file("cloud/reader1/7.json").delete();

        select(activity, 7);
        CloudBackupActivityTest.tap(activity.bookshelfBar, 3);
        // Sun is row 0 because it is newest; a failed restore leaves markers 2 on its row.
        waitFor(() -> ((BookRecord) activity.adapter.getItem(0)).markers == 2);

        // The failed restore created no local row for id 7.
        assertEquals(null, BookRecordDao.findBookByBookId(7));
    }

    @Test
    public void deletingRemovesTheSelectedBooksFromTheCloudAndReloadsTheShelf() throws Exception {
        final CloudRestoreActivity activity = openShelf();
        select(activity, 7);

        // Item 2 of the pop_base bar asks to delete the chosen books, and the dialog's OK confirms
        // it.
        CloudBackupActivityTest.tap(activity.findViewById(R.id.pop_base), 2);
        ShelfLaunchTest.dialogButton("OK").performClick();
        // The shelf reloads from the server, so a single remaining row shows that the delete took
        // effect.
        waitFor(() -> activity.adapter.getCount() == 1);

        assertFalse(server.file("cloud/reader1/7.json").exists());
        assertEquals(42, ((BookRecord) activity.adapter.getItem(0)).bookId);
    }

    @Test
    public void anEmptyCloudShelfShowsTheEmptyViewAndANetworkErrorTheRetryView() throws Exception {
        server.file("cloud/reader1/42.json").delete();
        server.file("cloud/reader1/7.json").delete();
        CloudRestoreActivity empty = openShelf();
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(View.GONE, empty.listView.getVisibility());

        // With the server stopped, a new screen shows the error view and keeps the empty view
        // hidden, so the two cases stay distinct.
        server.server.stop();
        final CloudRestoreActivity offline = Robolectric.buildActivity(CloudRestoreActivity.class).setup().get();
        waitFor(() -> offline.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.emptyView.getVisibility());
    }
}
