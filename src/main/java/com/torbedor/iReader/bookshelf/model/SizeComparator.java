/*
 * Orders BookshelfFile entries with folders first, then by file length, smallest first.
 */
package com.torbedor.iReader.bookshelf.model;

import java.util.Comparator;

public final class SizeComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		int r = -1;
		BookshelfFile fileA = (BookshelfFile) a;
		BookshelfFile fileB = (BookshelfFile) b;
		long sizeA = fileA.file.length();
		long sizeB = fileB.file.length();

		if (fileA.isFolder() && !fileB.isFolder()) {
			r = -1;
		} else if (fileB.isFolder() && !fileA.isFolder()) {
			r = 1;
		} else {
			// Lengths 10 against 20 give -1, so the smaller entry sorts ahead; equal lengths give
			// 0.
			if (sizeA > sizeB) {
				r = 1;
			} else if (sizeA < sizeB) {
				r = -1;
			} else {
				r = 0;
			}
		}

		return r;
	}
}
