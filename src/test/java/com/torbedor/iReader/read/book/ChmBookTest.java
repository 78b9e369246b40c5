package com.torbedor.iReader.read.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.chm.ChmReaderTest;
import com.torbedor.iReader.localserver.LocalProxy;
import com.torbedor.iReader.read.Core.Class.PagePosition;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChmBookTest {
    private final ArrayList<Message> messages = new ArrayList<Message>();

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
    }

    private static byte[] get(String url, int[] status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        status[0] = c.getResponseCode();
        InputStream in = status[0] < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void chmPagesAreServedThroughTheLocalProxyForTheHtmlReader() throws Exception {
        String path = ChmReaderTest.buildChm(RuntimeEnvironment.getApplication().getFilesDir());
        ParserBookReader book = (ParserBookReader) BaseBook.createBook(path);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        book.startParser(handler);
        book.parserThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(400, messages.get(0).what);
        assertEquals(401, messages.get(1).what);
        assertTrue(book.isAllowed());
        PagePosition start = (PagePosition) messages.get(1).obj;
        String proxy = LocalProxy.getInstance().getUrl();
        assertTrue(proxy.startsWith("http://127.0.0.1:"));
        assertEquals(proxy + "/a.htm", start.url);

        int[] status = new int[1];
        assertArrayEquals(ChmReaderTest.pageA, get(start.url, status));
        assertEquals(200, status[0]);
        assertArrayEquals(ChmReaderTest.pageB, get(proxy + "/dir/b.htm", status));
        get(proxy + "/nothing.htm", status);
        assertEquals(404, status[0]);

        ArrayList chapters = book.loadChapters(false);
        assertEquals(2, chapters.size());
        book.onClose();
    }
}
