/*
 * Drives ActivityLocalBook through Robolectric the way a user would: a folder is opened, a
 * subfolder entered, a file type chosen, a book ticked and added to the shelf, then deleted, and a
 * file renamed and deleted from its long-press menu. Each test opens the activity on a folder
 * under the shadowed external storage that setUp fills with a text book, an image and a subfolder
 * with an EPUB. Because listing and shelf work happen on worker threads, the helpers keep idling
 * the main looper in waitFor until the adapter items or the BookDatabase reach the expected state.
 * Results are then checked in three places: the files on disk, the names the adapter shows, and
 * the shelf records found by path.
 */
package com.torbedor.iReader.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The local file browser as the user works it: a folder listed, a type chosen, a book added to
 * the shelf and deleted, a file renamed and deleted from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLocalBookTest {
    private File folder;

    @Before
    public void setUp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        // the storage card is in place
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "mybooks");
        folder.mkdirs();
        write(new File(folder, "Moon.txt"));
        write(new File(folder, "pic.jpg"));
        File sub = new File(folder, "novels");
        sub.mkdirs();
        write(new File(sub, "Sun.epub"));
    }

    /**
     * Each file gets a small non-empty body naming the file.
     */
    private static void write(File f) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(("text of " + f.getName()).getBytes("UTF-8"));
        out.close();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper while the browser's worker threads finish, until c holds. */
    private static void waitFor(Condition c) throws InterruptedException {
        // Polls up to 250 times with 20 ms pauses, about five seconds plus looper time, and then
        // fails with an AssertionError.
        for (int i = 0; i < 250; i++) {
            // Idling first delivers whatever the workers have posted before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (c.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static List<String> shown(ActivityLocalBase activity) {
        List<String> names = new ArrayList<String>();
        ArrayList items = activity.adapter.getItems();
        // Items are null until the first listing has been delivered.
        if (items != null) {
            for (Object o : items) {
                BookshelfFile f = (BookshelfFile) o;
                if (!f.isInvalid()) {
                    names.add(f.file.getName());
                }
            }
        }
        return names;
    }

    /**
     * Positions count every adapter item, including invalid ones, so the index matches the list
     * view's positions; -1 means the name is not listed.
     */
    private static int positionOf(ActivityLocalBase activity, String name) {
        ArrayList items = activity.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            BookshelfFile f = (BookshelfFile) items.get(i);
            if (!f.isInvalid() && f.file.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private ActivityLocalBook open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalBook.class);
        intent.putExtra("openPath", folder.getAbsolutePath());
        // setup() runs the activity's create, start and resume, which starts the listing of
        // openPath.
        final ActivityLocalBook activity = Robolectric.buildActivity(ActivityLocalBook.class, intent).setup().get();
        waitFor(() -> shown(activity).contains("Moon.txt"));
        return activity;
    }

    private static void tapBar(ActivityLocalBook activity, int barId, int itemId) {
        AliquotLinearLayout_EX bar = (AliquotLinearLayout_EX) activity.findViewById(barId);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // A bar item is matched by the startY of its TextLayoutInfo tag, which carries the
            // item id here.
            if (child.getTag() instanceof TextLayoutInfo && ((TextLayoutInfo) child.getTag()).startY == itemId) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no bar item " + itemId);
    }

    /**
     * Searches depth-first and returns the first EditText, or null if the tree has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText found = findEdit(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-press the row and choose an entry of its file menu (1 open, 2 rename, 3 delete). */
    private static void fileMenu(ActivityLocalBook activity, String name, int entry) throws InterruptedException {
        int position = positionOf(activity, name);
        // Calls the long-click listener directly, with no row view and the position as the id, so
        // the menu opens without laying out the list.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // The entry is clicked on the view that ShelfLaunchTest.findTagged returns for BoxItem and
        // the entry number.
        ShelfLaunchTest.findTagged(menu.getWindow().getDecorView(), BoxItem.class, entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void folderIsListedWithItsBooksAndSubfolders() throws Exception {
        final ActivityLocalBook activity = open();
        List<String> names = shown(activity);
        assertTrue(names.contains("Moon.txt"));
        assertTrue(names.contains("novels"));
        // The image sits in the same folder but does not count as a book, so it is not listed.
        assertFalse("images are not books", names.contains("pic.jpg"));

        // a tap on a folder opens it
        int novels = positionOf(activity, "novels");
        // Position is used as the id as well; the tap starts a new listing, so the test waits for
        // its result.
        activity.listView.performItemClick(null, novels, novels);
        waitFor(() -> shown(activity).contains("Sun.epub"));
        // Only the subfolder's single book remains listed once it has been entered.
        assertEquals(new ArrayList<String>(java.util.Arrays.asList("Sun.epub")), shown(activity));
        // The shown path ends with a slash after the folder's absolute path.
        assertEquals(new File(folder, "novels").getAbsolutePath() + "/", activity.pathText.getText().toString());
    }

    @Test
    public void choosingATypeFindsOnlyBooksOfThatType() throws Exception {
        final ActivityLocalBook activity = open();
        // The suffix is given in upper case, yet the lower-case Sun.epub must be found while the
        // .txt file is dropped.
        activity.scanWithSuffixes(new String[] { "EPUB" });
        waitFor(() -> shown(activity).contains("Sun.epub"));
        List<String> names = shown(activity);
        assertTrue(names.contains("Sun.epub"));
        assertFalse(names.contains("Moon.txt"));
    }

    /** Ticks Moon.txt's select box and adds the selection to the shelf with the bar's add item. */
    private String addMoonToTheShelf(ActivityLocalBook activity) throws InterruptedException {
        int moon = positionOf(activity, "Moon.txt");
        // getView builds a fresh row for the position, whose select box updates the activity's
        // selection when clicked.
        View row = activity.adapter.getView(moon, null, activity.listView);
        row.findViewById(R.id.selectBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one file is selected before the add, so only Moon.txt should reach the shelf.
        assertEquals(1, activity.selectedCount);

        tapBar(activity, R.id.add2bookshelf, 4);

        final String moonPath = new File(folder, "Moon.txt").getAbsolutePath();
        // The add runs off the main thread, so the test waits until the record shows up by path.
        waitFor(() -> BookDatabase.getInstance().findBookByPath(moonPath) != null);
        return moonPath;
    }

    @Test
    public void selectedBookIsAddedToTheShelfThenDeleted() throws Exception {
        File star = new File(folder, "Star.txt");
        // Written before open, so Star.txt is listed but never selected.
        write(star);
        final ActivityLocalBook activity = open();
        final String moonPath = addMoonToTheShelf(activity);
        assertNull("an unselected book is not added", BookDatabase.getInstance().findBookByPath(star.getAbsolutePath()));

        // the delete bar removes the selected file from the storage and the shelf
        tapBar(activity, R.id.pop_base, 2);
        // Waits for the shelf record to disappear, then checks that the file itself is gone from
        // storage.
        waitFor(() -> BookDatabase.getInstance().findBookByPath(moonPath) == null);
        assertFalse(new File(moonPath).exists());
        assertTrue("an unselected book stays", star.exists());
    }

    @Test
    public void fileIsRenamedAndDeletedFromItsMenu() throws Exception {
        final ActivityLocalBook activity = open();
        String moonPath = addMoonToTheShelf(activity);
        fileMenu(activity, "Moon.txt", 2);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The new name is typed without an extension; the file is expected to keep .txt.
        findEdit(rename.getWindow().getDecorView()).setText("Full Moon");
        ((ViewGroup) rename.findViewById(R.id.alert_group_btn_id)).getChildAt(0).performClick();
        // The first button of the dialog's button group confirms the rename.
        shadowOf(Looper.getMainLooper()).idle();

        File renamed = new File(folder, "Full Moon.txt");
        assertTrue(renamed.exists());
        assertFalse(new File(folder, "Moon.txt").exists());
        assertTrue(shown(activity).contains("Full Moon.txt"));
        assertFalse(shown(activity).contains("Moon.txt"));
        // the book's shelf record moves with the file
        assertNull(BookDatabase.getInstance().findBookByPath(moonPath));
        assertNotNull(BookDatabase.getInstance().findBookByPath(renamed.getAbsolutePath()));

        fileMenu(activity, "Full Moon.txt", 3);
        // Checked with no wait, so the deletion must already be complete once the menu click and
        // looper idle have run.
        assertFalse(renamed.exists());
        assertNull(BookDatabase.getInstance().findBookByPath(renamed.getAbsolutePath()));
    }
}
