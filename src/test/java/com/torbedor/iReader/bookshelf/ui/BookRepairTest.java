/*
 * Checks the repair path for a store book that will not open. The first test writes a broken file
 * and registers it in BookDatabase with bookId 42. It then taps the cover and builds the reader
 * from the intent the shelf started. The reader fails to open the book and leaves a marker file at
 * PATH.getBookNameCheckOpenFail. The next tap shows a prompt whose "Repair" button downloads
 * "books/42/book.ebk3" from the ServerRule over the file. The second test shows that a record with
 * no bookId gets the cannot-fix toast and keeps its file.
 */
package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** S13: a store book that fails to open is marked; the shelf's next tap offers the repair, which downloads it again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the shelf rows draw a nine-patch, which needs real bitmaps
public class BookRepairTest {
    /**
     * The rule serves the files put into it, and both repairs download from it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void prepareDevice() throws Exception {
        ShelfLaunchTest.prepareDevice();
        // Both files sit under books/42, the bookId the first test sets; the ebk3 text is what the
        // repaired file must equal byte for byte.
        server.put("books/42/1.txt", "Chapter one\nThe first words.");
        server.put("books/42/book.ebk3", "EBK3 the whole book");
    }

    /** Draws the shelf until its open or close animation is over. */
    private static void frames(ActivityBookShelf shelf) {
        // One 720x1280 bitmap is reused as the target of every frame; drawing the decor view is
        // what lets the shelf's animation step on.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Twenty passes, each running pending work and then drawing one frame.
        for (int i = 0; i < 20; i++) {
            idle();
            shelf.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    @Test
    public void aFailedOpenIsMarkedAndTheRepairDownloadsTheBookAgain() throws Exception {
        ActivityBookShelf shelf = ReadingLookTest.openShelf();
        // A store book (type 9, id 42) whose file is broken; no cloud list has been opened.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Lost Book.ebk3");
        FileOutputStream out = new FileOutputStream(file);
        out.write("broken".getBytes("UTF-8"));
        out.close();
        BookRecord rec = new BookRecord(file.getPath());
        rec.name = "Lost Book";
        rec.type = 9;
        rec.bookId = 42;
        BookDatabase.getInstance().insertBook(rec);
        // The pause and resume come before the cover lookup below, which must find the record just
        // inserted.
        shelf.onPause();
        shelf.onResume();

        // The first tap opens the reader, which cannot open the book and marks it.
        ShelfMenuJobsTest.cover(shelf, "Lost Book").performClick();
        frames(shelf);
        // The shelf starts the reader for a result; Robolectric only records that intent, so the
        // test builds the reader from it.
        Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        // Polls up to 500 times at 20 ms (about 10 seconds) until the reader finishes itself after
        // failing on the broken bytes.
        for (int i = 0; i < 500 && !reader.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The marker file beside the book is what this test takes as the sign of the failed open.
        assertTrue(new File(PATH.getBookNameCheckOpenFail(file.getPath())).isFile());
        // Hands the reader's result (code 4, no data) back to the shelf as if the reader had
        // returned, then resumes and draws so the shelf settles before the second tap.
        shadowOf(shelf).receiveResult(intent, 4, null);
        shelf.onPause();
        shelf.onResume();
        frames(shelf);

        // The next tap asks whether to repair it.
        ShadowDialog.reset();
        ShadowToast.reset();
        ShelfMenuJobsTest.cover(shelf, "Lost Book").performClick();
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("the repair prompt is shown", prompt);
        ShelfLaunchTest.withText(prompt.getWindow().getDecorView(), "Repair").performClick();
        String done = shelf.getString(R.string.tips_fix_success);
        // The download runs in the background, so the loop sleeps and idles up to about 10 seconds
        // until the success toast appears.
        for (int i = 0; i < 500 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertFalse("no failure is told at the start", ShadowToast.showedToast(shelf.getString(R.string.tips_fix_fail)));
        // The latest dialog after the prompt is expected to be the LoadingDialog shown during the
        // download, dismissed by the end.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the progress is shown while it downloads", progress instanceof LoadingDialog);
        assertFalse("and closed at the end", progress.isShowing());
        // A successful repair both deletes the marker and replaces "broken" with the server's
        // bytes.
        assertFalse(new File(PATH.getBookNameCheckOpenFail(file.getPath())).exists());
        assertArrayEquals("EBK3 the whole book".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aBookWithNoStoreIdIsNotRepairedAndKeepsItsFile() throws Exception {
        ActivityBookShelf shelf = ReadingLookTest.openShelf();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Odd Book.ebk3");
        Files.write(file.toPath(), "broken".getBytes("UTF-8"));
        // The marker is made by hand, so the first tap already offers the repair without a reader
        // run.
        new File(PATH.getBookNameCheckOpenFail(file.getPath())).createNewFile();
        BookRecord rec = new BookRecord(file.getPath());
        rec.name = "Odd Book";
        // No bookId is set, so there is no store id to download by; the toast must say it cannot
        // be fixed and the file must stay.
        rec.type = 9;
        BookDatabase.getInstance().insertBook(rec);
        shelf.onPause();
        shelf.onResume();
        frames(shelf);

        ShadowDialog.reset();
        ShelfMenuJobsTest.cover(shelf, "Odd Book").performClick();
        idle();
        ShelfLaunchTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Repair").performClick();
        idle();

        assertEquals(shelf.getString(R.string.tips_cannot_fix), ShadowToast.getTextOfLatestToast());
        assertTrue("the book's file is kept", file.isFile());
    }
}
