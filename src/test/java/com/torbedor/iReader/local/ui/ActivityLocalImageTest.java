/*
 * Drives ActivityLocalImage through Robolectric to check what a picked image changes. The activity
 * is opened on a folder holding one PNG, with or without a BookPath extra. open polls the main
 * looper until that image is listed, and choose works the row's click listener. With a book path,
 * the book's record in BookDatabase must then point its cover at the image. Without one, a scaled
 * copy is written to the skin directory, the user theme's preferences point their day background
 * at it, and the settings switch to that theme.
 */
package com.torbedor.iReader.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** L3: an image picked in the image browser becomes the book's cover, or, with no book, the reading background. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLocalImageTest {
    private File folder;
    private File image;

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "pictures");
        folder.mkdirs();
        // The skin directory is where the chosen background copy is saved, so it is created here.
        new File(PATH.getSkinDir()).mkdirs();
        image = new File(folder, "sea.png");
        // A real 60 by 80 PNG is written with ImageIO so that the activity has a decodable image
        // to list and scale.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", image);
    }

    private ActivityLocalImage open(String bookPath) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalImage.class);
        intent.putExtra("openPath", folder.getAbsolutePath());
        if (bookPath != null) {
            // Only with this extra does a pick go to a book's cover instead of the reading
            // background.
            intent.putExtra("BookPath", bookPath);
        }
        ActivityLocalImage activity = Robolectric.buildActivity(ActivityLocalImage.class, intent).setup().get();
        // Polls up to 250 times with 20 ms pauses while the listing runs, then asserts the image
        // was found.
        for (int i = 0; i < 250 && positionOf(activity) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the image is listed", positionOf(activity) >= 0);
        return activity;
    }

    private int positionOf(ActivityLocalImage activity) {
        ArrayList items = activity.adapter.getItems();
        // Tolerates null items, which occur before the first listing arrives.
        for (int i = 0; items != null && i < items.size(); i++) {
            BookshelfFile f = (BookshelfFile) items.get(i);
            if (!f.isInvalid() && f.file.getName().equals(image.getName())) {
                return i;
            }
        }
        return -1;
    }

    /** A tap on the image's row works its apply button. */
    private void choose(ActivityLocalImage activity) {
        int position = positionOf(activity);
        // A real row is built so that the click handler receives the view holding the apply
        // button.
        View row = activity.adapter.getView(position, null, activity.listView);
        activity.listView.getOnItemClickListener().onItemClick(activity.listView, row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenImageBecomesTheBooksCover() throws Exception {
        // Only the shelf record is needed, so no Moon.txt file is ever written to disk.
        String bookPath = new File(folder, "Moon.txt").getAbsolutePath();
        BookRecord book = new BookRecord();
        book.name = "Moon";
        book.path = bookPath;
        // The record starts with the default cover path for the book, which the pick must replace.
        book.coverPath = PATH.getCoverPathName(bookPath);
        BookDatabase.getInstance().insertBook(book);

        choose(open(bookPath));

        assertEquals(image.getAbsolutePath(), BookDatabase.getInstance().findBookByPath(bookPath).coverPath);
    }

    @Test
    public void chosenImageWithoutABookBecomesTheReadingBackground() throws Exception {
        choose(open(null));

        // The background copy is saved under this fixed name in the skin directory.
        String saved = PATH.getSkinDir() + "user_Reader_theme_bg";
        assertTrue("the scaled copy is written", new File(saved).length() > 0);
        assertEquals(saved, RuntimeEnvironment.getApplication()
                .getSharedPreferences("theme_user", APP.getPreferenceMode()).getString("DayBgImgPath", null));
        // The settings' theme file must now name the same theme_user preferences written above.
        assertEquals("theme_user", SettingsHub.getInstance().getStore().themeFile);
    }
}
