/*
 * Robolectric tests with native graphics that drive the real PDF reader through the app's own
 * paths. Before each test the app is started up to its shelf, a three-page PDF is written with
 * PDFBox, and a plugin zip is installed. Each test then hands the file to the shelf, builds the
 * ActivityPDF it started, taps the gallery and menu items, and checks page turns by the centre
 * pixel of the rendered bitmap against COLOURS. Helpers idle the main looper between steps, and
 * shownPage polls because pages render off the main thread.
 */
package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.bookshelf.ui.ShelfMenuJobsTest;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.PdfThumbnailMenu;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The PDF reader (P1-P4) as the shelf opens it, with the PDF plugin installed, on a PDF of three pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPDFTest {
    /** Each page shows a square of its own colour in its middle: red, blue, green. */
    private static final int[] COLOURS = {0xffff0000, 0xff0000ff, 0xff00ff00};
    /**
     * Path of atlas.pdf in the app's files folder, set before each test.
     */
    private String pdfPath;
    /**
     * The shelf started for this test; open hands files to it, and P1 returns to it to reopen the
     * book.
     */
    private ActivityController<ActivityBookShelf> shelf;

    @Before
    public void installPluginAndBook() throws Exception {
        // Each test has its own storage folder; the app keeps the plugin folder in a static.
        PATH.updatePluginBaseDir();
        // Starts the app as from the launcher, through the splash, up to a resumed shelf.
        shelf = AppStart.launch(null);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "atlas.pdf");
        PDDocument doc = new PDDocument();
        for (int colour : COLOURS) {
            // An A5 page is about 420 by 595 points; the 300-point square at x 60..360, y 150..450
            // covers its centre (210, 298), so centreColour reads the fill colour.
            PDPage page = new PDPage(PDRectangle.A5);
            doc.addPage(page);
            PDPageContentStream s = new PDPageContentStream(doc, page);
            // Color(int) takes only the low 24 bits as RGB, so 0xffff0000 gives pure red.
            s.setNonStrokingColor(new java.awt.Color(colour));
            s.addRect(60, 150, 300, 300);
            s.fill();
            s.close();
        }
        doc.save(pdf);
        doc.close();
        pdfPath = pdf.getPath();
        // The plugin package as its download delivers it, installed the app's way.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf_plugin.zip");
        // The zip holds the two entries installPdfLib is given here: libpdf.so and a config.json
        // naming version 1.0.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("libpdf.so"));
        out.write(new byte[] {0x7f, 'E', 'L', 'F'});
        out.putNextEntry(new ZipEntry("config.json"));
        out.write("{\"version\":\"1.0\"}".getBytes("US-ASCII"));
        out.close();
        // The reader can only open the PDF once this install has succeeded.
        assertTrue(PdfLibUtil.installPdfLib(zip.getPath()));
    }

    /**
     * Advances the main looper in 20 ms steps; the count is millis / 20 in integer division, so
     * 1000 gives 50 steps, 30 gives one and anything under 20 gives none.
     */
    private static void idle(int millis) {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits (pages render on other threads) until the shown page has its bitmap. */
    private static PdfPageView shownPage(ActivityPDF a) throws InterruptedException {
        // Up to 3000 rounds of 20 ms real sleep, about 60 s; the sleep lets the render threads
        // work while idle runs what they post back.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The gallery may not exist yet, and its selected view is null until a page item is
            // laid out.
            PdfPageItem item = a.pagesGallery == null ? null : (PdfPageItem) a.pagesGallery.getSelectedView();
            if (item != null && item.getPageView() != null && item.getPageView().pageBitmap != null) {
                return item.getPageView();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page shown");
    }

    /** The file handed to the shelf in front (its onNewIntent turns it into message 3), then the reader it starts. */
    private ActivityController<ActivityPDF> open(String path) {
        // Clears earlier starts so the next started activity read below is the one caused by this
        // intent.
        shadowOf(shelf.get()).clearNextStartedActivities();
        shelf.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path))));
        Intent started = shadowOf(shelf.get()).getNextStartedActivity();
        assertEquals(ActivityPDF.class.getName(), started.getComponent().getClassName());
        // setup takes the reader through create, start and resume; the idle then runs the work
        // they posted.
        ActivityController<ActivityPDF> c = Robolectric.buildActivity(ActivityPDF.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * With the square covering the centre, the middle pixel is the page's own colour, red for page
     * 1.
     */
    private static int centreColour(PdfPageView page) {
        return page.pageBitmap.getPixel(page.pageBitmap.getWidth() / 2, page.pageBitmap.getHeight() / 2);
    }

    /**
     * Down and up share the down time and land 50 ms apart at one spot, so they read as a single
     * tap; the second idle then lets menus and page turns finish.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /**
     * A full Back press, down then up, both through dispatchKeyEvent; the 400 ms idle lets a
     * window's exit animation end.
     */
    private static void back(ActivityPDF a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(400);
    }

    /** A centre tap opens the reading menu; its item with the action id is tapped. */
    private static void menu(ActivityPDF a, int actionId) throws InterruptedException {
        // Waits for a rendered page first, so the gallery is laid out and has a size to tap the
        // middle of.
        shownPage(a);
        tap(a.pagesGallery, a.pagesGallery.getWidth() / 2f, a.pagesGallery.getHeight() / 2f);
        ReadMenu menu = (ReadMenu) a.menuManager.getCurrent();
        // The menu's view tagged with the MenuActionInfo of this action id; null fails the test
        // with the id in its message.
        View item = ShelfLaunchTest.findTagged(menu, MenuActionInfo.class, actionId);
        assertNotNull("menu item " + actionId, item);
        item.performClick();
        idle(400);
    }

    /**
     * P1: page 1 shows its content, a right tap turns to page 2, leaving keeps the page as the read
     * position (the download state stays 0), and the book's cover on the shelf reopens it there.
     */
    @Test
    public void pagesShowTurnAndTheReadPageIsRestored() throws Exception {
        ActivityController<ActivityPDF> c = open(pdfPath);
        ActivityPDF a = c.get();
        assertEquals(0, a.pagesGallery.getSelectedItemPosition());
        assertEquals(COLOURS[0], centreColour(shownPage(a)));

        // A tap 5 px from the right edge turns forward: position 0 becomes 1, showing the blue
        // page.
        tap(a.pagesGallery, a.pagesGallery.getWidth() - 5, a.pagesGallery.getHeight() / 2f);
        assertEquals(1, a.pagesGallery.getSelectedItemPosition());
        assertEquals(COLOURS[1], centreColour(shownPage(a)));
        c.pause().stop().destroy();
        Cursor row = BookDatabase.getInstance().queryBooks("path=?", null, new String[] {pdfPath});
        assertTrue(row.moveToFirst());
        // The read position is stored as the zero-based page index, here "1" for the second page.
        assertEquals("1", row.getString(row.getColumnIndex("readposition")));
        assertEquals(0, row.getInt(row.getColumnIndex("downstatus")));
        row.close();

        // Resuming brings the shelf back in front before its cover is clicked.
        shelf.pause().resume();
        ShelfMenuJobsTest.cover(shelf.get(), "atlas").performClick();
        // Twenty rounds of 20 ms looper time, each followed by drawing the shelf's decor view into
        // a 720 by 1280 bitmap, run the cover click's work before the started activity is read.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idle(20);
            shelf.get().getWindow().getDecorView().draw(new Canvas(frame));
        }
        // The cover starts the reader for a result, so it is read from the for-result queue.
        Intent reopened = shadowOf(shelf.get()).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPDF.class.getName(), reopened.getComponent().getClassName());
        ActivityPDF again = Robolectric.buildActivity(ActivityPDF.class, reopened).setup().get();
        // The reopened reader starts on page 2, the position saved above.
        assertEquals(COLOURS[1], centreColour(shownPage(again)));
        assertEquals(1, again.pagesGallery.getSelectedItemPosition());
    }

    /** P2: a thumbnail tap in the page strip jumps; in the chapter list a thumbnail and an added bookmark jump. */
    @Test
    public void thumbnailsAndBookmarksJumpToTheirPage() throws Exception {
        ActivityPDF a = open(pdfPath).get();
        // Item 6 opens the page strip; a click on position 2, id 2, selects the third, green page.
        menu(a, 6);
        PdfThumbnailMenu strip = (PdfThumbnailMenu) a.menuManager.getCurrent();
        ((AdapterView<?>) strip.findViewById(R.id.gallery)).performItemClick(null, 2, 2);
        idle(400);
        assertEquals(2, a.pagesGallery.getSelectedItemPosition());
        assertEquals(COLOURS[2], centreColour(shownPage(a)));
        back(a);

        // The head button of the reading menu bookmarks page 3.
        shownPage(a);
        tap(a.pagesGallery, a.pagesGallery.getWidth() / 2f, a.pagesGallery.getHeight() / 2f);
        // Head button action 3 of the reading menu is bookmark, so page 3 gets a bookmark.
        ShelfLaunchTest.findTagged(a.menuManager.getCurrent(), Integer.class, 3).performClick();
        idle(100);
        assertEquals(APP.getString(R.string.tip_pdf_bookmark_added), ShadowToast.getTextOfLatestToast());
        back(a);

        // Item 1 starts PDFChapListActivity for a result; the test builds it from the same intent.
        menu(a, 1);
        Intent listIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        PDFChapListActivity list = Robolectric.buildActivity(PDFChapListActivity.class, listIntent).setup().get();
        idle(400);
        list.gridView.performItemClick(null, 0, 0);
        // The list's result code and intent are fed back to the reader as its onActivityResult
        // would receive them.
        shadowOf(a).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(0, a.pagesGallery.getSelectedItemPosition());
        assertEquals(COLOURS[0], centreColour(shownPage(a)));

        menu(a, 1);
        listIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        list = Robolectric.buildActivity(PDFChapListActivity.class, listIntent).setup().get();
        // The tab tagged 2 switches to the bookmark list, which holds just the one bookmark added
        // above, on page 3.
        ShelfLaunchTest.findTagged(list.aliquotLayout, TextLayoutInfo.class, 2).performClick();
        assertEquals(1, list.listView.getAdapter().getCount());
        list.listView.performItemClick(null, 0, list.listView.getAdapter().getItemId(0));
        shadowOf(a).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(2, a.pagesGallery.getSelectedItemPosition());
    }

    /** P3: a drawing saved on a page shows again after reopening; the page is shared as a JPEG. */
    @Test
    public void drawingIsSavedAndShownAgainAndThePageIsShared() throws Exception {
        ActivityController<ActivityPDF> c = open(pdfPath);
        ActivityPDF a = c.get();
        // Item 4 starts drawing; the stroke goes to the decor view so it reaches the drawing layer
        // over the page.
        menu(a, 4);
        // A stroke drawn on the screen, over the page.
        View drawing = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 50, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 150, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 260, 0));
        // The quit button of the drawing panel saves the stroke and shows the success toast.
        a.annotationView.findViewById(R.id.panel_quit).performClick();
        idle(400);
        assertEquals(APP.getString(R.string.save_anno_success), ShadowToast.getTextOfLatestToast());

        // Item 5 shares the page: the started intent is a chooser whose EXTRA_INTENT carries the
        // JPEG stream.
        menu(a, 5);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        android.net.Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
        c.pause().stop().destroy();

        ActivityPDF again = open(pdfPath).get();
        // After a full destroy and reopen, page 1 gets its saved drawing back as an overlay
        // bitmap.
        assertNotNull("the drawing is shown over page 1", shownPage(again).getOverlayBitmap());
    }

    /** P4: the settings screen's change is applied on return; the brightness slider and the rotate item act on the window. */
    @Test
    public void settingsBrightnessAndOrientationApplyToTheReader() throws Exception {
        ActivityController<ActivityPDF> c = open(pdfPath);
        ActivityPDF a = c.get();
        // The value before the settings screen toggles it, used to predict the window flags below.
        boolean sysBar = SettingsHub.getInstance().getStore().showSysBar;
        menu(a, 7);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySettingPDF.class.getName(), settings.getComponent().getClassName());
        // Pause and stop as when the settings screen covers the reader.
        c.pause().stop();
        ActivityController<ActivitySettingPDF> sc = Robolectric.buildActivity(ActivitySettingPDF.class, settings).setup();
        sc.get().showStateBox.performClick();
        Thread.sleep(1100); // the screen ignores a close within a second of opening
        sc.get().onBackPressed();
        assertTrue(sc.get().isFinishing());
        sc.pause().stop().destroy();
        // Restart and resume apply the toggled setting; with showSysBar true before, it becomes
        // false, the fullscreen flag is set, and both sides of the assert are false.
        c.restart().resume();
        assertEquals(COLOURS[0], centreColour(shownPage(a)));
        int flags = a.getWindow().getAttributes().flags;
        assertEquals(!sysBar, (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);

        menu(a, 2);
        // Auto brightness is turned off so the stored brightness is what the window is checked
        // against.
        SettingsHub.getInstance().getStore().setAutoBrightness(false);
        ViewGroup slider = (ViewGroup) a.menuManager.getCurrent().findViewById(R.id.read_bright_adjust_group_id);
        float before = SettingsHub.getInstance().getStore().brightness;
        // The slider group's child at index 2 raises the brightness by one step.
        slider.getChildAt(2).performClick();
        idle(400);
        float after = SettingsHub.getInstance().getStore().brightness;
        assertTrue(after > before);
        assertEquals(after, a.getWindow().getAttributes().screenBrightness, 0.001f);
        back(a);

        int orientation = a.getRequestedOrientation();
        // Item 9 rotates; the requested orientation must change.
        menu(a, 9);
        assertTrue(orientation != a.getRequestedOrientation());
        // SCREEN_ORIENTATION_LANDSCAPE is 0 and PORTRAIT is 1: turning from landscape (0) must
        // leave a vertical layout, and from portrait (1) a horizontal one.
        assertEquals(orientation, PdfDisplaySettings.isVerticalLayout() ? 0 : 1);
    }

    /** A file that is not a PDF inside gives the app's open-failure message and the reader closes. */
    @Test
    public void damagedFileGivesTheOpenFailure() throws Exception {
        File damaged = new File(RuntimeEnvironment.getApplication().getFilesDir(), "damaged.pdf");
        FileOutputStream out = new FileOutputStream(damaged);
        // Short content that the reader cannot open as a document.
        out.write("%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\n%%EOF\n".getBytes("US-ASCII"));
        out.close();
        ActivityPDF a = open(damaged.getPath()).get();
        assertEquals(APP.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
        // Failing to open, the reader shows the message and finishes itself.
        assertTrue(a.isFinishing());
    }
}
