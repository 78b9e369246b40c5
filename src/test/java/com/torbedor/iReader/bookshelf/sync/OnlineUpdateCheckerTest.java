package com.torbedor.iReader.bookshelf.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.read.book.BookRecord;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J8: the daily remote configuration starts the check of serial books for new chapters against the
 * server stand-in's catalogue; the ones with more chapters there are marked.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateCheckerTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        TempPrefs.getInstance().init(app);
        // The catalogue: book 77 has 8 chapters, book 78 has 6.
        for (int i = 1; i <= 8; i++) {
            server.put("books/77/" + i + ".txt", "Chapter " + i + "\ntext");
            if (i <= 6) {
                server.put("books/78/" + i + ".txt", "Chapter " + i + "\ntext");
            }
        }
    }

    private static void serialBook(int bookId, int localChapters) throws Exception {
        BookRecord book = new BookRecord("/sdcard/books/serial" + bookId + ".ebk3");
        book.type = 10;
        book.bookId = bookId;
        BookDatabase.getInstance().insertBook(book);
        File list = new File(PATH.getChapListPathName_New(bookId));
        list.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(list);
        out.write(("<cb><vs>1</vs><page><totalRecord>" + localChapters + "</totalRecord></page><cls></cls></cb>").getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void bookWithMoreChaptersOnlineIsMarkedOthersAreNot() throws Exception {
        serialBook(77, 5);
        serialBook(78, 6);
        TempPrefs.getInstance().putInt("SYS_INIT_DATE", 0);

        RemoteActionManager.getInstance().fetchRemoteConfig("http://sys.example/book/u/p/api.php?Act=sysini2");

        long end = System.currentTimeMillis() + 20000;
        while (BookDatabase.getInstance().findBookByBookId(77).readCount != 8 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("5 chapters here, 8 online: marked with the new count", 8,
                BookDatabase.getInstance().findBookByBookId(77).readCount);
        assertEquals("as many chapters online as here: not marked", 0,
                BookDatabase.getInstance().findBookByBookId(78).readCount);
    }
}
