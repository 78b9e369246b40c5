package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;

/**
 * Writes a book's cover: the first page rendered to a JPEG as wide as a shelf cover (87 dp).
 */
public final class PdfCoverWriter {

    /**
     * Writes nothing when the document has no page 0. disposeAfter closes the document afterwards,
     * for a document opened only for its cover.
     */
    public static void writeCover(Pdf pdf, String coverPath, boolean disposeAfter) {
        try {
            if (pdf.getLastPageCount() <= 0) {
                return;
            }
            Pdf.Size size = new Pdf.Size();
            pdf.getPageSize(0, size);
            if (size.width <= 0 || size.height <= 0) {
                return;
            }
            float scale = CommonUtil.densityToPx(APP.getAppContext(), 87) * 1.0f / size.width;
            size.width = Math.max(1, (int) (size.width * scale));
            size.height = Math.max(1, (int) (size.height * scale));
            Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.RGB_565);
            pdf.renderPdfPage(bitmap, 0, (int) (scale * 1000), 0, 0, 0, false, size);
            CommonUtil.saveBitmapAsJpeg(bitmap, coverPath);
            bitmap.recycle();
        } catch (Exception e) {
            e.toString();
        } finally {
            if (disposeAfter) {
                pdf.dispose();
            }
        }
    }
}
