/*
 * Attached to PdfThumbnailMenu's gallery for selection events; neither callback changes anything,
 * so within this panel only a tap or the recover button reports a page.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.AdapterView;

final class PdfThumbSelectedListener implements AdapterView.OnItemSelectedListener {

    final PdfThumbnailMenu menu;

    PdfThumbSelectedListener(PdfThumbnailMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
                                     int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
