package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ReadingLookTest.openBook;
import static com.torbedor.iReader.bookshelf.ui.ReadingLookTest.openShelf;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.findTagged;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItemData;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** C4: time read in the TXT reader reaches the experience screen of the shelf's slide menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class ReadingExperienceTest {

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
    }

    @Test
    public void txtReadingTimeIsShownOnTheExperienceScreen() throws Exception {
        ActivityBookShelf shelf = openShelf();
        ActivityController<Activity_BookBrowser_TXT> reader = openBook(shelf, "Moon River");
        // A real sleep, so the session has some length in wall time before the reader is left.
        Thread.sleep(1500);
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After back, the controller drives the rest of the lifecycle, so the reader's closing
        // callbacks run before the shelf resumes.
        reader.pause().stop().destroy();
        shelf.onPause();
        shelf.onResume();

        shelf.findViewById(R.id.bookShelf_head_left_ID).performClick();
        // Frames are drawn so the slide menu finishes opening and its items are laid out before
        // findTagged searches them.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idle();
            layout(shelf);
            shelf.getWindow().getDecorView().draw(new Canvas(frame));
        }
        findTagged(shelf.findViewById(R.id.slide_left_Id), SlideItemData.class, "local://experience").performClick();
        idle();
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(AccountExperienceActivity.class.getName(), intent.getComponent().getClassName());
        AccountExperienceActivity screen = Robolectric.buildActivity(AccountExperienceActivity.class, intent).setup().get();
        TextView beat = (TextView) screen.findViewById(R.id.tv_beat);
        // Up to 300 passes of 20 ms (about 6 seconds) until the text is filled in.
        for (int i = 0; i < 300 && beat.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }

        // A text starting with exp_you_beat, with the no-data block gone, means the session was
        // counted.
        assertTrue("the session is counted: " + beat.getText(), beat.getText().toString().startsWith(screen.getString(R.string.exp_you_beat)));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_nodata_type).getVisibility());
    }
}
