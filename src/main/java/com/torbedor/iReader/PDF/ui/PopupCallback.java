package com.torbedor.iReader.PDF.ui;

/**
 * Hears AnnotationListDialog: a page picked in its grid or list, a bookmark long-pressed.
 */
interface PopupCallback {
    void onPageSelected(PageInfo page);

    void onPageLongPressed(PageInfo page);
}
