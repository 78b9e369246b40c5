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
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.torbedor.iReader.JNI.graphics.TypefaceManager;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin2.ui.ActivityPlugin_SF;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.view.GroupGallery;
import com.torbedor.iReader.util.FileUtil;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** R9 from the reader's font panel: a downloaded font after a restart, more fonts, a font that can't be converted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch; the page is drawn with the font's glyphs
public class ReadingFontTest {

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    /** The font gallery of the reader menu's font panel. */
    private static Gallery fontGallery(Activity_BookBrowser_TXT reader) {
        menuAction(reader, 3);
        return ((GroupGallery) reader.menuManager.getCurrent().findViewById(R.id.font_local_down_Id)).getGallery();
    }

    private static int positionOf(SpinnerAdapter fonts, String name) {
        for (int i = 0; i < fonts.getCount(); i++) {
            if (name.equals(fonts.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the font list");
    }

    @Test
    public void aFontDownloadedBeforeARestartIsListedAndDrawn() throws Exception {
        ActivityBookShelf shelf = openShelf();
        // A font downloaded in an earlier run lies in the font folder; the app starts again.
        FileUtil.copyFile("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf", PATH.getFontDir() + "mono.ttf");
        ReflectionHelpers.setStaticField(FontRegistry.class, "instance", null);
        ReflectionHelpers.setStaticField(TypefaceManager.class, "instance", null);

        Activity_BookBrowser_TXT reader = openBook(shelf, "Moon River").get();
        Bitmap plain = engine(reader).getFontBitmap();
        Gallery fonts = fontGallery(reader);
        int mono = positionOf(fonts.getAdapter(), "DejaVu Sans Mono");
        fonts.performItemClick(null, mono, mono);

        assertFalse("the page is drawn in the chosen face", plain.sameAs(engine(reader).getFontBitmap()));
    }

    @Test
    public void moreFontsOpensTheFontPageOfTheStore() throws Exception {
        Activity_BookBrowser_TXT reader = openBook(openShelf(), "Moon River").get();
        Gallery fonts = fontGallery(reader);
        int more = fonts.getAdapter().getCount() - 1;
        fonts.performItemClick(null, more, more);

        Intent store = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityPlugin_SF.class.getName(), store.getComponent().getClassName());
        assertEquals(1, store.getIntExtra("currentIndex", 0));
    }
}
