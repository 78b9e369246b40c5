package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfAnnotationTest {
    private Activity activity;
    private String notePath;

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        PdfScreenMetrics.setWidth(480);
        PdfScreenMetrics.setHeight(800);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookRecord2 book = BookRecord2.of(new BookRecord("/sdcard/books/manual.pdf"));
        // The reader's own path for the drawing of page 2 of a 10-page book.
        notePath = PATH.getAnnotationDrawingDataPath(book, 2, 10);
        // The plugin folder is kept between tests of one run.
        new File(notePath).delete();
    }

    private static void stroke(PdfRenderConfig view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private AnnotationPanel openPanel(Point size) {
        AnnotationPanel panel = new AnnotationPanel(activity, size);
        panel.addText(notePath, new Matrix(), size);
        return panel;
    }

    /** A drawing note is saved with the panel's Save button and shown again over the page. */
    @Test
    public void drawingIsSavedAndShownAgain() {
        Point size = new Point(480, 640);
        AnnotationPanel panel = openPanel(size);
        assertFalse("nothing drawn yet, nothing to save", panel.isNothingDrawn());

        stroke(panel.getDrawView(), 40, 50, 200, 260);
        assertTrue("the stroke waits to be saved", panel.isNothingDrawn());
        panel.findViewById(R.id.panel_quit).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(new File(notePath).isFile());
        assertEquals(APP.getString(R.string.save_anno_success), ShadowToast.getTextOfLatestToast());

        // The page shows the saved drawing as its overlay.
        PdfPageView page = new PdfPageView(activity, 2, null);
        page.setPageBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.RGB_565));
        page.setFilePath(notePath);
        assertNotNull(page.getOverlayBitmap());

        // Annotating the page again starts from the saved drawing.
        AnnotationPanel again = openPanel(size);
        assertFalse(again.getDrawView().hasChanges());
        assertFalse(again.isNothingDrawn());
    }

    /** Deleting the drawing removes the saved note, so the page shows no overlay any more. */
    @Test
    public void deletedDrawingIsNotShown() {
        Point size = new Point(480, 640);
        AnnotationPanel panel = openPanel(size);
        stroke(panel.getDrawView(), 10, 10, 100, 100);
        panel.save();
        PdfPageView page = new PdfPageView(activity, 2, null);
        page.setPageBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.RGB_565));
        page.setFilePath(notePath);
        assertNotNull(page.getOverlayBitmap());

        AnnotationPanel again = openPanel(size);
        again.getDrawView().dispatchEvent(new AnnotationEvent(EditAction.Delete));
        again.saveAnnotations(false);

        assertFalse(new File(notePath).exists());
        assertTrue("nothing left to delete", again.getDrawView().hasChanges());
        page.loadFileBitmap();
        assertNull(page.getOverlayBitmap());
    }

    /** Leaving without saving drops the new strokes and keeps no file. */
    @Test
    public void discardedDrawingIsNotSaved() {
        AnnotationPanel panel = openPanel(new Point(480, 640));
        stroke(panel.getDrawView(), 10, 10, 100, 100);
        panel.saveAnnotations(false);
        assertFalse(new File(notePath).exists());
        assertFalse(panel.isNothingDrawn());
    }
}
