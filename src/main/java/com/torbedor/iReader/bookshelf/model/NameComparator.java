/*
 * Orders BookshelfFile entries with folders first, then by pinyin key in String order, so two
 * folders also compare by pinyin.
 */
package com.torbedor.iReader.bookshelf.model;

import java.util.Comparator;

public final class NameComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		BookshelfFile fileA = (BookshelfFile) a;
		BookshelfFile fileB = (BookshelfFile) b;

		if (fileA.isFolder() && !fileB.isFolder()) {
			return -1;
		}
		if (fileB.isFolder() && !fileA.isFolder()) {
			return 1;
		}

		return fileA.pinyin.compareTo(fileB.pinyin);
	}
}
