package com.torbedor.iReader.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Backing up one book's reading data from the shelf (CloudBookSync with a book): the user check,
 * the data versions and the gzipped upload, against the cloud server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBookSyncTest {
    /** The shelf in front: cloud results are posted to its handler. */
    public static class Front extends ActivityBase {
    }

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
        Robolectric.buildActivity(Front.class).setup();
    }

    @After
    public void tearDown() {
        // The app keeps one dialog helper; its dialog must not outlive this test's screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) {
            shown.dismiss();
        }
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
        note.remark = "my note";
        BookDatabase.getInstance().insertHighlight(note);
        return book;
    }

    @Test
    public void oneBooksReadingDataIsUploadedAndTheBookMarkedAsBackedUp() throws Exception {
        BookRecord book = addBook("/sdcard/books/《Moon》.ebk3", 42);
        final BookRecord onShelf = BookRecordDao.findBookByBookId(42);

        new CloudBookSync(true, onShelf);
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        assertNotNull(server.find("/book/u/p/api.php?Act=getUserUpdateStatus"));
        assertTrue(server.find("/cloud/storage/getUserDataVer").contains("bookids=42"));
        assertEquals(1, server.uploads.size());
        JSONObject body = new JSONObject(server.uploads.get(0));
        assertEquals("reader1", body.getString("usr"));
        assertEquals("2", body.getString("rgt"));
        JSONObject sent = body.getJSONArray("books").getJSONObject(0);
        JSONObject base = sent.getJSONObject("bookbase");
        assertEquals("Moon", base.getString("name"));
        assertEquals(42, base.getInt("bookid"));
        assertEquals("/EBK3_c_3|EBK3_byte_120", base.getString("readpostion"));
        assertEquals("0.25", base.getString("readpercent"));
        JSONArray marks = sent.getJSONArray("bookmarks");
        assertEquals(1, marks.length());
        assertEquals("a bookmark", marks.getJSONObject(0).getString("marksummary"));
        JSONArray notes = sent.getJSONArray("booknotes");
        assertEquals("my note", notes.getJSONObject(0).getString("remark"));
        assertNotNull(BookRecordDao.findBookByBookId(42).summary);
    }

    @Test
    public void dataTheCloudAlreadyHoldsIsNotSentAgain() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42);
        ArrayList<BookRecord> books = new ArrayList<BookRecord>();
        books.add(BookRecordDao.findBookByBookId(42));
        // The cloud's hashes are those of the book's current marks and notes.
        server.dataVersions = "{\"res\":" + CloudBookManager.buildBooksJson(books) + "}";

        new CloudBookSync(true, books.get(0));
        waitFor(() -> server.uploads.size() == 1);

        JSONObject sent = new JSONObject(server.uploads.get(0)).getJSONArray("books").getJSONObject(0);
        assertTrue(sent.has("bookbase"));
        assertFalse(sent.has("bookmarks"));
        assertFalse(sent.has("booknotes"));
    }

    @Test
    public void aUserNotBoundIsAskedToBindAndNothingIsUploaded() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42);
        server.userStatus = "{\"status\":0,\"url\":\"http://127.0.0.1/bind\"}";

        new CloudBookSync(true, BookRecordDao.findBookByBookId(42));
        waitFor(() -> "http://127.0.0.1/bind".equals(BookCloudSync.downloadUrl));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(server.find("/cloud/storage/"));
        assertEquals(0, BookRecordDao.findBookByBookId(42).markers);
    }

    @Test
    public void aRefusedUploadLeavesTheBookUnmarked() throws Exception {
        addBook("/sdcard/books/《Moon》.ebk3", 42);
        server.uploadReply = "{\"status\":20701,\"msg\":\"full\"}";

        new CloudBookSync(true, BookRecordDao.findBookByBookId(42));
        waitFor(() -> server.uploads.size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, BookRecordDao.findBookByBookId(42).markers);
        assertNull(BookRecordDao.findBookByBookId(42).summary);
    }
}
