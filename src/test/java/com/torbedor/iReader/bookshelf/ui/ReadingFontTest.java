/*
 * Tests the reader's font panel in three cases. The first is a font file dropped in the font
 * folder before a restart. The second is the gallery's last "more" entry. The third is an ftf font
 * from the store whose conversion fails. fontGallery opens menu action 3 and returns the panel's
 * gallery, and positionOf finds an entry by its name or by its PluginInfo file name. gridOf finds
 * the store grid bound to a given adapter so its items can be clicked. Store fonts come from the
 * ServerRule under plugins/.
 */
package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ReadingLookTest.engine;
import static com.torbedor.iReader.bookshelf.ui.ReadingLookTest.menuAction;
import static com.torbedor.iReader.bookshelf.ui.ReadingLookTest.openBook;
import static com.torbedor.iReader.bookshelf.ui.ReadingLookTest.openShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;

import com.torbedor.iReader.ServerRule;

import com.torbedor.iReader.JNI.graphics.TypefaceManager;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.plugin2.ui.ActivityPlugin_SF;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.view.GroupGallery;
import com.torbedor.iReader.util.FileUtil;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** R9 from the reader's font panel: a downloaded font after a restart, more fonts, a font that can't be converted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch; the page is drawn with the font's glyphs
public class ReadingFontTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    /** The font gallery of the reader menu's font panel. */
    private static Gallery fontGallery(Activity_BookBrowser_TXT reader) {
        // Action 3 opens the font panel; its GroupGallery wraps the Gallery returned here.
        menuAction(reader, 3);
        return ((GroupGallery) reader.menuManager.getCurrent().findViewById(R.id.font_local_down_Id)).getGallery();
    }

    /** The position of the font name (the reader's list) or of the plugin file (the store's grid); -1 when absent. */
    private static int positionOf(Adapter fonts, String name) {
        for (int i = 0; i < fonts.getCount(); i++) {
            Object item = fonts.getItem(i);
            // Store entries are PluginInfo and match on fileName; other entries are compared as
            // they are, by equals against the name.
            if (name.equals(item instanceof PluginInfo ? ((PluginInfo) item).fileName : item)) {
                return i;
            }
        }
        return -1;
    }

    private static GridView gridOf(View root, Adapter adapter) {
        // Depth-first search that matches the grid by adapter identity, not by id, so the first
        // grid bound to this exact adapter wins.
        if (root instanceof GridView && ((GridView) root).getAdapter() == adapter) {
            return (GridView) root;
        }
        // The loop checks for ViewGroup before each cast, so a leaf view that is not the grid
        // yields null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GridView found = gridOf(((ViewGroup) root).getChildAt(i), adapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFontDownloadedBeforeARestartIsListedAndDrawn() throws Exception {
        ActivityBookShelf shelf = openShelf();
        // A font downloaded in an earlier run lies in the font folder; the app starts again.
        FileUtil.copyFile("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf", PATH.getFontDir() + "mono.ttf");
        // Clearing both singletons makes the next use build them again, as after a restart, so the
        // copied font must be found anew in the folder.
        ReflectionHelpers.setStaticField(FontRegistry.class, "instance", null);
        ReflectionHelpers.setStaticField(TypefaceManager.class, "instance", null);

        Activity_BookBrowser_TXT reader = openBook(shelf, "Moon River").get();
        Bitmap plain = engine(reader).getFontBitmap();
        Gallery fonts = fontGallery(reader);
        // The gallery lists the font by its face name, not by the file name "mono.ttf".
        int mono = positionOf(fonts.getAdapter(), "DejaVu Sans Mono");
        fonts.performItemClick(null, mono, mono);

        // The bitmap taken before the choice must differ from the one after it; that difference is
        // the sign the new face was used.
        assertFalse("the page is drawn in the chosen face", plain.sameAs(engine(reader).getFontBitmap()));
    }

    @Test
    public void moreFontsOpensTheFontPageOfTheStore() throws Exception {
        Activity_BookBrowser_TXT reader = openBook(openShelf(), "Moon River").get();
        Gallery fonts = fontGallery(reader);
        // The last gallery entry is taken as "more".
        int more = fonts.getAdapter().getCount() - 1;
        fonts.performItemClick(null, more, more);

        Intent store = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityPlugin_SF.class.getName(), store.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing extra fails rather than passes as index 1.
        assertEquals(1, store.getIntExtra("currentIndex", 0));
    }

    @Test
    public void anFtfFontWhoseConverterCannotLoadGivesTheExtractFailure() throws Exception {
        // The served bytes are not a real ftf, so the conversion after download cannot load them.
        server.put("plugins/1/kai.ftf", "FTF packed glyphs");
        Activity_BookBrowser_TXT reader = openBook(openShelf(), "Moon River").get();
        Gallery fonts = fontGallery(reader);
        int more = fonts.getAdapter().getCount() - 1;
        fonts.performItemClick(null, more, more);
        ActivityPlugin_SF store = Robolectric.buildActivity(ActivityPlugin_SF.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        // fontAdapter is a private field of the store, read by reflection; the grid is then found
        // by that adapter.
        Adapter storeFonts = ReflectionHelpers.getField(store, "fontAdapter");
        GridView grid = gridOf(store.getWindow().getDecorView(), storeFonts);

        // The store's own "more" entry fetches the server's font list; a tap on the font downloads it.
        int fetch = positionOf(storeFonts, "ireader_more_path");
        grid.performItemClick(null, fetch, fetch);
        // Polls up to 500 times at 20 ms for kai.ftf to be listed, then again below for the
        // failure toast.
        for (int i = 0; i < 500 && positionOf(storeFonts, "kai.ftf") < 0; i++) {
            Thread.sleep(20);
            ShelfLaunchTest.idle();
        }
        int kai = positionOf(storeFonts, "kai.ftf");
        grid.performItemClick(null, kai, kai);
        String failure = store.getString(R.string.plugin_extract_fail);
        for (int i = 0; i < 500 && !failure.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShelfLaunchTest.idle();
        }

        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // A status of 0 after the failure is what the assertion takes as the font being offered
        // for download again.
        assertEquals("offered for download again", 0, ((PluginInfo) storeFonts.getItem(kai)).info.status);
    }
}
