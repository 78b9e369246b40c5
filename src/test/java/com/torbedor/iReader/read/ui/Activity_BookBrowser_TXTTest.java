package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.Class.SelectionPoints;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.read.font.FontNameReader;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.search.SearchItem;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.torbedor.iReader.ui.panel.ReadStylePanel;
import com.torbedor.iReader.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Activity_BookBrowser_TXTTest {
    private String bookPath;

    @Before
    public void startApp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 标题").append(c).append('\n');
            for (int line = 0; line < 120; line++) {
                text.append("Line ").append(line).append(" of chapter ").append(c)
                        .append(" tells a long and quiet story about the river.\n");
            }
        }
        text.append("The lighthouse keeper waved at the very end.\n");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "river.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        bookPath = file.getAbsolutePath();
    }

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
        Activity_BookBrowser_TXT a = start(bookPath + ".gone").get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void epubIsRefusedByTheEngineWithTheNotSupportedMessage() throws Exception {
        File epub = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.epub");
        FileOutputStream out = new FileOutputStream(epub);
        out.write("PK not really a book".getBytes("UTF-8"));
        out.close();
        Activity_BookBrowser_TXT a = start(epub.getAbsolutePath()).get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.tip_openbook_fail_nosupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkIsAddedOncePerPageListedJumpedToAndDeleted() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        String marked = a.engine.getPosition();
        assertTrue(a.addBookmark());
        assertFalse(a.addBookmark());
        ArrayList marks = a.getBookmarks();
        assertEquals(1, marks.size());
        HighlightRecord mark = (HighlightRecord) marks.get(0);
        assertEquals(marked, mark.positionStart);
        assertTrue(mark.remarkText.length() > 0);

        pressKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(a.gotoPosition(mark.positionStart));
        assertEquals(marked, a.engine.getPosition());
        assertTrue(a.engine.getPositionContent().startsWith(mark.remarkText));

        assertTrue(a.deleteBookmark(mark.id));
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
        assertEquals(a.engine.getBookPageCount() - 1, a.engine.getPageIndexCur());
    }

    @Test
    public void fontSizeChangeIsSavedToTheSettingsFileAndRelaysTheBook() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        int pages = a.engine.getBookPageCount();
        int bigger = a.configApplier.getReadConfig().getFontSize() * 2;
        a.onFontSizeChanged(bigger);
        float saved = a.getSharedPreferences("ReadSetting", Context.MODE_PRIVATE).getFloat("FontSize", -1f);
        assertEquals(CommonUtil.pxToDpi(a, bigger), saved, 0.0001f);
        assertTrue(a.engine.getBookPageCount() > pages);
        assertNotNull(a.engine.getFontBitmap());
    }

    @Test
    public void restReminderOpensAfterTheReadingTime() throws Exception {
        SettingsHub.getInstance().getStore().setRestMindTime(30);
        Activity_BookBrowser_TXT a = start(bookPath).get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(31));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void downloadedFontIsOfferedAndTheChosenOneIsSaved() throws Exception {
        String ttf = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
        String name = new FontNameReader().readFontName(ttf);
        FontRegistry.getInstance().addFont(name, ttf);
        assertTrue(FontRegistry.getInstance().getFontList().contains(name));
        Activity_BookBrowser_TXT a = start(bookPath).get();
        a.showFontPanel();
        a.onFontSelected(name);
        assertEquals(name, a.getSharedPreferences("ReadSetting", Context.MODE_PRIVATE).getString("DayFontFamily", null));
        assertEquals(name, a.configApplier.getReadConfig().getFontName());
    }

    @Test
    public void selectedTextIsHighlightedGivenARemarkAndDeleted() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        assertTrue(a.startSelection(40, 60));
        assertNotNull(a.selectionView);
        // the selection view proposes a wider selection while a handle is dragged
        SelectionPoints drag = new SelectionPoints();
        drag.start = new PointF(40, 60);
        drag.end = new PointF(300, 120);
        a.handler.obtainMessage(2002, drag).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        String selected = a.engine.getHighlightContent(-1, 0);
        assertTrue(selected.length() > 1);
        // lifting the handle ends the selection: the text is highlighted
        a.handler.obtainMessage(2000, drag).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.selectionView);

        ArrayList marks = a.getHighlights();
        assertEquals(1, marks.size());
        BookHighLight h = (BookHighLight) marks.get(0);
        assertEquals(selected, h.summary);
        assertEquals(0, h.getType());

        a.setRemark(h, "worth rereading");
        BookHighLight noted = (BookHighLight) a.getHighlights().get(0);
        assertEquals("worth rereading", noted.remark);
        assertEquals(1, noted.getType());

        a.deleteHighlight(noted);
        assertEquals(0, a.getHighlights().size());
    }

    @Test
    public void tapOutsideTheSelectionClearsIt() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        assertTrue(a.startSelection(40, 60));
        a.handler.sendEmptyMessage(2001);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.selectionView);
        assertEquals(-1, a.highlightSelection());
    }

    // ---- the reader menu and the reading look ----

    private static View menuItem(View root, int actionId) {
        if (root.getTag() instanceof MenuActionInfo && ((MenuActionInfo) root.getTag()).actionId == actionId)
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) root).getChildAt(i), actionId);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void menuKeyOpensTheReaderMenuWhoseStyleItemOpensTheStylePanel() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        pressKey(a, KeyEvent.KEYCODE_MENU);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.menuManager.getCurrent() instanceof ReadMenu);
        menuItem(a.menuManager.getCurrent(), 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.menuManager.getCurrent() instanceof ReadStylePanel);
    }

    /** The settings files of a day theme, the night theme and a style, as the app ships them. */
    private static void seedThemes() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("theme_paper", Context.MODE_PRIVATE).edit().putString("DayThemeName", "Paper")
                .putInt("DayBgColor", 0xFFEEDDCC).putInt("DayFontColor", 0xFF332211).commit();
        app.getSharedPreferences("theme_bg_yejian7", Context.MODE_PRIVATE).edit().putString("DayThemeName", "Night")
                .putBoolean("NightMode", true).putInt("DayBgColor", 0xFF101010).putInt("DayFontColor", 0xFF808080).commit();
        app.getSharedPreferences("theme_style_wide", Context.MODE_PRIVATE).edit().putString("StyleName", "Wide")
                .putFloat("LineSpace", 2.0f).putFloat("SectSpace", 1.0f).commit();
        SettingsHub.getInstance().init();
    }

    @Test
    public void themeStyleAndLineSpacingAreSavedAndReadBackAfterReload() throws Exception {
        seedThemes();
        Activity_BookBrowser_TXT a = start(bookPath).get();
        SettingsHub hub = SettingsHub.getInstance();
        ThemeItem theme = (ThemeItem) hub.getThemes().get("theme_paper");
        ThemeItem style = (ThemeItem) hub.getStyles().get("theme_style_wide");
        a.onStyleChange(theme, 1);
        a.onStyleChange(style, 2);
        hub.init();
        assertEquals(theme.themePath, hub.getStore().themeFile);
        assertEquals(style.themePath, hub.getStore().styleFile);
        assertEquals(0xFFEEDDCC, a.configApplier.getReadConfig().getBackgroundColor());
        assertEquals(2.0f, hub.getStore().createRenderSettings().getParagraphSpacing(), 0.0001f);

        a.showDistancePanel();
        a.onSeeking(a.distancePopup.lineSeekBar, 25, 0);
        hub.init();
        assertEquals(2.5f, hub.getStore().createRenderSettings().getParagraphSpacing(), 0.0001f);
        assertEquals(2.5f, a.configApplier.getReadConfig().getParagraphSpacing(), 0.0001f);
    }

    @Test
    public void nightModeSwitchesToTheNightThemeAndBackToTheDayOne() throws Exception {
        seedThemes();
        Activity_BookBrowser_TXT a = start(bookPath).get();
        SettingsHub hub = SettingsHub.getInstance();
        a.onStyleChange((ThemeItem) hub.getThemes().get("theme_paper"), 1);
        String day = "theme_paper";
        a.onNightModeChanged(true);
        hub.init();
        assertTrue(hub.getGeneral().nightMode);
        assertEquals("theme_bg_yejian7", hub.getStore().themeFile);
        assertEquals(0xFF101010, a.configApplier.getReadConfig().getBackgroundColor());
        a.onNightModeChanged(false);
        hub.init();
        assertFalse(hub.getGeneral().nightMode);
        assertEquals(day, hub.getStore().themeFile);
    }

    @Test
    public void brightnessFromTheMenuIsAppliedToTheWindow() throws Exception {
        Activity_BookBrowser_TXT a = start(bookPath).get();
        SettingsHub.getInstance().getStore().setAutoBrightness(false);
        menuItem(menuOf(a), 2).performClick();
        assertTrue(a.menuManager.getCurrent() instanceof com.torbedor.iReader.ui.panel.BrightAdjustMenu);
        a.onBrightChanged(40);
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 0.0001f);
        a.onBrightChanged(0);
        assertEquals(0.03f, a.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    private static View menuOf(Activity_BookBrowser_TXT a) {
        a.showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return a.menuManager.getCurrent();
    }

    @Test
    public void chapIndexExtraOpensThatChapter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", bookPath);
        intent.putExtra("ChapIndex", 2);
        Activity_BookBrowser_TXT a = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        for (int i = 0; i < 250 && !a.bookReady; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("第3章 标题3", a.engine.getChapterNameCur());
    }
}
