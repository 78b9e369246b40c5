/*
 * Callback for a chapter update, given the book id and chapter index.
 */
package com.torbedor.iReader.download.cache;

public abstract interface ChapterListener {
	public abstract void onChapterUpdate(int bookId, int chapIdx);
}
