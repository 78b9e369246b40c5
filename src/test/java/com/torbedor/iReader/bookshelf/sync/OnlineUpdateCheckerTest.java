package com.torbedor.iReader.bookshelf.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.read.book.BookRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: serial books are checked online for new chapters and the ones with more chapters are marked. */
@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateCheckerTest {
    private HttpServer server;
    private volatile String requestBody;
    private final CountDownLatch answered = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        TempPrefs.getInstance().init(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            requestBody = body.toString("UTF-8");
            byte[] reply = "[{\"bookId\":77,\"chapterCnt\":8},{\"bookId\":78,\"chapterCnt\":6}]".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
            answered.countDown();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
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
        TempPrefs.getInstance().putString("CheckUpdateOnlineURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/check");
        TempPrefs.getInstance().putInt("CheckUpdateOnlineMaxBook", 10);

        OnlineUpdateChecker.getInstance().checkOnline(true);

        assertTrue("the check reaches the server", answered.await(20, TimeUnit.SECONDS));
        assertTrue(requestBody, requestBody.startsWith("bookIds=["));
        assertTrue(requestBody, requestBody.contains("77") && requestBody.contains("78"));
        long end = System.currentTimeMillis() + 10000;
        while (BookDatabase.getInstance().findBookByBookId(77).readCount != 8 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("5 chapters here, 8 online: marked with the new count", 8,
                BookDatabase.getInstance().findBookByBookId(77).readCount);
        assertEquals("as many chapters online as here: not marked", 0,
                BookDatabase.getInstance().findBookByBookId(78).readCount);
    }

    @Test
    public void noCheckWithoutServerAddress() throws Exception {
        serialBook(77, 5);
        TempPrefs.getInstance().putString("CheckUpdateOnlineURL", "");
        TempPrefs.getInstance().putInt("CheckUpdateOnlineMaxBook", 10);
        OnlineUpdateChecker.getInstance().checkOnline(true);
        assertTrue("no request without a stored address", !answered.await(1, TimeUnit.SECONDS));
    }
}
