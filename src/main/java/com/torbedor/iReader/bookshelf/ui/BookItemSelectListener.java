/*
 * Callback that receives the CoverHolder of a shelf item when it is selected.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.model.CoverHolder;

public interface BookItemSelectListener {
    void onItemSelect(CoverHolder data);
}
