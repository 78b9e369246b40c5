/*
 * Checks that CloudBookSync, given true and one shelf book, uploads that book's reading data to
 * the ServerRule server and then sets the book's markers to 1. It also checks that the same book
 * downloaded again comes back without the marks and notes the cloud already holds. A user with no
 * account file on the server gets BookCloudSync.downloadUrl set and nothing uploaded. Each test
 * seeds the book database through addBook, starts the sync, then polls with waitFor while the work
 * finishes. The tests share the database singleton, the server's files and that static URL.
 */
package com.torbedor.iReader.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Backing up one book's reading data from the shelf (CloudBookSync with a book): the user check,
 * the data versions and the gzipped upload, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBookSyncTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        server.signedInApp();
        // The shelf in front, as the app starts it.
        AppStart.launch(null);
    }

    @After
    public void tearDown() {
        // The app keeps one dialog helper; its dialog must not outlive this test's screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A test that opened no dialog leaves nothing to dismiss.
        if (shown != null) {
            shown.dismiss();
        }
    }

    /**
     * Polls for up to 15 seconds, 20 ms apart. Each round idles the main looper before it checks,
     * so results posted there by background work are delivered first. A condition still false at
     * the deadline ends the test with an AssertionError.
     */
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
     * insertBook must run first, because the mark's bookRef and the highlight's bookId both take
     * the row id it returns. The quoted note text makes the upload's JSON carry escaped quotes,
     * which the upload test reads back unchanged.
     */
    static BookRecord addBook(String path, int bookId) {
        BookRecord book = new BookRecord(path);
        book.bookId = bookId;
        book.url = "/EBK3_c_3|EBK3_byte_120";
        book.scrollRatio = 0.25f;
        book.bookRowId = BookDatabase.getInstance().insertBook(book);
        HighlightRecord mark = new HighlightRecord();
        mark.bookRef = book.bookRowId;
        mark.positionStart = "/EBK3_c_2|EBK3_byte_10";
        mark.remarkText = "a bookmark";
        mark.opacity = 0.2f;
        mark.createdTime = 1000L;
        BookDatabase.getInstance().insertMark(mark);
        BookHighLight note = new BookHighLight();
        note.bookId = book.bookRowId;
        note.positionS = "/EBK3_c_1|EBK3_byte_5";
        note.positionE = "/EBK3_c_1|EBK3_byte_40";
        note.summary = "underlined words";
        note.remark = "my \"own\" note";
        BookDatabase.getInstance().insertHighlight(note);
        return book;
    }

    @Test
    public void oneBooksReadingDataIsUploadedAndTheBookMarkedAsBackedUp() throws Exception {
        // The name asserted later as Moon is the part of this path between the 《》 brackets.
        addBook("/sdcard/books/《Moon》.ebk3", 42);

        new CloudBookSync(true, BookRecordDao.findBookByBookId(42));
        // The sync reports completion by setting markers to 1 on the stored book, so the test
        // waits on the database rather than on the server file.
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        JSONObject sent = new JSONObject(server.read("cloud/reader1/42.json"));
        JSONObject base = sent.getJSONObject("bookbase");
        assertEquals("Moon", base.getString("name"));
        assertEquals(42, base.getInt("bookid"));
        assertEquals("/EBK3_c_3|EBK3_byte_120", base.getString("readpostion"));
        // scrollRatio 0.25f arrives in the JSON as the string "0.25", not as a number.
        assertEquals("0.25", base.getString("readpercent"));
        JSONArray marks = sent.getJSONArray("bookmarks");
        assertEquals(1, marks.length());
        assertEquals("a bookmark", marks.getJSONObject(0).getString("marksummary"));
        assertEquals("my \"own\" note", sent.getJSONArray("booknotes").getJSONObject(0).getString("remark"));
        assertNotNull(BookRecordDao.findBookByBookId(42).summary);
    }

    @Test
    public void marksAndNotesTheCloudHoldsAlreadyAreNotSentBack() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42);
        // The first sync puts this book's mark and note in the cloud, so the download below has
        // nothing new to return for them.
        new CloudBookSync(true, BookRecordDao.findBookByBookId(42));
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);
        ArrayList<BookRecord> books = new ArrayList<BookRecord>();
        books.add(BookRecordDao.findBookByBookId(42));
        // The listener fills got while waitFor reads it from the test thread, so a thread-safe
        // list is used.
        final List<CloudBookData> got = new CopyOnWriteArrayList<CloudBookData>();

        CloudBookManager.getInstance().downloadBooks(null, new CloudBookListener() {
            public void onListsLoaded(ArrayList cloudBooks, ArrayList asked) {
                got.addAll(cloudBooks);
            }

            public void onStatus(int status) {
            }
        }, books);
        waitFor(() -> got.size() == 1);

        assertEquals("Moon", got.get(0).getBook().name);
        assertEquals(1, got.get(0).getBook().lines);
        // Null, not empty lists: the cloud copy adds no highlights or bookmarks beyond what the
        // local book already has.
        assertNull(got.get(0).getHighLights());
        assertNull(got.get(0).getBookmarks());
    }

    @Test
    public void aUserNotBoundIsAskedToBindAndNothingIsUploaded() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42);
        // Without this account file the user counts as not bound. The apk put next is what the
        // bind path points the download URL at.
        server.file("accounts/reader1.properties").delete();
        server.put("update/reader_701009.apk", new byte[10]);

        new CloudBookSync(true, BookRecordDao.findBookByBookId(42));
        // The sync sets this static URL when it asks the user to bind, so it marks that the check
        // has finished.
        waitFor(() -> server.address("/files/update/reader_701009.apk").equals(BookCloudSync.downloadUrl));
        // One more idle lets any remaining posted work run before the test asserts that no upload
        // happened.
        shadowOf(Looper.getMainLooper()).idle();

        // Not even the cloud folder exists, so no book file was written.
        assertFalse(server.file("cloud").exists());
        assertEquals(0, BookRecordDao.findBookByBookId(42).markers);
    }
}
