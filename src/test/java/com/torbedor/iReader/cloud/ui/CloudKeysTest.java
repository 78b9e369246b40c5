package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C1, C2: the cloud keeps books apart by their book id. Local files all have 0 and two rows may
 * share an id: only a book whose id is its own is offered for backup, and it alone is marked.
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void onlyABookWithItsOwnIdIsBackedUpAndMarked() throws Exception {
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
        addBook("/sdcard/books/《Moon》.ebk3", 42);
        addBook("/sdcard/books/《Sun》.ebk3", 7);
        addBook("/sdcard/books/《Sun》 copy.ebk3", 7);

        final CloudBackupActivity activity = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() > 0);
        assertEquals(1, activity.adapter.getCount());
        assertEquals(42, ((BookRecord) activity.dataList.get(0)).bookId);

        // select all, then upload, from the screen's bar
        TextLayoutInfo selectAll = new TextLayoutInfo();
        selectAll.startY = 1;
        TextLayoutInfo upload = new TextLayoutInfo();
        upload.startY = 2;
        new CloudBackupActionListener(activity).onItemSelected(selectAll);
        new CloudBackupActionListener(activity).onItemSelected(upload);
        waitFor(() -> BookRecordDao.findBookByBookId(42).markers == 1);

        assertEquals(1, server.file("cloud/reader1").list().length);
        assertEquals(1, DatabaseUtils.longForQuery(BookDatabase.getInstance().getDatabase(),
                "select count(*) from booklist where ext_int1=1", null));
    }
}
