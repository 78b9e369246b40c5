/*
 * Shelf view modes: in Edit, taps toggle a book's selection type; Pub is the normal mode.
 */
package com.torbedor.iReader.bookshelf.ui;

public enum BookShelfMode {
    Edit,
    Pub
}
