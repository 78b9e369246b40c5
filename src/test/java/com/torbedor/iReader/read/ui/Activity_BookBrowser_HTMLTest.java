/*
 * Opens a CHM file and a plain HTML file in Activity_BookBrowser_HTML under Robolectric. Each test
 * checks the URL the reader loads into its book view, which points at the LocalProxy, and the
 * bytes that URL serves when fetched over real HTTP. startApp initialises APP, its config and
 * SettingsHub before each test. The CHM test goes on through the book's chapters, a bookmark, the
 * next chapter and the page saved on pause. The HTML test checks that the menu key opens the read
 * menu and that two of its actions lead to the brightness panel and the CHM settings screen.
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.chm.ChmReaderTest;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.localserver.LocalProxy;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.BrightAdjustMenu;
import com.torbedor.iReader.ui.panel.ReadMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class Activity_BookBrowser_HTMLTest {
    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
    }

    /**
     * Fetches a URL over real HTTP and returns the whole body. For a non-empty buffer,
     * InputStream.read blocks until data arrives and returns -1 only at end of stream, so the loop
     * ends there.
     */
    private static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void chmOpensOnItsHomePageServedByTheLocalProxyAndItsBookmarkIsSaved() throws Exception {
        // ChmReaderTest builds the CHM in the app's files directory and also holds pageA, the
        // bytes that its home page a.htm must be served as.
        String chm = ChmReaderTest.buildChm(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class);
        intent.putExtra("FilePath", chm);
        ActivityController<Activity_BookBrowser_HTML> c = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup();
        Activity_BookBrowser_HTML html = c.get();
        // Polls up to 250 times at 20 ms each, about 5 s, idling the main looper so the book's
        // opening result can be handled. On a timeout the loop ends without failing, and the
        // assertions that follow fail instead.
        for (int i = 0; i < 250 && !html.book.isAllowed(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadowOf(html.bookView).getLastLoadedUrl();
        // The home page is served from the root of the proxy URL, under its path inside the CHM.
        assertEquals(LocalProxy.getInstance().getUrl() + "/a.htm", url);
        assertArrayEquals(ChmReaderTest.pageA, get(url));
        // a page the book does not hold is answered "not found"
        URL missing = new URL(LocalProxy.getInstance().getUrl() + "/nothing.htm");
        // getResponseCode sends the request, so this checks the proxy's real answer for a path the
        // CHM does not contain.
        assertEquals(404, ((HttpURLConnection) missing.openConnection()).getResponseCode());
        assertEquals("GBK", html.book.getBookRecord().chmIndex);
        assertEquals(2, html.book.loadChapters(true).size());

        // a bookmark is kept under the page's path in the book, once
        assertTrue(Activity_BookBrowser_HTML.addBookmark(html));
        assertTrue(html.book.checkReady(html.bookView));
        assertEquals(1, html.book.getNotes().size());

        // the next chapter of the contents is loaded through the proxy
        Activity_BookBrowser_HTML.loadNextChapter(html);
        assertEquals(LocalProxy.getInstance().getUrl() + "/dir/b.htm", shadowOf(html.bookView).getLastLoadedUrl());
        // leaving the reader saves the page reached in the book's record
        c.pause();
        // The record keeps the page's path inside the book, not the proxy URL. For example, after
        // loading the proxy URL followed by /dir/b.htm, the saved value is "dir/b.htm".
        assertEquals("dir/b.htm", BookDatabase.getInstance().findBookByPath(chm).url);
    }

    /**
     * Dispatches a down and an up event, as a real key press gives, then idles the main looper so
     * the menu work they post runs before the caller reads menuManager.
     */
    private static void pressMenuKey(Activity_BookBrowser_HTML html) {
        html.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        html.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void htmlFileOpensAndItsMenuShowsTheBrightnessPanelAndTheSettings() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.html");
        FileOutputStream out = new FileOutputStream(page);
        out.write("<html><body><p>Plain page</p></body></html>".getBytes("UTF-8"));
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class);
        intent.putExtra("FilePath", page.getAbsolutePath());
        Activity_BookBrowser_HTML html = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup().get();
        // the page is loaded when the parser's open message arrives
        for (int i = 0; i < 250 && shadowOf(html.bookView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = shadowOf(html.bookView).getLastLoadedUrl();
        assertEquals(LocalProxy.getInstance().getUrl() + "/notes.html", url);
        assertEquals("<html><body><p>Plain page</p></body></html>", new String(get(url), "UTF-8"));
        assertEquals(4, html.book.getBookRecord().type);

        pressMenuKey(html);
        assertTrue(html.menuManager.getCurrent() instanceof ReadMenu);
        // findTagged looks up the view under the menu whose MenuActionInfo tag has the given
        // value; the action tagged 2 is the one the next assertion expects to open
        // BrightAdjustMenu.
        ShelfLaunchTest.findTagged(html.menuManager.getCurrent(), MenuActionInfo.class, 2).performClick();
        assertTrue(html.menuManager.getCurrent() instanceof BrightAdjustMenu);

        // reset() clears the panel on show, so the second menu key press starts from no panel,
        // just as the first did.
        html.menuManager.reset();
        pressMenuKey(html);
        ShelfLaunchTest.findTagged(html.menuManager.getCurrent(), MenuActionInfo.class, 6).performClick();
        assertEquals(ActivitySettingCHM.class.getName(), shadowOf(html).getNextStartedActivity().getComponent().getClassName());
    }
}
