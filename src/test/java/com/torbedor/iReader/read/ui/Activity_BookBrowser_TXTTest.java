/*
 * Exercises Activity_BookBrowser_TXT end to end under Robolectric: opening a generated text book
 * or EPUB, paging by keys, saving and restoring the position, bookmarks, search, highlights with
 * notes, the jump panel, font size, brightness, the rest reminder and the reading-look panels.
 * startApp initialises APP and SettingsHub and writes river.txt: three chapters of 120 lines each
 * plus one closing line. Tests open it through start, which idles the main looper until the book's
 * open-done message sets bookReady or the activity finishes. Panels are reached through the menu
 * key and the MenuActionInfo or BoxItem tags found by ShelfLaunchTest.findTagged. layOut measures
 * the window, so that list panels make their rows before the tests read them.
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ReadingLookTest;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.read.Core.Class.SelectionPoints;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.search.SearchItem;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.ChapterListPanel;
import com.torbedor.iReader.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_BookBrowser_TXTTest {
    /**
     * The absolute path of river.txt, which startApp writes again before every test, so no test
     * sees another test's changes to the file.
     */
    private String bookPath;

    @Before
    public void startApp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        StringBuilder text = new StringBuilder();
        // Each chapter opens with a heading line such as "第2章 标题2"; these three headings are what
        // the tests count as chapters and read back as chapter names.
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 标题").append(c).append('\n');
            for (int line = 0; line < 120; line++) {
                text.append("Line ").append(line).append(" of chapter ").append(c)
                        .append(" tells a long and quiet story about the river.\n");
            }
        }
        // This is the only line that contains "lighthouse", and it is the book's last line. The
        // search test relies on both facts: it expects exactly one hit, and that hit must land on
        // the last page.
        text.append("The lighthouse keeper waved at the very end.\n");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "river.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        bookPath = file.getAbsolutePath();
    }

    /**
     * setup() takes the activity through create, start and resume. The wait also stops when the
     * activity is finishing, as it is for a missing file, so that case returns at once rather than
     * after 250 polls. The controller is returned so that tests can drive pause, stop and destroy
     * themselves.
     */
    private ActivityController<Activity_BookBrowser_TXT> start(String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", path);
        ActivityController<Activity_BookBrowser_TXT> c = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        Activity_BookBrowser_TXT a = c.get();
        // the book opens on its own thread; its open-done message arrives on the main looper
        for (int i = 0; i < 250 && !a.isFinishing() && !a.bookReady; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c;
    }

    /**
     * The looper is not idled here; the page assertions that follow rely on the key turning the
     * page while it is dispatched.
     */
    private static void pressKey(Activity_BookBrowser_TXT a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void turnedPageIsSavedOnLeavingAndRestoredOnReopening() throws Exception {
        ActivityController<Activity_BookBrowser_TXT> c = start(bookPath);
        Activity_BookBrowser_TXT a = c.get();
        assertTrue(a.engine.getBookPageCount() > 3);
        assertEquals(3 + 0, a.book.loadChapters(false).size());
        assertEquals(0, a.engine.getPageIndexCur());
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, a.engine.getPageIndexCur());
        // The engine's position string is taken after two page turns. It must match both the
        // record saved on destroy and the position after reopening, which is also on page index 2.
        String position = a.engine.getPosition();
        c.pause().stop().destroy();

        BookRecord saved = BookDatabase.getInstance().findBookByPath(bookPath);
        assertEquals(position, saved.url);

        Activity_BookBrowser_TXT again = start(bookPath).get();
        assertEquals(2, again.engine.getPageIndexCur());
        assertEquals(position, again.engine.getPosition());
    }

    @Test
    public void volumeKeysTurnPagesOnlyWhenTheSettingIsOn() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        // The setting is changed on the open reader without reopening it, so the key handler must
        // read the setting at the moment each key arrives.
        SettingsHub.getInstance().getStore().setVolumeKey(false);
        pressKey(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, a.engine.getPageIndexCur());
        SettingsHub.getInstance().getStore().setVolumeKey(true);
        pressKey(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, a.engine.getPageIndexCur());
        pressKey(a, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, a.engine.getPageIndexCur());
    }

    @Test
    public void missingFileShowsTheOpenFailureAndCloses() throws Exception {
        // The path does not exist, so start returns as soon as the activity begins finishing.
        Activity_BookBrowser_TXT a = start(bookPath + ".gone").get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** An EPUB of two chapters with a cover picture and a cover page without text. */
    private static String buildEpub() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sea.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The mimetype entry is written first, as the EPUB container format requires of it.
        putEntry(zip, "mimetype", "application/epub+zip".getBytes("UTF-8"));
        putEntry(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container><rootfiles>"
                + "<rootfile full-path=\"OPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>").getBytes("UTF-8"));
        // The spine lists the cover page before both chapters, while the metadata's cover entry
        // points to the picture. Only the two xhtml chapters carry text.
        putEntry(zip, "OPS/content.opf", ("<package><metadata><dc:title>The Sea Book</dc:title>"
                + "<dc:creator>Ann Lee</dc:creator><meta name='cover' content='pic'/></metadata><manifest>"
                + "<item id='pic' href='images/cover.png' media-type='image/png'/>"
                + "<item id='front' href='text/cover.xhtml' media-type='application/xhtml+xml'/>"
                + "<item id='c1' href='text/one.xhtml' media-type='application/xhtml+xml'/>"
                + "<item id='c2' href='text/two%20b.xhtml' media-type='application/xhtml+xml'/></manifest>"
                + "<spine><itemref idref='front'/><itemref idref='c1'/><itemref idref='c2'/></spine></package>")
                .getBytes("UTF-8"));
        putEntry(zip, "OPS/text/cover.xhtml", "<html><body><img src='../images/cover.png'/></body></html>".getBytes("UTF-8"));
        String[] names = { "Rivers &amp; Seas", "Harbour Lights" };
        for (int c = 0; c < 2; c++) {
            // Each chapter's heading uses an entity, and its 60 paragraphs use a numeric entity,
            // bold markup, a line break and escaped angle brackets, so the text check after
            // opening covers how all of these are decoded.
            StringBuilder x = new StringBuilder("<html><head><title>t</title><style>p { margin: 0 }</style></head><body><h1>");
            x.append(names[c]).append("</h1>");
            for (int p = 0; p < 60; p++)
                x.append("<p>Paragraph ").append(p).append(" of part ").append(c + 1)
                        .append(",&#160;where <b>waves</b>\n roll in &lt;slowly&gt;.</p>");
            putEntry(zip, c == 0 ? "OPS/text/one.xhtml" : "OPS/text/two b.xhtml", x.append("</body></html>").toString().getBytes("UTF-8"));
        }
        // An 8×8 blank ARGB bitmap compressed to PNG serves as the cover; the test then only
        // checks that the cover file written from it is not empty.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        putEntry(zip, "OPS/images/cover.png", png.toByteArray());
        zip.close();
        return file.getAbsolutePath();
    }

    /** Lays the screen out, so that the panels shown make their pages and rows. */
    private static void layOut(Activity_BookBrowser_TXT a) {
        View decor = a.getWindow().getDecorView();
        // Each pass measures the window at exactly 480×800 and then idles the main looper; the
        // second pass measures whatever that idling changed.
        for (int i = 0; i < 2; i++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list of the contents panel whose rows hold items of that type. */
    private static ListView rowsOf(View root, Class<?> type) {
        // A depth-first search for the first ListView whose item 0 is of the given type. An empty
        // list never matches, and null is returned when nothing under root matches.
        if (root instanceof ListView && ((ListView) root).getCount() > 0
                && type.isInstance(((ListView) root).getItemAtPosition(0)))
            return (ListView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = rowsOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Menu key, the contents item, then the tab of that value (1 chapters, 2 bookmarks, 3 notes). */
    private static ChapterListPanel openContents(Activity_BookBrowser_TXT a, int tab) {
        // reset() first, so that the menu key opens the read menu whatever panel was shown before.
        // The cast to ChapterListPanel fails fast when the action tagged 1 opens anything else.
        a.menuManager.reset();
        pressKey(a, KeyEvent.KEYCODE_MENU);
        shadowOf(Looper.getMainLooper()).idle();
        ShelfLaunchTest.findTagged(a.menuManager.getCurrent(), MenuActionInfo.class, 1).performClick();
        ChapterListPanel panel = (ChapterListPanel) a.menuManager.getCurrent();
        // The window is laid out after each click, so the panel's tabs and then the chosen tab's
        // list exist before they are tapped or read.
        layOut(a);
        ShelfLaunchTest.findTagged(panel, BoxItem.class, tab).performClick();
        layOut(a);
        return panel;
    }

    @Test
    public void epubOfTwoChaptersIsPagedAndItsContentsJump() throws Exception {
        String epub = buildEpub();
        Activity_BookBrowser_TXT a = start(epub).get();
        assertTrue(a.bookReady);
        BookRecord record = BookDatabase.getInstance().findBookByPath(epub);
        assertEquals(5, record.type);
        assertEquals("The Sea Book", record.name);
        assertEquals("Ann Lee", record.author);
        // the cover is written on the opening thread once the engine has opened the book
        for (int i = 0; i < 250 && a.book.getBookRecord().coverPath == null; i++)
            Thread.sleep(20);
        assertTrue(new File(a.book.getBookRecord().coverPath).length() > 0);
        // the text page is first (the cover page has none), its heading and entities decoded
        assertEquals(2, a.engine.getCatalogCount());
        assertTrue(a.engine.getPositionContent().startsWith("Rivers & Seas\nParagraph 0 of part 1, where waves roll in <slow"));
        int pages = a.engine.getBookPageCount();
        assertTrue(pages > 3);
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, a.engine.getPageIndexCur());

        ChapterListPanel panel = openContents(a, 1);
        ListView chapters = rowsOf(panel, ChapterItem.class);
        // Row 1 of the chapter list is the second chapter. Its text must be the decoded heading of
        // the second xhtml file.
        assertEquals("Harbour Lights", ((TextView) chapters.getChildAt(1)).getText().toString());
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        assertEquals("Harbour Lights", a.engine.getChapterNameCur());
        assertTrue(a.engine.getPositionContent().startsWith("Harbour Lights\nParagraph 0 of part 2"));
        // The jump must land strictly inside the book: after page 1, where the first chapter still
        // is, and before the last page.
        assertTrue(a.engine.getPageIndexCur() > 1 && a.engine.getPageIndexCur() < pages - 1);
    }

    @Test
    public void bookmarkFromTheMenuIsListedInItsTabJumpedToAndDeleted() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        String marked = a.engine.getPosition();
        pressKey(a, KeyEvent.KEYCODE_MENU);
        shadowOf(Looper.getMainLooper()).idle();
        a.menuManager.getCurrent().findViewById(R.id.add_mark_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        // A second bookmark at the same position is refused, so the bookmark tab below holds
        // exactly one row.
        assertFalse(a.addBookmark());
        a.menuManager.reset();
        // Two more pages are turned, so the current position differs from the mark and the jump
        // back to it can be seen.
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);

        ListView marks = rowsOf(openContents(a, 2), HighlightRecord.class);
        HighlightRecord mark = (HighlightRecord) marks.getItemAtPosition(0);
        assertEquals(marked, mark.positionStart);
        assertEquals(mark.remarkText, ((TextView) marks.getChildAt(0)).getText().toString());
        assertTrue(a.engine.getPositionContent().length() > 0);
        marks.performItemClick(marks.getChildAt(0), 0, 0);
        assertEquals(marked, a.engine.getPosition());
        assertTrue(a.engine.getPositionContent().startsWith(mark.remarkText));

        marks = rowsOf(openContents(a, 2), HighlightRecord.class);
        // The long-click listener is called directly, since Robolectric does not turn a click into
        // a long press. Its true return and an empty bookmark list show that the mark was deleted.
        assertTrue(marks.getOnItemLongClickListener().onItemLongClick(marks, marks.getChildAt(0), 0, 0));
        assertEquals(0, a.getBookmarks().size());
    }

    @Test
    public void searchListsTheHitAndOpensItsPage() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        a.showSearchPanel();
        ((EditText) a.searchPopup.findViewById(R.id.search_edit_id)).setText("lighthouse");
        a.searchPopup.findViewById(R.id.reader_searchbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<SearchItem> results = a.searchPopup.getResults();
        assertEquals(1, results.size());
        SearchItem hit = results.get(0);
        assertTrue(hit.preview.contains("lighthouse"));
        assertEquals("第3章 标题3", hit.title);
        assertTrue(a.gotoPosition(hit.location));
        // gotoPosition must land on the last page, because the hit is the closing line.
        assertEquals(a.engine.getBookPageCount() - 1, a.engine.getPageIndexCur());
    }

    @Test
    public void fontSizeChangeIsSavedToTheSettingsFileAndRelaysTheBook() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        int pages = a.engine.getBookPageCount();
        // The size is doubled in pixels. The preference is stored in dp through
        // CommonUtil.pxToDpi, so the expected float is the converted value and not the pixel
        // count.
        int bigger = a.configApplier.getReadConfig().getFontSize() * 2;
        a.onFontSizeChanged(bigger);
        float saved = a.getSharedPreferences("ReadSetting", Context.MODE_PRIVATE).getFloat("FontSize", -1f);
        assertEquals(CommonUtil.pxToDpi(a, bigger), saved, 0.0001f);
        // Larger text fits less on each page, so the relaid book must have more pages than before,
        // and a page bitmap must exist after the relayout.
        assertTrue(a.engine.getBookPageCount() > pages);
        assertNotNull(a.engine.getFontBitmap());
    }

    @Test
    public void jumpPanelsNextChapterAndResetMoveThePageAndItsTexts() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // ReadingLookTest.menuAction(a, 6) opens the jump panel, whose chapter name and page texts
        // are read back after each button click.
        ReadingLookTest.menuAction(a, 6);
        View panel = a.menuManager.getCurrent();
        TextView chapter = (TextView) panel.findViewById(R.id.read_chap_Name);
        TextView page = (TextView) panel.findViewById(R.id.read_chap_currJump);
        panel.findViewById(R.id.read_next_Chap).performClick();
        assertEquals("第2章 标题2", a.engine.getChapterNameCur());
        assertEquals("第2章 标题2", chapter.getText().toString());
        // The page text is the 1-based page index, a slash, and the page count. For example, page
        // index 0 of a 90-page book shows "1/90".
        assertEquals((a.engine.getPageIndexCur() + 1) + "/" + a.engine.getBookPageCount(), page.getText().toString());
        panel.findViewById(R.id.read_jump_reset).performClick();
        // Reset returns to where the reader was when the panel opened: page index 1 after one page
        // turn. So the panel shows the first chapter and a page text beginning "2/".
        assertEquals(1, a.engine.getPageIndexCur());
        assertEquals("第1章 标题1", chapter.getText().toString());
        assertEquals("2/" + a.engine.getBookPageCount(), page.getText().toString());
    }

    @Test
    public void restReminderOpensAfterTheReadingTimeAgainAfterAPause() throws Exception {
        SettingsHub.getInstance().getStore().setRestMindTime(30);
        // The reader is paused and resumed before the clock moves on, so this checks that the
        // reminder still opens once reading resumes. With the reminder set to 30 and the clock
        // moved 31 minutes on, the reader must have started Activity_RestMinder.
        ActivityController<Activity_BookBrowser_TXT> c = start(bookPath).pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(31));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), next.getComponent().getClassName());
    }

    /** Whether the page shows a note's band: blue under its text (a highlight's band is yellow). */
    private static boolean showsNoteBand(Bitmap page) {
        // Checks every pixel and returns at the first one whose blue channel is larger than its
        // red. A yellow pixel such as 0xFFFFFF00 has blue 0 and red 255, and white has equal
        // channels, so neither counts.
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        for (int pixel : pixels)
            if (Color.blue(pixel) > Color.red(pixel))
                return true;
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the page's bands are drawn into real bitmaps
    public void selectedTextIsHighlightedGivenARemarkAndDeleted() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        // Starts a selection at (40, 60) in screen pixels; a true result and a selection view mean
        // the point hit text.
        assertTrue(a.startSelection(40, 60));
        assertNotNull(a.selectionView);
        // the selection view proposes a wider selection while a handle is dragged
        SelectionPoints drag = new SelectionPoints();
        drag.start = new PointF(40, 60);
        drag.end = new PointF(300, 120);
        a.handler.obtainMessage(2002, drag).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The selected text is read before the selection is ended, so that the highlight it
        // becomes can be compared with it.
        String selected = a.engine.getHighlightContent(-1, 0);
        assertTrue(selected.length() > 1);
        // lifting the handle ends the selection: the text is highlighted
        a.handler.obtainMessage(2000, drag).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.selectionView);
        assertFalse(showsNoteBand(a.engine.getFontBitmap()));

        ArrayList marks = a.getHighlights();
        assertEquals(1, marks.size());
        BookHighLight h = (BookHighLight) marks.get(0);
        assertEquals(selected, h.summary);
        // A highlight has type 0 while it has no remark; saving a remark in the dialog changes it
        // to type 1, and only then does the page draw the blue note band.
        assertEquals(0, h.getType());

        // the note's row on the notes page opens its remark dialog, whose save keeps the remark
        ListView notes = rowsOf(openContents(a, 3), BookHighLight.class);
        notes.performItemClick(notes.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.read_note_text)).setText("worth rereading");
        dialog.findViewById(R.id.save_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookHighLight noted = (BookHighLight) a.getHighlights().get(0);
        assertEquals("worth rereading", noted.remark);
        assertEquals(1, noted.getType());
        assertTrue("the page draws the note's band", showsNoteBand(a.engine.getFontBitmap()));
        // Once it has a remark, the row shows the highlighted text, a line break, and then the
        // remark.
        assertEquals(selected + "\nworth rereading", ((TextView) notes.getChildAt(0)).getText().toString());

        assertTrue(notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0));
        assertEquals(0, a.getHighlights().size());
    }

    @Test
    public void tapOutsideTheSelectionClearsIt() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        assertTrue(a.startSelection(40, 60));
        // Message 2001 is the tap outside the selection. Afterwards no selection view remains, and
        // highlightSelection has nothing to mark, so it returns -1.
        a.handler.sendEmptyMessage(2001);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.selectionView);
        assertEquals(-1, a.highlightSelection());
    }

    // ---- the reader menu and the reading look ----

    /** The app started from the launcher, whose shelf's first start copies the shipped theme files, and a book opened from the shelf. */
    private static Activity_BookBrowser_TXT fromLauncher() throws Exception {
        // prepareDevice and openShelf come from the shelf tests. The book named "Moon River" is
        // opened from the shelf, as a user would open it, rather than through a direct intent.
        ShelfLaunchTest.prepareDevice();
        return ReadingLookTest.openBook(ReadingLookTest.openShelf(), "Moon River").get();
    }

    /** The theme and style cells under root, by the settings file each stands for. */
    private static void cells(View root, Map<String, View> out) {
        // Collects every view under root whose tag is a ThemeItem, keyed by its themePath. When
        // two views share a path, the later one in the walk replaces the earlier.
        if (root.getTag() instanceof ThemeItem)
            out.put(((ThemeItem) root.getTag()).themePath, root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                cells(((ViewGroup) root).getChildAt(i), out);
    }

    /** One test: the theme files are copied at the first launch on fresh app data, and the app's singletons keep a first launch's state for the rest of the JVM. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stylePanelOffersTheShippedThemesAndStylesAndNightModeSwitchesToTheNightThemeAndBack() throws Exception {
        Activity_BookBrowser_TXT a = fromLauncher();
        SettingsHub hub = SettingsHub.getInstance();
        assertEquals("theme_pager", hub.getStore().themeFile);
        assertEquals(0xFFF6F0E2, a.configApplier.getReadConfig().getBackgroundColor());
        // The action tagged 4 opens the panel that holds the theme and style cells.
        ReadingLookTest.menuAction(a, 4);
        Map<String, View> cells = new HashMap<String, View>();
        cells(a.menuManager.getCurrent(), cells);
        assertTrue(cells.keySet().toString(), cells.keySet().containsAll(Arrays.asList("theme_pager", "theme_bg_green",
                "theme_bg_sepia", "theme_bg_yejian7", "theme_layout_phone35", "theme_style_publish", "theme_style_fresh")));
        cells.get("theme_bg_sepia").performClick();
        cells.get("theme_style_fresh").performClick();
        // init() reloads the hub from its files after each change, so the assertions check what
        // was saved and not only what is held in memory.
        hub.init();
        assertEquals("theme_bg_sepia", hub.getStore().themeFile);
        assertEquals("theme_style_fresh", hub.getStore().styleFile);
        assertEquals(0xFFE6D3AE, a.configApplier.getReadConfig().getBackgroundColor());
        assertEquals(0.6f, hub.getStore().createRenderSettings().getParagraphSpacing(), 0.0001f);

        // Night mode switches to the theme_bg_yejian7 theme. Switching it off brings back sepia,
        // the day theme chosen before, and not the theme_pager default.
        a.onNightModeChanged(true);
        hub.init();
        assertTrue(hub.getGeneral().nightMode);
        assertEquals("theme_bg_yejian7", hub.getStore().themeFile);
        assertEquals(0xFF1E1E1E, a.configApplier.getReadConfig().getBackgroundColor());
        a.onNightModeChanged(false);
        hub.init();
        assertFalse(hub.getGeneral().nightMode);
        assertEquals("theme_bg_sepia", hub.getStore().themeFile);
        assertEquals(0xFFE6D3AE, a.configApplier.getReadConfig().getBackgroundColor());

        a.showDistancePanel();
        // A seek bar progress of 25 gives a paragraph spacing of 2.5, both in the reloaded
        // settings and in the reader's live config.
        a.onSeeking(a.distancePopup.lineSeekBar, 25, 0);
        hub.init();
        assertEquals(2.5f, hub.getStore().createRenderSettings().getParagraphSpacing(), 0.0001f);
        assertEquals(2.5f, a.configApplier.getReadConfig().getParagraphSpacing(), 0.0001f);

        // the colours panel makes the custom set, filled with the look in use, the theme in use
        a.showColourPanel();
        GridView fonts = (GridView) a.menuManager.getCurrent().findViewById(R.id.gridview_label_font);
        // Item 2 of the font colour grid becomes the text colour of the new custom theme. The
        // background stays the sepia colour that was in use when the custom set was made.
        fonts.performItemClick(null, 2, 2);
        hub.init();
        assertEquals("theme_user", hub.getStore().themeFile);
        assertEquals(fonts.getAdapter().getItem(2), hub.getStore().createRenderSettings().getTextColor());
        assertEquals(0xFFE6D3AE, hub.getStore().createRenderSettings().getBackgroundColor());
    }

    @Test
    public void brightnessFromTheMenuIsAppliedToTheWindow() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        // Auto brightness is switched off first; otherwise onBrightChanged might not set the
        // window brightness the test reads.
        SettingsHub.getInstance().getStore().setAutoBrightness(false);
        ShelfLaunchTest.findTagged(menuOf(a), MenuActionInfo.class, 2).performClick();
        assertTrue(a.menuManager.getCurrent() instanceof com.torbedor.iReader.ui.panel.BrightAdjustMenu);
        a.onBrightChanged(40);
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 0.0001f);
        // A level of 0 does not turn the screen fully dark: the window gets 0.03, while 40 maps
        // directly to 0.4.
        a.onBrightChanged(0);
        assertEquals(0.03f, a.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    /**
     * Opens the read menu through showMenu rather than the menu key, and idles the looper so the
     * menu panel exists before it is returned.
     */
    private static View menuOf(Activity_BookBrowser_TXT a) {
        a.showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return a.menuManager.getCurrent();
    }

    @Test
    public void chapIndexExtraOpensThatChapter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", bookPath);
        // ChapIndex counts from 0, so 2 opens the third chapter, whose heading is "第3章 标题3". This
        // wait, unlike start, does not stop early on a finishing activity.
        intent.putExtra("ChapIndex", 2);
        Activity_BookBrowser_TXT a = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        for (int i = 0; i < 250 && !a.bookReady; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("第3章 标题3", a.engine.getChapterNameCur());
    }
}
