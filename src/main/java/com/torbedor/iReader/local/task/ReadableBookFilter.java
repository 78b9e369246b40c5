/*
 * Non-recursive filter for FileScanTask.listDirectory. Each accepted, readable entry is wrapped,
 * added to results and reported to the listener; accepted but unreadable entries are rejected.
 * Unlike BookScanFilter, zip entries are added as well, and nothing is descended into.
 */
package com.torbedor.iReader.local.task;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;

import java.io.File;
import java.util.ArrayList;

final class ReadableBookFilter extends ExtensionFilter {
	final FileScanTask scanner;
	private final ArrayList results;

	ReadableBookFilter(FileScanTask scanner, String exts[], ArrayList results) {
		super(exts, true);
		this.scanner = scanner;
		this.results = results;
	}

	@Override
	public final boolean accept(File dir, String fileName) {
		if (this.scanner.cancelled)
			return false;
		boolean accepted = super.accept(dir, fileName);
		if (accepted) {
			// Rejects late matches after cancellation and entries the process cannot read.
			if (this.scanner.cancelled || !lastFile.canRead())
				return false;
			BookshelfFile bookshelfFile = new BookshelfFile(lastFile);
			// Only non-zip entries are counted, so consecutive reports can carry the same number:
			// a zip listed after the second book is reported with 2.
			if (bookshelfFile.isNonZipFile())
				this.scanner.fileCount++;
			results.add(bookshelfFile);
			if (this.scanner.listener != null)
				this.scanner.listener.onItemSelected(bookshelfFile, this.scanner.fileCount);
		}
		return accepted;
	}
}
