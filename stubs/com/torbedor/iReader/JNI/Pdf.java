// Stand-in for the downloadable native PDF engine plugin (JNI.Pdf): installed only with its library file; hands the work on to Apache PDFBox.
package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;

import com.torbedor.iReader.PDF.cache.PdfMeta;
import com.torbedor.iReader.app.PATH;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native PDF engine plugin (JNI.Pdf), a downloadable library that is not rebuilt
 * here. It holds only the members the app calls and hands the work on to Apache PDFBox: the
 * document is loaded and drawn through an AWT image whose pixels are copied into the caller's
 * Bitmap. The plugin counts as available only while its library file is installed at
 * PATH.getInsidePdfLibPath(). A file PDFBox cannot load opens with no pages, which callers treat
 * as a failed open.
 */
public final class Pdf {
    /** Set when the plugin library failed to load; the stand-in loads none. */
    public static boolean isPlugLibError;
    private static boolean initialized;

    private final File file;
    private final int mode;
    private PDDocument document;
    private PDFRenderer renderer;
    private int pageCount;
    private PdfMeta pdfMeta;

    public static final class Size {
        public int width;
        public int height;

        public Size() {
        }
    }

    /** Loads the document; on failure it has no pages. */
    public Pdf(File file, int mode) {
        this.file = file;
        this.mode = mode;
        try {
            document = Loader.loadPDF(file);
            pageCount = document.getNumberOfPages();
            renderer = new PDFRenderer(document);
        } catch (IOException | RuntimeException e) {
            dispose();
        }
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

    public synchronized int getLastPageCount() {
        return document == null ? 0 : pageCount;
    }

    /** The page's crop box in points; width and height swap for a page turned by 90 or 270. */
    public synchronized void getPageSize(int page, Size size) {
        PDPage p = page(page);
        PDRectangle box = p.getCropBox();
        boolean turned = p.getRotation() % 180 != 0;
        size.width = Math.round(turned ? box.getHeight() : box.getWidth());
        size.height = Math.round(turned ? box.getWidth() : box.getHeight());
    }

    /**
     * Draws the page at scaleMilli/1000, shifted by (-x, -y), into the bitmap (a whole page, a
     * thumbnail, a zoom tile or a cover); the rest of the bitmap is white.
     */
    public synchronized void renderPdfPage(Bitmap bitmap, int page, int scaleMilli, int x, int y, int rotation,
                                           boolean annotations, Size size) {
        page(page);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(Color.WHITE);
            g.clearRect(0, 0, w, h);
            g.translate(-x, -y);
            float scale = scaleMilli / 1000f;
            renderer.renderPageToGraphics(page, g, scale);
        } catch (IOException e) {
            throw new IllegalStateException("page " + page + " of " + file + " not drawn", e);
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private PDPage page(int page) {
        if (document == null || page < 0 || page >= pageCount) {
            throw new IndexOutOfBoundsException("no page " + page + " in " + file);
        }
        return document.getPage(page);
    }

    public synchronized void dispose() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
            }
            document = null;
        }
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
