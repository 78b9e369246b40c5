/*
 * Checks that opening a PDF while no PDF plugin library is present starts no reader activity and
 * shows a dialog offering the download instead. Setup launches the shelf activity, writes a small
 * PDF into the app's files folder and deletes both plugin library paths. openFromShelf hands a
 * view intent for that file to the running shelf and runs the main looper, so the handling has
 * finished before the assertions read the started-activity queue and the latest dialog.
 */
package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PdfPluginGateTest {
    /**
     * Controller of the shelf activity from AppStart.launch; openFromShelf delivers intents
     * through it to the activity already running.
     */
    private ActivityController<ActivityBookShelf> shelf;
    private String pdfPath;

    @Before
    public void startApp() throws Exception {
        shelf = AppStart.launch(null);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "manual.pdf");
        FileOutputStream out = new FileOutputStream(pdf);
        // A few lines of PDF syntax (header, one catalog object, trailer and end marker), so the
        // file on disk looks like a PDF.
        out.write("%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes("US-ASCII"));
        out.close();
        pdfPath = pdf.getPath();
        // No plugin is installed at the start of a test.
        new File(PATH.getInsidePdfLibPath()).delete();
        new File(PATH.getPdfLibOutsidePath()).delete();
    }

    /**
     * Depth-first search of the view tree: returns true at the first TextView whose whole text
     * equals the given string, and false when no descendant matches.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The file handed to the shelf in front: its onNewIntent sends message 3. */
    private void openFromShelf() {
        // Clearing queued activities and recorded dialogs first means the assertions see only what
        // this intent caused.
        shadowOf(shelf.get()).clearNextStartedActivities();
        ShadowDialog.reset();
        shelf.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pdfPath))));
        // Runs the messages posted on the main looper, so the shelf's reaction to the intent has
        // happened before returning.
        ShadowLooper.idleMainLooper();
    }

    /** Without the plugin a PDF does not open; the user is offered the plugin download. */
    @Test
    public void pdfWithoutPluginOffersTheDownload() {
        // Precondition from setup's deletes: the plugin must be absent, or the test would check
        // the wrong path.
        assertFalse(Pdf.isPluginAvaliable());
        openFromShelf();

        // Null here means the intent started no activity, so the PDF was not opened.
        assertNull(shadowOf(shelf.get()).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(),
                APP.getString(R.string.tanks_tip_confirm_download_pdf)));
    }
}
