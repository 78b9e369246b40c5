/*
 * Receives a thumbnail result for one view and page, decodes the file on the calling thread and
 * posts a BitmapSetTask to the current activity's UI thread to show it. Results are ignored when
 * unsuccessful or when the view's tag has moved to another page.
 */
package com.torbedor.iReader.PDF.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.PDF.cache.MemoryGuard;
import com.torbedor.iReader.PDF.cache.PdfPageListener;
import com.torbedor.iReader.app.APP;

final class ThumbLoadListener implements PdfPageListener {
    private final PdfThumbView view;
    private final int page;
    final PdfThumbAdapter adapter;
    
    ThumbLoadListener(PdfThumbAdapter pdfthumbadapter, PdfThumbView pdfthumbview, int i) {
        adapter = pdfthumbadapter;
        view = pdfthumbview;
        page = i;
    }

    public void onResult(Object obj, Object obj1) {
        Boolean boolean1 = (Boolean) obj;
        String path = (String) obj1;
        try {
            // The tag check drops results for a view that getView has since rebound to a different
            // page.
            if (boolean1 && view.getTag().equals(page)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                int tagPage = ((Integer) view.getTag()).intValue();
                if (tagPage == adapter.currentPage) {
                    view.setFocused(true);
                }
                Activity activity = APP.getCurrentActivity();
                // When there is no current activity, the decoded bitmap is not shown.
                if (activity != null) {
                    activity.runOnUiThread(new BitmapSetTask(this.adapter, view, bitmap));
                }
                String message = (new StringBuilder("thumb bitmap item setted...")).append(path)
                        .toString();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (OutOfMemoryError outofmemoryerror) {
            outofmemoryerror.printStackTrace();
            MemoryGuard.INSTANCE.onLowMemory();
        }
    }
}
