package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.addBook;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.launch;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.layout;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.pressKey;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.shownTitles;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.search.SearchDialog;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Jobs on the shelf reached from the launcher: repair and clearing, eye protection, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class ShelfJobsTest {

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    /** The shelf after the launch, with the first-run guide closed by back. */
    private static ActivityBookShelf openShelf() throws Exception {
        ActivityBookShelf shelf = launch();
        pressKey(shelf, KeyEvent.KEYCODE_BACK);
        ShadowDialog.reset();
        return shelf;
    }

    private static View cover(ActivityBookShelf shelf, String title) {
        layout(shelf);
        ViewGroup grid = (ViewGroup) shelf.findViewById(R.id.bookShelf_GridShelf_ID);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!(grid.getChildAt(i) instanceof ViewGroup)) {
                continue;
            }
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Object tag = row.getChildAt(j).getTag();
                if (tag instanceof CoverHolder && title.equals(((CoverHolder) tag).title)) {
                    return row.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no cover " + title);
    }

    /** S13: tapping a book whose file is gone offers to clear it; OK removes it from the shelf. */
    @Test
    public void aBookWhoseFileIsGoneIsClearedFromTheShelf() throws Exception {
        ActivityBookShelf shelf = openShelf();
        File lost = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Zebra Tales.txt");
        assertTrue(lost.delete());

        cover(shelf, "Zebra Tales").performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the clear prompt is shown", dialog);
        View ok = withText(dialog.getWindow().getDecorView(), "OK");
        assertNotNull(ok);
        ok.performClick();
        idle();

        assertNull(BookDatabase.getInstance().findBookByPath(lost.getPath()));
        assertFalse(shownTitles(shelf).contains("Zebra Tales"));
        assertTrue(shownTitles(shelf).contains("Moon River"));
    }

    /** S12: the eye icon turns the screen filter setting on and off; a long press opens its settings. */
    @Test
    public void eyeIconTogglesProtectionAndLongPressOpensItsSettings() throws Exception {
        ActivityBookShelf shelf = openShelf();
        View eye = shelf.findViewById(R.id.eyes_protect_model);
        boolean before = SettingsHub.getInstance().getStore().protectEyesMode;

        eye.performClick();
        idle();
        assertEquals(!before, SettingsHub.getInstance().getStore().protectEyesMode);
        eye.performClick();
        idle();
        assertEquals(before, SettingsHub.getInstance().getStore().protectEyesMode);

        // A long press as a finger makes it: down, held past the long-press time, up. The press
        // is taken by the long-click, so the release does not toggle the filter too.
        layout(shelf);
        long down = SystemClock.uptimeMillis();
        eye.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        eye.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
        Intent settings = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivitySettingProtectEyes.class.getName(), settings.getComponent().getClassName());
        assertEquals(before, SettingsHub.getInstance().getStore().protectEyesMode);
    }

    /** S7: the search icon opens the search dialog, which finds a book by its name's pinyin, and not a hidden one. */
    @Test
    public void searchFindsABookByPinyin() throws Exception {
        ActivityBookShelf shelf = openShelf();
        BookRecord hidden = new BookRecord(new File(shelf.getFilesDir(), "Apple Orchard Two.txt").getAbsolutePath());
        hidden.pinyin = "appleorchardtwo";
        hidden.type = 1;
        hidden.finished = true;
        BookDatabase.getInstance().insertBook(hidden);
        layout(shelf);
        shelf.findViewById(R.id.ibt_search).performClick();
        // The shelf slides down (a scroller run by drawing) before the dialog shows: draw frames.
        // On its first show the dialog fills in the books' pinyin in the background.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        SearchDialog search = null;
        for (int i = 0; i < 20 && (search == null || !search.isShowing()); i++) {
            idle();
            shelf.getWindow().getDecorView().draw(new Canvas(frame));
            search = shelf.bookMenu;
        }
        assertNotNull("the search dialog is shown", search);
        assertTrue("the search dialog is shown", search.isShowing());
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() != search; i++) {
            Thread.sleep(100);
            idle();
        }
        ((EditText) search.findViewById(R.id.et_search)).setText("appleorch");
        idle();
        ListView results = (ListView) search.findViewById(R.id.lv_search_books);
        int found = 0;
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Object item = results.getAdapter().getItem(i);
            if (item instanceof CoverHolder && String.valueOf(((CoverHolder) item).title).startsWith("Apple Orchard")) {
                assertEquals("Apple Orchard", ((CoverHolder) item).title);
                found++;
            }
        }
        assertEquals(1, found);
    }
}
