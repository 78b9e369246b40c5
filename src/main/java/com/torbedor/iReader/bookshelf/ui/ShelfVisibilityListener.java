/*
 * Callback for a view being shown or hidden.
 */
package com.torbedor.iReader.bookshelf.ui;

public interface ShelfVisibilityListener {
    void onShow();

    void onHide();
}
