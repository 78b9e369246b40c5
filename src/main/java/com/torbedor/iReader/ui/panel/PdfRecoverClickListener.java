/*
 * Handles the recover button in PdfThumbnailMenu: it moves the gallery back to the saved
 * currentPage and reports that page to pageListener, which must already be set.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

final class PdfRecoverClickListener implements View.OnClickListener {

    final PdfThumbnailMenu menu;

    PdfRecoverClickListener(PdfThumbnailMenu menu) {
        this.menu = menu;

    }

    @Override
    public final void onClick(View v) {
        // 定位缩略图位置
        menu.gallery.setSelection(menu.currentPage);
        // 恢复阅读位置
        menu.pageListener.onComplete(menu.currentPage);
    }
}
