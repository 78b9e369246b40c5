/*
 * Sets up a signed-in user by hand and a shelf of five rows: two with book id 0, one Moon with id
 * 42 and a real file, and two rows sharing id 7. The test checks that the backup screen offers
 * only Moon and that uploading marks only Moon's row. It then deletes every mark and restores Moon
 * from the cloud shelf, and checks that the mark returns to Moon's own row and that no row is
 * added.
 */
package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;

import java.io.File;
import java.nio.file.Files;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C1, C2: the cloud keeps books apart by their book id. Local files all have 0 and two rows may
 * share an id: only a book whose id is its own is offered for backup, and it alone is marked; a
 * restore from the cloud shelf gives its data back to its own row.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudKeysTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static void addBook(String path, int bookId) {
        BookRecord book = new BookRecord(path);
        book.bookId = bookId;
        book.url = "/EBK3_c_1|EBK3_byte_" + bookId;
        BookDatabase.getInstance().insertBook(book);
    }

    /**
     * Checks the condition before each idle and sleep, and gives up after 60 seconds. It asserts
     * the condition once more at the end instead of throwing its own error.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void onlyABookWithItsOwnIdIsBackedUpMarkedAndRestored() throws Exception {
        // These preference values and UserAccount.load sign the app in. The account file put next
        // holds the same password.
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        AppPrefs.getInstance().putString("UserName", "reader1");
        AppPrefs.getInstance().putString("Password", "secret");
        AppPrefs.getInstance().putString("UserType", "2");
        AppPrefs.getInstance().putString("UserID", "u42");
        UserAccount.getInstance().load();
        server.put("accounts/reader1.properties", "password=secret\n");
        addBook("/sdcard/books/Notes.txt", 0);
        addBook("/sdcard/books/Diary.txt", 0);
        // A real file for Moon, so the restore below finds the book on disk and keeps this path.
        File moonFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "《Moon》.ebk3");
        Files.write(moonFile.toPath(), new byte[] { 1 });
        addBook(moonFile.getPath(), 42);
        HighlightRecord mark = new HighlightRecord();
        mark.bookRef = BookRecordDao.findBookByBookId(42).bookRowId;
        mark.positionStart = "0|0";
        mark.remarkText = "moon mark";
        BookDatabase.getInstance().insertMark(mark);
        // Two rows sharing id 7 mean neither id is the book's own, so neither should be offered.
        addBook("/sdcard/books/《Sun》.ebk3", 7);
        addBook("/sdcard/books/《Sun》 copy.ebk3", 7);

        final CloudBackupActivity activity = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() > 0);
        // Of the five rows, only id 42 is listed: both id-0 rows and both id-7 rows are left out.
        assertEquals(1, activity.adapter.getCount());
        assertEquals(42, ((BookRecord) activity.dataList.get(0)).bookId);

        // select all, then upload, from the screen's bar
        CloudBackupActivityTest.tap(activity.aliquotBar, 1);
        CloudBackupActivityTest.tap(activity.aliquotBar, 2);
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        // Exactly one book file reaches the user's cloud folder.
        assertEquals(1, server.file("cloud/reader1").list().length);
        // Exactly one booklist row has ext_int1 set to 1, so the upload marked no other row.
        assertEquals(1, DatabaseUtils.longForQuery(BookDatabase.getInstance().getDatabase(),
                "select count(*) from booklist where ext_int1=1", null));

        // the mark is lost here; restoring from the cloud shelf gives it back to the book's own row
        BookDatabase.getInstance().getDatabase().delete("marklist", null, null);
        final CloudRestoreActivity restore = Robolectric.buildActivity(CloudRestoreActivity.class).setup().get();
        waitFor(() -> restore.adapter.getCount() == 1);
        CloudBackupActivityTest.tapRow(restore.listView, 0);
        // Bar item 3 of the cloud shelf restores the chosen book.
        CloudBackupActivityTest.tap(restore.bookshelfBar, 3);
        // The wait uses the Moon row's id kept in mark.bookRef, so the check holds only if the
        // mark returns to that row.
        waitFor(() -> BookRecordDao.loadMarks(mark.bookRef).size() == 1);

        assertEquals("moon mark", ((HighlightRecord) BookRecordDao.loadMarks(mark.bookRef).get(0)).remarkText);
        assertEquals(moonFile.getPath(), BookDatabase.getInstance().findBookById(mark.bookRef).path);
        // The two id-0 rows remain and the total is still 5 (2 + 1 + 2), so the restore created no
        // row.
        assertEquals(2, DatabaseUtils.longForQuery(BookDatabase.getInstance().getDatabase(),
                "select count(*) from booklist where bookid=0", null));
        assertEquals(5, DatabaseUtils.longForQuery(BookDatabase.getInstance().getDatabase(),
                "select count(*) from booklist", null));
    }
}
