/*
 * Callback that SearchDialog.show calls on every show, before the pinyin check.
 */
package com.torbedor.iReader.bookshelf.search;

/**
 * 准备搜索
 */
public interface PrepareListener {

	public void onPrepare();

}
