package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.bookshelf.ui.ShelfMessages;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PdfPluginGateTest {
    private Activity shelf;
    private String pdfPath;

    @Before
    public void startApp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        shelf = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrentActivity(shelf);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "manual.pdf");
        FileOutputStream out = new FileOutputStream(pdf);
        out.write("%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes("US-ASCII"));
        out.close();
        pdfPath = pdf.getPath();
        // No plugin is installed at the start of a test.
        new File(PATH.getInsidePdfLibPath()).delete();
        new File(PATH.getPdfLibOutsidePath()).delete();
    }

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

    private void openFromShelf() {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = new BookshelfFile(new File(pdfPath));
        ShelfMessages.dispatchMessage(msg);
        ShadowLooper.idleMainLooper();
    }

    /** The plugin package as the download delivers it: the engine library and its config. */
    private static String pluginPackage() throws IOException {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf_plugin.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("libpdf.so"));
        out.write(new byte[] {0x7f, 'E', 'L', 'F', 2, 1, 1, 0});
        out.closeEntry();
        out.putNextEntry(new ZipEntry("config.json"));
        out.write("{\"version\":\"1.0\"}".getBytes("US-ASCII"));
        out.closeEntry();
        out.close();
        return zip.getPath();
    }

    /** Without the plugin a PDF does not open; the user is offered the plugin download. */
    @Test
    public void pdfWithoutPluginOffersTheDownload() {
        assertFalse(Pdf.isPluginAvaliable());
        openFromShelf();

        assertNull(shadowOf(shelf).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(),
                APP.getString(R.string.tanks_tip_confirm_download_pdf)));
    }

    /**
     * Once PdfLibUtil has installed the plugin the PDF goes to the PDF reader. The engine
     * stand-in opens no document, so the reader reports the failed open and closes.
     */
    @Test
    public void installedPluginOpensThePdfReader() throws IOException {
        assertTrue(PdfLibUtil.installPdfLib(pluginPackage()));
        assertTrue(Pdf.isPluginAvaliable());
        openFromShelf();

        Intent started = shadowOf(shelf).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActivityPDF.class.getName(), started.getComponent().getClassName());
        assertEquals(pdfPath, started.getStringExtra("FilePath"));

        ActivityPDF reader = Robolectric.buildActivity(ActivityPDF.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(APP.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        assertEquals(4, shadowOf(reader).getResultCode());
    }
}
