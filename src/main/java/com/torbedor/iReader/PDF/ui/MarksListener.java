package com.torbedor.iReader.PDF.ui;

/**
 * Told when the bookmarks of the open book changed.
 */
interface MarksListener {
    void onMarksChanged();
}
