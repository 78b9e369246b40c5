/*
 * Single-method callback receiving a clicked item's data and its view.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.CoverHolder;

public interface BookItemClickListener {
    void onItemClick(CoverHolder data, View view);
}
