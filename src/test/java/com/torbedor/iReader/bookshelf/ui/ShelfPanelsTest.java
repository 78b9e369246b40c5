package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.launch;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.layout;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.pressKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItemData;
import com.torbedor.iReader.bookshelf.message.MsgHeadView;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.download.ui.ActivityDownloadManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWebView;
import com.torbedor.iReader.plugin2.ui.ActivityPlugin_Main;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shelf's side panels from the launcher: the left slide menu, the store panel, the message bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class ShelfPanelsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    /**
     * The server stand-in's data folder holds the catalogue books 7 (one chapter), 8 (three free
     * chapters) and 9 (its chapter 2 paid).
     */
    private void putBook() throws Exception {
        server.put("books/7/book.properties", "name=Harbour Lights\nauthor=Ann Reed\n");
        server.put("books/7/book.txt", "Harbour Lights\nThe boats came in at dusk.");
        server.put("books/7/1.txt", "Dusk\nThe boats came in.");
        String[] river = {"Chapter 1 Dawn\nThe river woke.\n", "Chapter 2 Noon\nThe ferry crossed.\n", "Chapter 3 Night\nThe lamps were lit.\n"};
        server.put("books/8/book.properties", "name=River Days\nauthor=Ann Reed\n");
        server.put("books/8/book.txt", river[0] + river[1] + river[2]);
        server.put("books/9/book.properties", "name=Toll Road\nauthor=Ann Reed\npaid=2\nprice=2\n");
        server.put("books/9/book.txt", river[0] + river[1]);
        for (int i = 0; i < 3; i++) {
            server.put("books/8/" + (i + 1) + ".txt", river[i]);
            server.put("books/9/" + (i + 1) + ".txt", river[i]);
        }
    }

    /** Idles the main looper until the condition holds (background downloads post their results). */
    static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 240 && !condition.call(); i++) {
            idle();
            Thread.sleep(250);
        }
        assertTrue(what, condition.call());
    }

    /**
     * The page's link whose address starts with prefix. Robolectric's WebView runs no page: the
     * page is fetched as the WebView would load it, and a link is "clicked" by handing its address
     * to the page's WebViewClient, as Android's WebView does.
     */
    private static void clickLink(WebView view, String prefix) throws Exception {
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link(view, prefix)));
    }

    private static String link(WebView view, String prefix) throws Exception {
        InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream();
        String page = new String(in.readAllBytes(), "UTF-8");
        in.close();
        int at = page.indexOf("href=\"" + prefix);
        assertTrue(prefix + " in " + page, at >= 0);
        return page.substring(at + 6, page.indexOf('"', at + 6)).replace("&amp;", "&");
    }

    /** The reader the shelf starts (message 110), once its book is open. */
    private static ActivityController<Activity_BookBrowser_TXT> startedReader(final ActivityBookShelf shelf) throws Exception {
        waitFor("the reader is started", () -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), intent.getComponent().getClassName());
        final ActivityController<Activity_BookBrowser_TXT> reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        waitFor("the book is open", () -> ReflectionHelpers.<Boolean>getField(reader.get(), "bookReady"));
        return reader;
    }

    /** Back from the reader: it closes and the shelf is in front again. */
    private static void back(ActivityBookShelf shelf, ActivityController<Activity_BookBrowser_TXT> reader) {
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
        ReflectionHelpers.<android.app.Instrumentation>callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation")
                .callActivityOnResume(shelf);
    }

    static ActivityBookShelf openShelf() throws Exception {
        ActivityBookShelf shelf = launch();
        pressKey(shelf, KeyEvent.KEYCODE_BACK); // closes the first-run guide
        ShadowDialog.reset();
        // Android's LocalActivityManager makes the shelf the parent of its embedded store page
        // (which then leaves the shelf in front); Robolectric's launch path leaves it unset.
        shadowOf(shelf.getLocalActivityManager().getActivity("online")).setParent(shelf);
        com.torbedor.iReader.app.APP.setCurrentActivity(shelf);
        frames(shelf); // the screen is drawn before the user touches it
        return shelf;
    }

    /** Draws frames so the panels' scrollers run. */
    private static void frames(ActivityBookShelf shelf) {
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idle();
            layout(shelf);
            shelf.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private static void slideItems(View root, List<View> out) {
        if (root.getTag() instanceof SlideItemData) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                slideItems(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    static View slideItem(ActivityBookShelf shelf, String key) {
        List<View> items = new ArrayList<View>();
        slideItems(shelf.findViewById(R.id.slide_left_Id), items);
        for (View item : items) {
            if (key.equals(((SlideItemData) item.getTag()).key)) {
                return item;
            }
        }
        throw new AssertionError("no slide item " + key + " among " + items.size());
    }

    private static WebView webViewOf(android.app.Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** S9: the left menu shows the guest's name and the bundled config's items, which open their screens. */
    @Test
    public void slideMenuShowsTheUserAndOpensItsItems() throws Exception {
        ActivityBookShelf shelf = openShelf();
        shelf.findViewById(R.id.bookShelf_head_left_ID).performClick();
        frames(shelf);
        assertEquals(shelf.getString(R.string.person_user_tmp),
                ((TextView) shelf.findViewById(R.id.user)).getText().toString());

        slideItem(shelf, "local://download").performClick();
        idle();
        Intent downloads = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivityDownloadManager.class.getName(), downloads.getComponent().getClassName());
        slideItem(shelf, "local://plugin").performClick();
        idle();
        assertEquals(ActivityPlugin_Main.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * S10, L5: the title bar's right icon opens the store panel, whose embedded page loads the
     * store home. A store page's download link puts the book on the shelf and downloads it; its
     * download-done message reaches the shelf through the open store panel. A chapter pack link
     * puts the pack's chapters in place and the book file in the book folder, and the reader opens
     * at the pack's first chapter; a paid pack is refused. The feedback link opens the feedback dialog.
     */
    @Test
    public void storePageLinksDownloadABookAndOpenTheFeedbackDialog() throws Exception {
        putBook();
        ActivityBookShelf shelf = openShelf();
        shelf.findViewById(R.id.bookShelf_head_Right_ID).performClick();
        frames(shelf);
        ActivityOnline online = (ActivityOnline) shelf.getLocalActivityManager().getActivity("online");
        assertEquals(APP.getDefaultUrl(), shadowOf(webViewOf(online)).getLastLoadedUrl());

        clickLink(webViewOf(online), "local://BookDown");
        final File file = new File(com.torbedor.iReader.app.PATH.getBookDir(), "Harbour Lights.txt");
        waitFor("the shelf says the download is done",
                () -> ShadowToast.showedToast("Harbour Lights.txt downloaded"));
        assertEquals(server.read("books/7/book.txt"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(0, com.torbedor.iReader.database.BookDatabase.getInstance().findBookByPath(file.getPath()).pageNumber);

        clickLink(webViewOf(online), "local://PackDown?bid=8&");
        ActivityController<Activity_BookBrowser_TXT> reader = startedReader(shelf);
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(PATH.getChapPathName(8, i)).isFile());
        }
        assertEquals(new File(PATH.getBookDir(), "River Days.txt").getPath(), reader.get().getIntent().getStringExtra("FilePath"));
        assertEquals("Chapter 1 Dawn", ReadingLookTest.engine(reader.get()).getChapterNameCur());
        back(shelf, reader);
        String chapters2to3 = link(webViewOf(online), "local://PackDown?bid=8&").replace("&start=1&", "&start=2&");
        assertTrue(shadowOf(webViewOf(online)).getWebViewClient().shouldOverrideUrlLoading(webViewOf(online), chapters2to3));
        reader = startedReader(shelf);
        assertEquals("Chapter 2 Noon", ReadingLookTest.engine(reader.get()).getChapterNameCur());
        assertTrue(ReadingLookTest.engine(reader.get()).getPositionContent().contains("The ferry crossed."));
        back(shelf, reader);
        assertTrue(ShelfLaunchTest.shownTitles(shelf).contains("River Days"));

        ShadowToast.reset();
        clickLink(webViewOf(online), "local://PackDown?bid=9&");
        waitFor("the paid pack is refused", () -> ShadowToast.showedToast(shelf.getString(R.string.tip_net_error)));
        assertFalse(new File(PATH.getChapPathName(9, 0)).exists());
        ShadowDialog.reset(); // the packs' opening tips are closed

        // A chapter link takes the chapter through its order step; a free one is downloaded
        // under its "opening" tip, which closes when it is done.
        clickLink(webViewOf(online), "local://ChapDown");
        final File chapter = new File(com.torbedor.iReader.app.PATH.getChapPathName(7, 0));
        waitFor("the opening tip shows", () -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitFor("the free chapter is downloaded", () -> chapter.isFile() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new String(Files.readAllBytes(chapter.toPath()), "UTF-8").contains("The boats came in."));

        clickLink(webViewOf(online), "local://Feedback");
        idle();
        android.app.Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof com.torbedor.iReader.ui.extension.dialog.FeedbackDialog);
        ((TextView) feedback.findViewById(R.id.messagebox)).setText("More sea stories");
        ((ViewGroup) feedback.findViewById(R.id.buttom_unselected)).getChildAt(0).performClick();
        waitFor("the feedback reaches the server", () -> server.file("stats/feedback.txt").isFile());
        assertTrue(server.read("stats/feedback.txt").contains("message=More sea stories"));
    }

    /**
     * S11: the server's messages rotate in the shelf header every 5 s. A click on one that names an
     * app download fetches the app into the download manager, which opens; one that names an app
     * page opens that page; a plain one opens its page in the web view screen, a full-screen one
     * in the store.
     */
    @Test
    public void messageBarRotatesServerMessagesAndOpensThem() throws Exception {
        server.put("apps/readertools.apk", "reader tools package");
        final File apk = server.file("apps/readertools.apk");
        server.put("messages/a1.properties", "title=Reader tools\nafterClick=N\nData={\"AppAction\":\"AppDown\","
                + "\"Name\":\"Reader tools\",\"FileName\":\"readertools.apk\",\"Type\":4,"
                + "\"DownloadURL\":\"" + server.address("/files/apps/readertools.apk") + "\"}\n");
        server.put("messages/a2.properties", "title=Reading apps\nafterClick=N\nData={\"AppAction\":\"AppPage\","
                + "\"Url\":\"" + server.address("/files/apps/") + "\"}\n");
        server.put("messages/a3.properties", "title=New books this week\nshowFullOnline=0\nviewUrl=http://news.example/files/week.html\n");
        server.put("messages/a4.properties", "title=Free reading day\nshowFullOnline=1\nviewUrl=/free.html\n");
        // TempPrefs keeps the preferences of an earlier test in this JVM: this device has not asked
        // for today's config yet, so the shelf fetches it, and the messages with it.
        TempPrefs.getInstance().init(RuntimeEnvironment.getApplication());
        TempPrefs.getInstance().putInt("SYS_INIT_DATE", 0);
        ActivityBookShelf shelf = openShelf();
        final MsgHeadView bar = MsgHeadView.getInstance();
        waitFor("the messages arrive", () -> bar.findItem("a4") != null);
        // The 5 s rotation the shelf starts on resume (its first turn found the store page in front).
        bar.refresh();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Reader tools", ((TextView) bar.findViewById(R.id.bookshelf_head_msg_id)).getText().toString());
        bar.performClick();
        idle();
        assertEquals(ActivityDownloadManager.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        final File got = new File(com.torbedor.iReader.app.PATH.getMarketDir(), "readertools.apk");
        waitFor("the app is downloaded", () -> got.isFile() && got.length() == apk.length());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        bar.performClick();
        idle();
        Intent page = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(server.address("/files/apps/"), page.getStringExtra("URL"));

        TextView title = (TextView) bar.findViewById(R.id.bookshelf_head_msg_id);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("New books this week", title.getText().toString());
        bar.performClick();
        idle();
        Intent web = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Free reading day", title.getText().toString());
        bar.performClick();
        idle();
        Intent store = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivityOnline.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra("url"), store.getStringExtra("url").endsWith("/free.html"));

        // The plain message's page loads in the web view screen, the full-screen one in the store
        // screen, both from the server the setting names.
        ActivityWebView week = Robolectric.buildActivity(ActivityWebView.class, web).setup().get();
        assertEquals(server.address("/files/week.html"), shadowOf(webViewOf(week)).getLastLoadedUrl());
        ActivityOnline storePage = Robolectric.buildActivity(ActivityOnline.class, store).setup().get();
        assertEquals(server.address("/free.html"), shadowOf(webViewOf(storePage)).getLastLoadedUrl());
    }
}
