/*
 * Callback that SearchDialog.setItemListener stores to receive a selected CoverHolder.
 */
package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.bookshelf.model.CoverHolder;

/**
 * Item 点击
 */
public interface ItemListener {

	public void onItemSelected(CoverHolder book);

}
