package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItemData;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as the launcher runs it: splash, APP init, then the shelf with the books of the
 * database; the first run's guide and bundled books; the sort order chosen from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfLaunchTest {

    /**
     * The shelf embeds the store page through LocalActivityManager. Its launch path asks the
     * activity thread's system context for the SDK sandbox's package name, which Robolectric
     * leaves unset and unanswered; a system context whose package manager answers it stands in.
     */
    @Before
    public void letTheShelfStartItsEmbeddedPage() throws Exception {
        prepareDevice();
    }

    /** Device conditions every launch of the shelf needs under Robolectric. */
    public static void prepareDevice() throws Exception {
        // A device with its storage card in and room on it: the shelf keeps books there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        final Context base = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
        Class<?> ipmClass = Class.forName("android.content.pm.IPackageManager");
        final Object robolectricPm = ReflectionHelpers.callStaticMethod(
                Class.forName("android.app.ActivityThread"), "getPackageManager");
        Object pm = Proxy.newProxyInstance(ipmClass.getClassLoader(), new Class<?>[] {ipmClass},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("getSdkSandboxPackageName".equals(method.getName())) {
                            return "com.android.sdksandbox";
                        }
                        return method.invoke(robolectricPm, args);
                    }
                });
        PackageManager sandboxAware = ReflectionHelpers.callConstructor(
                (Class<PackageManager>) Class.forName("android.app.ApplicationPackageManager"),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContextImpl"), base),
                ReflectionHelpers.ClassParameter.from(ipmClass, pm));
        Context system = base.createConfigurationContext(base.getResources().getConfiguration());
        ReflectionHelpers.setField(system, "mPackageManager", sandboxAware);
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", system);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A book file of the shelf, with its row: name, pinyin and last read time. */
    public static void addBook(String name, String pinyin, long readTime) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("The text of " + name).getBytes("UTF-8"));
        out.close();
        BookRecord rec = new BookRecord(file.getAbsolutePath());
        rec.pinyin = pinyin;
        rec.createdTime = readTime;
        rec.type = 1;
        BookDatabase.getInstance().insertBook(rec);
    }

    /** Launches WelcomeActivity, adds three books once APP is up, and follows into the shelf. */
    public static ActivityBookShelf launch() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        addBook("Moon River", "moonriver", 2000L);
        addBook("Apple Orchard", "appleorchard", 1000L);
        addBook("Zebra Tales", "zebratales", 3000L);
        // Past the 2 s splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertNotNull("the splash starts the next screen", next);
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, next).setup().get();
        idle();
        return shelf;
    }

    public static void layout(ActivityBookShelf shelf) {
        View decor = shelf.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** The titles of the covers the shelf grid shows, in grid order. */
    static List<String> shownTitles(ActivityBookShelf shelf) {
        layout(shelf);
        List<String> titles = new ArrayList<String>();
        ViewGroup grid = (ViewGroup) shelf.findViewById(R.id.bookShelf_GridShelf_ID);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (!(row instanceof ViewGroup)) {
                continue;
            }
            for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                View item = ((ViewGroup) row).getChildAt(j);
                if (item instanceof BookItemView && item.getVisibility() == View.VISIBLE
                        && item.getTag() instanceof CoverHolder) {
                    titles.add(((CoverHolder) item.getTag()).title);
                }
            }
        }
        return titles;
    }

    /** The first view under root whose tag is of the given type and matches the key. */
    public static View findTagged(View root, Class<?> type, Object key) {
        Object tag = root.getTag();
        if (type.isInstance(tag)) {
            if ((tag instanceof MenuActionInfo && ((MenuActionInfo) tag).actionId == (Integer) key)
                    || (tag instanceof BoxItem && ((BoxItem) tag).value == (Integer) key)
                    || (tag instanceof TextLayoutInfo && ((TextLayoutInfo) tag).startY == (Integer) key)
                    || (tag instanceof SlideItemData && key.equals(((SlideItemData) tag).key))
                    || (tag instanceof Integer && tag.equals(key))) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), type, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing the text in the dialog on screen, or null. */
    public static View dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : withText(dialog.getWindow().getDecorView(), text);
    }

    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void pressKey(ActivityBookShelf shelf, int keyCode) {
        // Through the window, as the system delivers keys: the menu key opens the options panel.
        View decor = shelf.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    static int indexOf(List<String> titles, String title) {
        int index = titles.indexOf(title);
        assertTrue(title + " is on the shelf: " + titles, index >= 0);
        return index;
    }

    /** S1: the launcher reaches the shelf, and the shelf shows the books of the database. */
    @Test
    public void launchShowsTheBooksOfTheDatabase() throws Exception {
        ActivityBookShelf shelf = launch();
        List<String> titles = shownTitles(shelf);
        indexOf(titles, "Moon River");
        indexOf(titles, "Apple Orchard");
        indexOf(titles, "Zebra Tales");
    }

    /** S2: the first run imports the bundled books and shows the guide, which back closes. */
    @Test
    public void firstRunImportsBundledBooksAndShowsTheGuide() throws Exception {
        ActivityBookShelf shelf = launch();
        assertNotNull("the guide pager is shown", shelf.findViewById(R.id.h_scroller));
        assertNotNull(BookDatabase.getInstance().findBookByPath(
                new File(com.torbedor.iReader.app.PATH.getBookDir(), "The Lantern Keeper.txt").getPath()));
        indexOf(shownTitles(shelf), "The Lantern Keeper");

        pressKey(shelf, KeyEvent.KEYCODE_BACK);
        assertNull("back closes the guide", shelf.findViewById(R.id.h_scroller));
    }

    /** S2: the menu's sort dialog switches the shelf between pinyin and recent order. */
    @Test
    public void sortByPinyinThenByRecent() throws Exception {
        ActivityBookShelf shelf = launch();
        pressKey(shelf, KeyEvent.KEYCODE_BACK); // closes the first-run guide
        ShadowDialog.reset();

        chooseSort(shelf, 1);
        List<String> titles = shownTitles(shelf);
        assertTrue("pinyin order: " + titles, indexOf(titles, "Apple Orchard") < indexOf(titles, "Moon River")
                && indexOf(titles, "Moon River") < indexOf(titles, "Zebra Tales"));

        chooseSort(shelf, 2);
        titles = shownTitles(shelf);
        assertTrue("recent order: " + titles, indexOf(titles, "Zebra Tales") < indexOf(titles, "Moon River")
                && indexOf(titles, "Moon River") < indexOf(titles, "Apple Orchard"));
    }

    /** A shelf list made in code, which has no divider art, still draws (and ends its drawing). */
    @Test
    public void shelfListMadeInCodeDrawsWithoutDividerArt() {
        View_BookShelfList list = new View_BookShelfList(RuntimeEnvironment.getApplication());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /** Menu key, the grid's sort entry (action 2), then the option with the given value. */
    private static void chooseSort(ActivityBookShelf shelf, int option) {
        pressKey(shelf, KeyEvent.KEYCODE_MENU);
        View entry = findTagged(shelf.getWindow().getDecorView(), MenuActionInfo.class, 2);
        assertNotNull("the menu grid shows the sort entry", entry);
        entry.performClick();
        idle();
        View choice = findTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BoxItem.class, option);
        assertNotNull("the sort dialog offers option " + option, choice);
        choice.performClick();
        idle();
    }
}
