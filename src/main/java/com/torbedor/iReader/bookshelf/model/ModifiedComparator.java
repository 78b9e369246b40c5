/*
 * Orders BookshelfFile entries with folders first, then by last-modified time, newest first.
 */
package com.torbedor.iReader.bookshelf.model;

import java.util.Comparator;

public final class ModifiedComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		int r = -1;
		BookshelfFile fileA = (BookshelfFile) a;
		BookshelfFile fileB = (BookshelfFile) b;
		long modifiedA = fileA.file.lastModified();
		long modifiedB = fileB.file.lastModified();

		// Folders sort ahead of files regardless of time; between two files or two folders, times
		// 200 against 100 return -1, so the newer one comes first.
		if (fileA.isFolder() && !fileB.isFolder()) {
			r = -1;
		} else if (fileB.isFolder() && !fileA.isFolder()) {
			r = 1;
		} else {
			if (modifiedA < modifiedB) {
				r = 1;
			} else if (modifiedA > modifiedB) {
				r = -1;
			} else {
				r = 0;
			}
		}

		return r;
	}
}
