/*
 * Tells openBookChecked whether to open a book with a cover animation or with none.
 */
package com.torbedor.iReader.bookshelf.ui;

public enum BookShelfAnimationType {
    NONE,
    Animation
}
