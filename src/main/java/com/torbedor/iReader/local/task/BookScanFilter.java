/*
 * Filter used by FileScanTask.scanDirectory to walk a tree recursively. listFiles calls accept for
 * each child. Accepted non-zip files are added to the results list, counted in the scanner's
 * fileCount and reported to its listener. Rejected directories are passed back to scanDirectory
 * with the same list, so one list fills across the whole tree.
 */
package com.torbedor.iReader.local.task;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;

import java.io.File;
import java.util.ArrayList;

final class BookScanFilter extends ExtensionFilter {
	private final ArrayList results;
	final FileScanTask scanner;

	BookScanFilter(FileScanTask scanner, String exts[], ArrayList results) {
		super(exts, false);
		this.scanner = scanner;
		this.results = results;
	}

	@Override
	public final boolean accept(File dir, String fileName) {
		// Returning false once cancelled stops both collecting and descending, because recursion
		// happens only inside accept.
		if (this.scanner.cancelled)
			return false;
		boolean accepted = super.accept(dir, fileName);
		if (accepted) {
			BookshelfFile bookshelfFile = new BookshelfFile(lastFile);
			// Accepted zip files are not added, yet accept still returns true for them.
			if (bookshelfFile.isNonZipFile()) {
				if (this.scanner.cancelled)
					return false;
				// fileCount is raised before the listener call, so the listener gets a running
				// count: the third book found is reported with 3.
				this.scanner.fileCount++;
				bookshelfFile.hidden = false;
				results.add(bookshelfFile);
				if (this.scanner.listener != null)
					this.scanner.listener.onItemSelected(bookshelfFile, this.scanner.fileCount);
			}
		} else {
			// 子目录递归扫描
			if (lastFile.isDirectory())
				this.scanner.scanDirectory(lastFile, results);
		}
		return accepted;
	}
}
