// Stand-in for the downloadable native PDF engine plugin (JNI.Pdf): installed only with its library file, opens no document.
package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;

import com.torbedor.iReader.PDF.cache.PdfMeta;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native PDF engine plugin (JNI.Pdf), a downloadable library that is not rebuilt
 * here. It holds only the members the app calls. The plugin counts as available only while its
 * library file is installed at PATH.getInsidePdfLibPath(); with no engine behind it, a document
 * opens with no pages, which callers treat as a failed open, and asking for a page fails.
 */
public final class Pdf {
    /** Set when the plugin library failed to load; the stand-in loads none. */
    public static boolean isPlugLibError;
    private static boolean initialized;

    private final File file;
    private final int mode;
    private boolean disposed;
    private PdfMeta pdfMeta;

    public static final class Size {
        public int width;
        public int height;

        public Size() {
        }
    }

    public Pdf(File file, int mode) {
        this.file = file;
        this.mode = mode;
    }

    /** True only while the plugin library file is installed where PdfLibUtil puts it. */
    public static boolean isPluginAvaliable() {
        return new File(PATH.getInsidePdfLibPath()).isFile();
    }

    public static synchronized void initializeOnce() {
        initialized = true;
    }

    /** A file is valid when it starts with the "%PDF" header. */
    public static boolean isPdfFileValid(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) {
                    return false;
                }
                n += r;
            }
            return head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** No engine opens the document, so it has no pages. */
    public int getLastPageCount() {
        return 0;
    }

    public void getPageSize(int page, Size size) {
        checkPage(page);
    }

    public void renderPdfPage(Bitmap bitmap, int page, int scaleMilli, int x, int y, int rotation,
                              boolean annotations, Size size) {
        checkPage(page);
    }

    private void checkPage(int page) {
        if (disposed || page < 0 || page >= getLastPageCount()) {
            throw new IndexOutOfBoundsException("no page " + page + " in " + file);
        }
    }

    public void dispose() {
        disposed = true;
    }

    public void disposeAsync() {
        dispose();
    }

    public void setPdfMeta(PdfMeta meta) {
        pdfMeta = meta;
    }

    public PdfMeta getPdfMeta() {
        return pdfMeta;
    }
}
