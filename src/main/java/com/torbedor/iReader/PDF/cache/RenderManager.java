/*
 * Static registry that maps renderer type numbers to PageRenderer instances and dispatches page
 * renders by the type in a layout config. It also opens a PDF and records books seen for the first
 * time. The static initializer registers a NativePageRenderer and a BitmapRenderer, the latter
 * under type 2. releaseAll resets every registered renderer. openDocument reports through
 * callback.onComplete: the document on success, and null after any exception, including one thrown
 * by the first onComplete.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.database.BookManager;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RenderManager {
    public static PdfRenderer defaultRenderer;
    private static Map renderers = new HashMap();

    static {
        RenderManager.register(new NativePageRenderer());
        RenderManager.register(new BitmapRenderer());
    }

    public static Bitmap renderPage(Pdf doc, int pageIndex,
                                    PageLayoutConfig config) {
        // A type with no registered renderer gives null here, and the call below then throws
        // NullPointerException.
        PageRenderer pageRenderer = (PageRenderer) renderers.get(config.getRendererType());
        long start = System.currentTimeMillis();
        Bitmap bitmap = pageRenderer.renderPage(doc, pageIndex, config);
        String s = "render page " + pageIndex + " cost..." + (System.currentTimeMillis() - start) + "ms";
        return bitmap;
    }

    public static void releaseAll() {
        for (Object obj : renderers.values()) {
            PageRenderer renderer = (PageRenderer) obj;
            renderer.reset();
        }
    }

    private static void register(PageRenderer pageRenderer) {
        int id = pageRenderer.getType();
        // The type is boxed as the map key; registering the same type twice replaces the earlier
        // renderer.
        renderers.put(id, pageRenderer);
    }

    public static void openDocument(String pdfPath,
                                    DocumentLoadCallback callback) {
        try {
            Pdf doc = new Pdf(new File(pdfPath), 3);
            // A zero or negative page count counts as failure and reaches the catch, which reports
            // null.
            if (doc.getLastPageCount() <= 0) {
                throw new Exception("page count <=0");
            }
            BookRecord book = BookDatabase.getInstance().findBookByPath(pdfPath);
            // Only a path with no stored record is inserted, with type 12 and the general
            // settings' layout, and gets a cover, so reopening does neither again.
            if (book == null) {
                // first open: register the book
                book = new BookRecord(pdfPath);
                book.type = 12;
                book.layout = SettingsHub.getInstance().getGeneral().className;
                BookDatabase.getInstance().insertBook(book);
                BookManager.getInstance();
                BookManager.generateCover(pdfPath, doc);
            }

            callback.onComplete(doc);
        } catch (Exception exception) {
            exception.toString();
            try {
                callback.onComplete(null);
            } catch (Exception tx) {
                exception.toString();
            }
        }
    }
}
