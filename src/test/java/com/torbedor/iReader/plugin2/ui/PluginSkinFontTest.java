/*
 * Drives the plugin screen through to its skin and font store under Robolectric. ServerRule holds
 * a font file and a skin archive, each with a text file beside it. setUp initialises the app, its
 * config, the settings hub and the plugin list before putting those files on the server, so each
 * test starts from a loaded app. openStore clicks the main plugin screen's skin and font entry and
 * builds the activity it starts. listMore taps a grid's last cell and polls through waitFor until
 * the named plugin shows up in the adapter. Each test then taps that plugin to download and
 * install it, waits, taps it again to apply it, and taps the first cell to go back to the default.
 */
package com.torbedor.iReader.plugin2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * L6: from the plugin screen to the skin and font store, whose "more" entries list the plugins the
 * server stand-in holds; a tap downloads and installs one, the next applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSkinFontTest {
    /**
     * The host's file system must hold this font file, because setUp reads its bytes for the
     * server; where it is missing, every test fails in setUp with an IOException.
     */
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        PluginManager.getInstance().loadFromFile();
        // Each entry named like a plugin file with .txt added holds the same text that the tests
        // later look up as that plugin's name in the adapter: "DejaVu Sans" for the font and
        // "ocean" for the skin.
        server.put("plugins/1/dejavu", Files.readAllBytes(new File(FONT).toPath()));
        server.put("plugins/1/dejavu.txt", "DejaVu Sans\nA clear sans-serif face");
        // The skin's colour file overrides only public_title, set to 0xFF123456, which is the
        // value the skin test reads back from the theme manager after applying it.
        server.put("plugins/2/ocean.zip", skinZip("ocean", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme_color version=\"3\">\n"
                + "<color name=\"public_title\" value=\"#FF123456\"/>\n</theme_color>\n"));
        server.put("plugins/2/ocean.zip.txt", "ocean");
    }

    /**
     * Builds the skin archive in memory: a directory entry, then ireader_theme_color.xml inside it
     * holding colourXml as UTF-8. close() is called before toByteArray because ZipOutputStream
     * writes the archive's central directory only on finish or close; without it the bytes would
     * not form a complete zip.
     */
    private static byte[] skinZip(String dir, String colourXml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(dir + "/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry(dir + "/ireader_theme_color.xml"));
        out.write(colourXml.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Polls for up to 60 s, idling the main looper every 20 ms so that callbacks posted by
     * background downloads run on this thread. The condition is asserted once more after the loop,
     * so a timeout fails the test here. The extra 100 ms sleep and last idle let work posted just
     * after the condition became true run before the caller goes on.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plugin screen, then its skin and font entry, as the slide menu's plugin item opens them. */
    private static ActivityPlugin_SF openStore() {
        // Robolectric only records the intent that a click starts and does not start the activity
        // itself. So the intent is taken from the shadow, and the store is built from it, which
        // keeps whatever extras the entry put on it.
        ActivityPlugin_Main main = Robolectric.buildActivity(ActivityPlugin_Main.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPlugin_Main.class)).setup().get();
        main.skinFontEntryView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityPlugin_SF store = Robolectric.buildActivity(ActivityPlugin_SF.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    /** Taps the "more" entry (the last) and waits for the server's plugin of that name. */
    private static PluginInfo listMore(ActivityPlugin_SF store, ListAdapter adapter, String name) throws Exception {
        // The "more" cell is the adapter's last position; for example, with three cells it is
        // position 2. Waiting for a position above 0 excludes both -1 (name not found) and
        // position 0, which the tests use as the default entry.
        int more = adapter.getCount() - 1;
        gridOf(store.viewPager, adapter).performItemClick(null, more, more);
        waitFor(() -> positionOf(adapter, name) > 0);
        return (PluginInfo) adapter.getItem(positionOf(adapter, name));
    }

    /**
     * Searches only the pager's direct children and matches on the adapter instance rather than on
     * equality. When no child page holds a GridView with that adapter, it throws an
     * AssertionError, so the test fails there and not on a null.
     */
    private static GridView gridOf(ViewGroup pager, ListAdapter adapter) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof GridView && ((GridView) child).getAdapter() == adapter) {
                return (GridView) child;
            }
        }
        throw new AssertionError("grid not in the pager");
    }

    /**
     * Returns the first position whose PluginInfo name equals the given one, or -1 when there is
     * none. Every item is cast to PluginInfo, so an adapter that holds any other type throws
     * ClassCastException.
     */
    private static int positionOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((PluginInfo) adapter.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aListedFontIsDownloadedInstalledAndApplied() throws Exception {
        ActivityPlugin_SF store = openStore();
        PluginInfo font = listMore(store, store.fontAdapter, "DejaVu Sans");
        GridView fonts = gridOf(store.viewPager, store.fontAdapter);
        // The first tap on a font that is listed but not yet installed starts its download. The
        // wait ends when info.status reaches 4, after which the assertions check that the file was
        // moved to the font folder and that its family was registered.
        fonts.performItemClick(null, positionOf(store.fontAdapter, "DejaVu Sans"), 0);
        waitFor(() -> font.info.status == 4);

        assertTrue(new File(font.getFilePath()).isFile());
        assertFalse("the download is moved to the font folder", new File(font.getPath()).exists());
        assertTrue(FontRegistry.getInstance().getFontList().contains("DejaVu Sans"));

        int position = positionOf(store.fontAdapter, "DejaVu Sans");
        // A second tap on the same, now installed entry applies it, which writes its name into the
        // day font family setting.
        fonts.performItemClick(null, position, position);
        assertEquals("DejaVu Sans", SettingsHub.getInstance().getStore().dayFontFamily);

        // the default entry goes back to the system font
        fonts.performItemClick(null, 0, 0);
        assertEquals("", SettingsHub.getInstance().getStore().dayFontFamily);
    }

    @Test
    public void aListedSkinIsDownloadedInstalledAndApplied() throws Exception {
        // The skin colour is read before the store opens, so the final restore can be compared
        // with the colour the app had on its own.
        int ownTitle = APP.themeManager.getColor(R.color.public_title);
        ActivityPlugin_SF store = openStore();
        PluginInfo skin = listMore(store, store.skinAdapter, "ocean");
        gridOf(store.viewPager, store.skinAdapter).performItemClick(null, positionOf(store.skinAdapter, "ocean"), 0);
        // The skin counts as installed only once the archive has also been unpacked, into a folder
        // under the skin directory that bears the archive's top-level folder name.
        waitFor(() -> skin.info.status == 4 && new File(PATH.getSkinDir() + "ocean").isDirectory());

        int position = positionOf(store.skinAdapter, "ocean");
        gridOf(store.viewPager, store.skinAdapter).performItemClick(null, position, position);
        assertEquals("ocean", SettingsHub.getInstance().getGeneral().readerTheme);
        assertEquals(0xFF123456, APP.themeManager.getColor(R.color.public_title));

        // the default entry restores the app's own skin
        gridOf(store.viewPager, store.skinAdapter).performItemClick(null, 0, 0);
        assertEquals(ownTitle, APP.themeManager.getColor(R.color.public_title));
    }
}
