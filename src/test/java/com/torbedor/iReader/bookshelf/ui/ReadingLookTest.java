/*
 * Tests how the TXT reader applies layout and display settings, and holds helpers the other shelf
 * tests share. openShelf launches the shelf, closes its guide, sets the shelf as parent of the
 * "online" child and writes "Moon River" with 200 paragraphs. openBook taps a cover, draws the
 * open animation and builds the reader from the intent the shelf started, then waits for its
 * bookReady field. engine and look read private reader fields by reflection, and menuAction opens
 * one entry of the reader menu. reopen closes the reader and opens the book again, so a setting
 * must outlive the old reader to pass.
 */
package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.findTagged;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.launch;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.pressKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.ReadConfig;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** R5 in the TXT reader opened from the shelf: paragraph spacing, colours, full screen or not, screen-off time, orientation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class ReadingLookTest {

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    /** The shelf after the launch, its guide closed; the book "Moon River" holds many short paragraphs. */
    public static ActivityBookShelf openShelf() throws Exception {
        ActivityBookShelf shelf = launch();
        pressKey(shelf, KeyEvent.KEYCODE_BACK);
        ShadowDialog.reset();
        // The "online" child gets the shelf as its parent, and the shelf becomes the app's current
        // activity before any book is opened.
        shadowOf(shelf.getLocalActivityManager().getActivity("online")).setParent(shelf);
        APP.setCurrentActivity(shelf);
        StringBuilder text = new StringBuilder();
        // 200 lines of about 25 characters give many short paragraphs, so a change in paragraph
        // spacing shows as a clear change in page count.
        for (int i = 0; i < 200; i++) {
            text.append("Paragraph ").append(i).append(" of the river.\n");
        }
        // Rewrites the book's file with this text before any reader opens it.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Moon River.txt"));
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        return shelf;
    }

    /** A tap on the book's cover, the open animation drawn, then the reader it starts, with the book open. */
    public static ActivityController<Activity_BookBrowser_TXT> openBook(ActivityBookShelf shelf, String title) throws Exception {
        ShelfMenuJobsTest.cover(shelf, title).performClick();
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Twenty idle-and-draw passes let the cover's open animation reach its end, after which
        // the shelf has started the reader.
        for (int i = 0; i < 20; i++) {
            idle();
            shelf.getWindow().getDecorView().draw(new Canvas(frame));
        }
        Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
        assertEquals(Activity_BookBrowser_TXT.class.getName(), intent.getComponent().getClassName());
        ActivityController<Activity_BookBrowser_TXT> reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        // Waits up to about 10 seconds, stopping early if the reader finishes or its bookReady
        // flag turns true; the controller is returned either way, so callers check the outcome
        // themselves.
        for (int i = 0; i < 500 && !reader.get().isFinishing() && !(Boolean) ReflectionHelpers.getField(reader.get(), "bookReady"); i++) {
            Thread.sleep(20);
            idle();
        }
        return reader;
    }

    static core engine(Activity_BookBrowser_TXT reader) {
        return ReflectionHelpers.getField(reader, "engine");
    }

    /** The menu key, then the reader menu's entry for the action. */
    public static void menuAction(Activity_BookBrowser_TXT reader, int actionId) {
        // Menu key down then up, as a real press, then an idle so the menu is shown before it is
        // searched.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        // The entry is found by its MenuActionInfo tag matching actionId; a missing entry fails
        // the assertion rather than throwing on a null click.
        View entry = findTagged(reader.menuManager.getCurrent(), MenuActionInfo.class, actionId);
        assertNotNull("the reader menu shows action " + actionId, entry);
        entry.performClick();
        idle();
    }

    static ReadConfig look(Activity_BookBrowser_TXT reader) {
        // The config comes through the reader's private configApplier field.
        return ReflectionHelpers.<ReadConfigApplier>getField(reader, "configApplier").getReadConfig();
    }

    /** Back to the shelf, then the book opened again from its cover. */
    static Activity_BookBrowser_TXT reopen(ActivityBookShelf shelf, ActivityController<Activity_BookBrowser_TXT> reader) throws Exception {
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After back, the old reader is run to destroy before the book is opened again, so the new
        // reader can only get the setting from what was stored.
        reader.pause().stop().destroy();
        return openBook(shelf, "Moon River").get();
    }

    @Test
    public void spacingPanelLeavesThePageOnOpeningAndItsParagraphSpacingStaysForTheNextBook() throws Exception {
        ActivityBookShelf shelf = openShelf();
        ActivityController<Activity_BookBrowser_TXT> opened = openBook(shelf, "Moon River");
        Activity_BookBrowser_TXT reader = opened.get();
        // Page count and top margin are taken before the panel opens, to show that opening it
        // changes neither.
        int pages = engine(reader).getBookPageCount();
        int margin = look(reader).getTopMargin();
        menuAction(reader, 5);
        assertEquals("opening the panel leaves the page", pages, engine(reader).getBookPageCount());
        assertEquals(margin, look(reader).getTopMargin());
        Line_SeekBar sides = (Line_SeekBar) reader.menuManager.getCurrent().findViewById(R.id.read_lr);
        // The bar is expected to show the margin in dp: a 30 px margin at density 1.5 gives
        // round(30 / 1.5) = 20.
        assertEquals(Math.round(margin / reader.getResources().getDisplayMetrics().density), sides.getValue());
        // The paragraph control is the second child of read_duan.
        SeekBar paragraph = (SeekBar) ((android.view.ViewGroup) reader.menuManager.getCurrent().findViewById(R.id.read_duan)).getChildAt(1);

        // Progress 0 and 20 are the two settings compared.
        paragraph.setProgress(0);
        int tight = engine(reader).getBookPageCount();
        paragraph.setProgress(20);
        int spaced = engine(reader).getBookPageCount();

        // Integer arithmetic: 40 tight pages need more than 40 * 3 / 2 = 60 spaced ones.
        assertTrue("two font heights between paragraphs: " + tight + " -> " + spaced + " pages", spaced > tight * 3 / 2);
        // The new reader must give the same page count, so the spacing was stored and not only
        // held by the old reader.
        assertEquals("the book opened next keeps the spacing", spaced, engine(reopen(shelf, opened)).getBookPageCount());
    }

    @Test
    public void colourFromTheColoursPanelStaysAfterReopeningTheBook() throws Exception {
        ActivityBookShelf shelf = openShelf();
        ActivityController<Activity_BookBrowser_TXT> opened = openBook(shelf, "Moon River");
        menuAction(opened.get(), 7);
        GridView fonts = (GridView) opened.get().menuManager.getCurrent().findViewById(R.id.gridview_label_font);
        // Position 2 of the grid; its Integer item is the colour value the reopened reader must
        // use.
        int chosen = (Integer) fonts.getAdapter().getItem(2);
        fonts.performItemClick(null, 2, 2);

        assertEquals(chosen, look(reopen(shelf, opened)).getTextColor());
    }

    @Test
    public void txtReaderAppliesFullScreenScreenOffTimeAndOrientation() throws Exception {
        ActivityBookShelf shelf = openShelf();
        // The settings are stored before the book opens, so the reader applies them when it
        // starts.
        SettingsHub.getInstance().getStore().setShowSysBar(true);
        SettingsHub.getInstance().getStore().setCustomLightUpTime(2);
        SettingsHub.getInstance().getStore().setScreenDirection(1);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ActivityController<Activity_BookBrowser_TXT> reader = openBook(shelf, "Moon River");

        // A clear FLAG_FULLSCREEN bit means the status bar is shown.
        assertEquals("the status bar is shown", 0,
                reader.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.get().getRequestedOrientation());
        // The asserted value pairs light-up setting 2 with 120000 ms, replacing the 60000 written
        // before the reader opened.
        assertEquals(120000, Settings.System.getInt(reader.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        // Pausing the reader must put the user's 60000 back.
        reader.pause();
        assertEquals("the user's own time comes back", 60000,
                Settings.System.getInt(reader.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
