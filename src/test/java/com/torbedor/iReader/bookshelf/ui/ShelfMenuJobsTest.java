/*
 * Robolectric tests that reach the shelf through the launcher and drive its jobs: opening a book,
 * the long-press book menu, edit mode, the menu grid and the class window. Each test starts from
 * openShelf, which relies on ShelfLaunchTest.launch to insert three books (Moon River, Apple
 * Orchard, Zebra Tales) and to follow the splash into the shelf. The tests click views found by
 * their tag, text or type, then read the results from the database, the grid's cover tags, the
 * started intents and the latest dialog. Native graphics mode lets the helpers draw frames so that
 * drawn animations and posted work can finish.
 */
package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.findTagged;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.launch;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.layout;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.pressKey;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.shownTitles;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.withText;
import static com.torbedor.iReader.bookshelf.ui.ShelfPanelsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.local.ui.ActivityLocalBook;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Shelf jobs from the launcher: open a book, the book menu, edit mode, the menu grid, the slide menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class ShelfMenuJobsTest {

    /**
     * Every test launches the shelf, so each one needs the storage card and system context that
     * ShelfLaunchTest.prepareDevice sets up before it.
     */
    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    /**
     * Returns a shelf with the first-run guide closed, on which later steps can open menus and
     * dialogs.
     */
    private static ActivityBookShelf openShelf() throws Exception {
        ActivityBookShelf shelf = launch();
        pressKey(shelf, KeyEvent.KEYCODE_BACK); // closes the first-run guide
        // Clears the dialogs opened during the launch, so that the later
        // ShadowDialog.getLatestDialog calls only return dialogs the test itself opened.
        ShadowDialog.reset();
        // Android's LocalActivityManager makes the shelf the parent of its embedded store page
        // (which then leaves the shelf in front); Robolectric's launch path leaves it unset.
        shadowOf(shelf.getLocalActivityManager().getActivity("online")).setParent(shelf);
        // Makes the shelf APP's current activity, since it is the screen in front once the
        // embedded page has started.
        com.torbedor.iReader.app.APP.setCurrentActivity(shelf);
        return shelf;
    }

    /**
     * Gives the same path addBook writes (for example <filesDir>/Moon River.txt), which is the key
     * findBookByPath looks books up by.
     */
    private static String path(String title) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".txt").getPath();
    }

    /**
     * Lays the window out at 720x1280 first, so the grid holds rows with laid-out children, then
     * returns the first child whose CoverHolder title matches.
     */
    public static View cover(ActivityBookShelf shelf, String title) {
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
        // Throwing instead of returning null makes a missing cover fail the test with its title
        // rather than with a NullPointerException at the call site.
        throw new AssertionError("no cover " + title);
    }

    /** Lets the shelf's drawn animations and posted tasks run. */
    private static void frames(Activity shelf) {
        // Twenty rounds of idle at 500 ms each advance the main looper by ten seconds in total;
        // drawing the decor between rounds lets animations that step on each draw move on. The one
        // bitmap is reused for every frame.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idle();
            shelf.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    /**
     * Fails with a message when no dialog has been shown since the last reset, instead of failing
     * on a null window.
     */
    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Menu key, then the menu grid's entry for the action. */
    private static void menuAction(ActivityBookShelf shelf, int actionId) {
        // findTagged matches the menu entry by its MenuActionInfo.actionId; the tests below use 1
        // (local books), 2 (sort), 3 (exit), 4 (settings) and 9 (edit mode).
        pressKey(shelf, KeyEvent.KEYCODE_MENU);
        View entry = findTagged(shelf.getWindow().getDecorView(), MenuActionInfo.class, actionId);
        assertNotNull("the menu grid shows action " + actionId, entry);
        entry.performClick();
        idle();
    }

    /** S3: a tap on a TXT book opens the TXT reader on its file; back to the shelf shows the new progress. */
    @Test
    public void aTapOpensTheBookInTheTxtReaderAndBackShowsItsProgress() throws Exception {
        ActivityBookShelf shelf = openShelf();
        cover(shelf, "Moon River").performClick();
        frames(shelf);
        // The reader is started for a result, so its intent is in the for-result queue and not in
        // the plain started-activity queue.
        Intent reader = shadowOf(shelf).getNextStartedActivityForResult().intent;
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals(path("Moon River"), reader.getStringExtra("FilePath"));

        // The reader keeps the progress in the book's row, then returns.
        BookRecord rec = BookDatabase.getInstance().findBookByPath(path("Moon River"));
        // Writes the progress the reader would keep, 0.42, into the book's row before the shelf
        // gets its result back.
        rec.scrollRatio = 0.42f;
        BookDatabase.getInstance().updateBook(rec);
        // Delivers result code 4 with no data intent to the shelf for the reader's request.
        shadowOf(shelf).receiveResult(reader, 4, null);
        // Pausing and resuming gives the shelf the lifecycle it sees when the reader closes; the
        // check below expects the cover to show the new progress after it.
        shelf.onPause();
        shelf.onResume();
        frames(shelf);
        // The cover's fileName field is expected to carry the progress as text, so 0.42 must parse
        // back to within 0.001.
        assertEquals(0.42f, Float.parseFloat(((CoverHolder) cover(shelf, "Moon River").getTag()).fileName), 0.001f);
    }

    /** S4: the long-press menu deletes the book (keeping its file when not asked to remove it). */
    @Test
    public void longPressMenuDeletesTheBook() throws Exception {
        ActivityBookShelf shelf = openShelf();
        cover(shelf, "Zebra Tales").performLongClick();
        idle();
        // In the book menu, option value 3 is delete; the confirm dialog that follows replaces the
        // menu as the latest dialog.
        View delete = findTagged(dialogView(), BoxItem.class, 3);
        assertNotNull("the book menu offers delete", delete);
        delete.performClick();
        idle();
        View ok = withText(dialogView(), "OK");
        assertNotNull(ok);
        ok.performClick();
        frames(shelf);
        assertNull(BookDatabase.getInstance().findBookByPath(path("Zebra Tales")));
        assertFalse(shownTitles(shelf).contains("Zebra Tales"));
        // The confirm step is only OK, without a request to remove the file, so the row goes but
        // the .txt file stays.
        assertTrue("the file stays", new File(path("Zebra Tales")).exists());
    }

    /** S5: edit mode, select all, and delete removes every book. */
    @Test
    public void editModeSelectsAllAndDeletes() throws Exception {
        ActivityBookShelf shelf = openShelf();
        // Action 9 opens edit mode, whose bar the menu manager keeps as the panel with this id.
        menuAction(shelf, 9);
        View bar = shelf.menuManager.getPanel(900000001);
        assertNotNull("the edit bar is shown", bar);
        // In the edit bar the entries are matched by TextLayoutInfo.startY; entry 3 selects all,
        // and entry 1 is delete.
        findTagged(bar, TextLayoutInfo.class, 3).performClick();
        idle();
        View delete = findTagged(bar, TextLayoutInfo.class, 1);
        // The delete entry's first TextView holds its label, which may carry more text after
        // "Delete", hence the startsWith check.
        String label = ((TextView) withTextPrefix(delete)).getText().toString();
        assertTrue(label, label.startsWith("Delete"));
        delete.performClick();
        idle();
        withText(dialogView(), "OK").performClick();
        frames(shelf);
        assertNull(BookDatabase.getInstance().findBookByPath(path("Moon River")));
        assertNull(BookDatabase.getInstance().findBookByPath(path("Apple Orchard")));
        assertFalse(shownTitles(shelf).contains("Moon River"));
    }

    /**
     * Returns the first TextView found depth-first under root, whatever its text, or null when
     * there is none.
     */
    private static View withTextPrefix(View root) {
        if (root instanceof TextView) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withTextPrefix(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** S8: the menu grid opens the local books and the settings; back twice exits. */
    @Test
    public void menuGridOpensLocalBooksAndSettingsAndBackTwiceExits() throws Exception {
        ActivityBookShelf shelf = openShelf();
        menuAction(shelf, 1);
        frames(shelf);
        // getNextStartedActivity removes the intent it returns, so each check here sees only the
        // activity started by the action just before it.
        assertEquals(ActivityLocalBook.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        menuAction(shelf, 4);
        frames(shelf);
        assertEquals(ActivitySettingDefault.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

        // The sort entry names each order by what it does: option 1 sorts by title (pinyin).
        menuAction(shelf, 2);
        // The sort dialog is checked and then dismissed, so it does not remain the latest dialog
        // showing over the shelf.
        Dialog sort = ShadowDialog.getLatestDialog();
        assertNotNull(withText(findTagged(sort.getWindow().getDecorView(), BoxItem.class, 1),
                shelf.getString(R.string.ui_shelf_sort_name)));
        sort.dismiss();

        // The grid's exit entry, and back twice, restart the shelf with "isExit", which finishes it.
        menuAction(shelf, 3);
        // The exit entry restarts the shelf with isExit set to true.
        assertTrue(shadowOf(shelf).getNextStartedActivity().getBooleanExtra("isExit", false));
        pressKey(shelf, KeyEvent.KEYCODE_BACK);
        // A single back press starts nothing, so the queue is empty here.
        assertNull("one back does not exit", shadowOf(shelf).getNextStartedActivity());
        pressKey(shelf, KeyEvent.KEYCODE_BACK);
        Intent exit = shadowOf(shelf).getNextStartedActivity();
        assertTrue("back twice exits", exit.getBooleanExtra("isExit", false));
        // onNewIntent is protected, so reflection delivers the exit intent as the restarted shelf
        // would receive it; the shelf then finishes itself.
        ReflectionHelpers.callInstanceMethod(shelf, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, exit));
        assertTrue(shelf.isFinishing());
    }

    /** S4: the book menu's cover rows pick a new cover in the image screen, or restore the default one. */
    @Test
    public void bookMenuChangesAndRestoresTheCover() throws Exception {
        ActivityBookShelf shelf = openShelf();
        cover(shelf, "Apple Orchard").performLongClick();
        idle();
        ((View) dialogView().findViewById(R.id.cover_update).getParent()).performClick();
        idle();
        IntentForResult picker = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(ActivityLocalImage.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(path("Apple Orchard"), picker.intent.getStringExtra("BookPath"));
        // The image screen is opened for request code 9 with the book's path in BookPath.
        assertEquals(9, picker.requestCode);
        // The image screen gives the book the chosen picture (ActivityLocalImageTest); back on the shelf it shows.
        File red = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        // A 60x80 all-red PNG becomes the book's cover path, as the image screen would set it.
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(red));
        BookRecord rec = BookDatabase.getInstance().findBookByPath(path("Apple Orchard"));
        rec.coverPath = red.getPath();
        BookDatabase.getInstance().updateBook(rec);
        // Resuming makes the shelf read the rows again; the cover may load later, so the check
        // below polls.
        shelf.onResume();
        // Draws the cover's drawable into a 300x300 bitmap and checks that a pixel inside the
        // picture's 60x80 area is red.
        waitFor("the chosen cover shows on the shelf", () -> {
            Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            ((CoverHolder) cover(shelf, "Apple Orchard").getTag()).cover.getDrawable().draw(new Canvas(shown));
            return shown.getPixel(40, 55) == Color.RED;
        });

        cover(shelf, "Apple Orchard").performLongClick();
        idle();
        ((View) dialogView().findViewById(R.id.cover_restore).getParent()).performClick();
        idle();
        assertEquals(PATH.getCoverPathName(path("Apple Orchard")),
                BookDatabase.getInstance().findBookByPath(path("Apple Orchard")).coverPath);
    }

    /** The class window's row with the given name. */
    private static View classRow(ActivityBookShelf shelf, String name) {
        // Asserts the class window is open before searching it, so a closed window fails here
        // rather than yielding null.
        View window = shelf.getWindow().getDecorView().findViewById(R.id.ClassWindow);
        assertNotNull("the class window is shown", window);
        return withText(window, name);
    }

    /** S4, S6: add a class, move a book into it from the book menu, rename it, delete it. */
    @Test
    public void classesAreAddedFilledRenamedAndDeleted() throws Exception {
        ActivityBookShelf shelf = openShelf();
        ((View) shelf.findViewById(R.id.bookShelf_head_Center_ID).getParent()).performClick();
        idle();
        View window = shelf.getWindow().getDecorView().findViewById(R.id.ClassWindow);
        assertNotNull("the title opens the class window", window);
        // The first EditText in the window is the name field for a new class.
        EditText name = (EditText) findOfType(window, EditText.class);
        name.setText("Novels");
        withText(window, shelf.getString(R.string.shelf_class_add)).performClick();
        idle();
        assertNotNull("the new class is listed", classRow(shelf, "Novels"));
        pressKey(shelf, KeyEvent.KEYCODE_BACK);
        frames(shelf);
        assertNull("back closes the class window", shelf.getWindow().getDecorView().findViewById(R.id.ClassWindow));

        // The book menu's move entry puts the book into the chosen class, which the shelf then shows.
        cover(shelf, "Moon River").performLongClick();
        idle();
        // In the book menu, option value 1 moves the book and opens the class window to choose a
        // class.
        findTagged(dialogView(), BoxItem.class, 1).performClick();
        idle();
        classRow(shelf, "Novels").performClick();
        // Moving the book switches the shelf to that class; this waits up to twenty rounds,
        // sleeping 100 ms in each, until Zebra Tales leaves the grid.
        for (int i = 0; i < 20 && shownTitles(shelf).contains("Zebra Tales"); i++) {
            Thread.sleep(100);
            frames(shelf);
        }
        // A tap on a class shows its books: the default class all of them, Novels the moved one.
        shelf.titleText.performClick();
        idle();
        classRow(shelf, shelf.getString(R.string.bookshelf_class_default_name)).performClick();
        frames(shelf);
        assertTrue(shownTitles(shelf).contains("Zebra Tales"));
        shelf.titleText.performClick();
        idle();
        classRow(shelf, "Novels").performClick();
        frames(shelf);
        List<String> books = shownTitles(shelf);
        books.remove(null); // the store's tile shows in every class
        assertEquals(Arrays.asList("Moon River"), books);

        // A long press on the class offers rename and delete; an empty name is refused.
        shelf.titleText.performClick();
        idle();
        classRow(shelf, "Novels").performLongClick();
        idle();
        // Confirming an empty name must be refused with the invalid-name toast, leaving the class
        // as it was.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findOfType(refused.getWindow().getDecorView(), EditText.class)).setText("");
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(shelf.getString(R.string.shelf_class_name_invalid), ShadowToast.getTextOfLatestToast());
        classRow(shelf, "Novels").performLongClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findOfType(edit.getWindow().getDecorView(), EditText.class)).setText("Stories");
        // Renaming the shown class also changes the shelf title to the new name.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Stories", shelf.titleText.getText().toString());
        assertNotNull(classRow(shelf, "Stories"));
        classRow(shelf, "Stories").performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(shelf);
        assertNull("the class is gone", withText(shelf.getWindow().getDecorView(), "Stories"));
        assertTrue("the shelf shows every book again: " + shownTitles(shelf),
                shownTitles(shelf).containsAll(Arrays.asList("Moon River", "Zebra Tales")));
    }

    /**
     * Depth-first search that checks root itself before its children and returns the first view of
     * the type, or null.
     */
    static View findOfType(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findOfType(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
