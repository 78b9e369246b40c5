/*
 * Tapping a thumbnail in PdfThumbnailMenu's gallery reports its position as the page index to
 * pageListener, which must be set before the first tap.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.AdapterView;

final class PdfThumbClickListener implements AdapterView.OnItemClickListener {

    final PdfThumbnailMenu menu;

    PdfThumbClickListener(PdfThumbnailMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
                                  long id) {
        menu.pageListener.onComplete(position);
    }
}
