/*
 * Describes one bookshelf entry. The entry is either backed by a file or directory on disk, or
 * created by the name-only constructor as a virtual entry with fileType -1 and no file. parseFile
 * fills in the type code, the lowercased extension, the display name without its extension, the
 * entry count for directories and a pinyin sort key. The is* tests, getFormatCode and the
 * comparators in this package read those fields. getFormatCodeByPath works out a format code from
 * a path's extension alone, without building an entry.
 */
package com.torbedor.iReader.bookshelf.model;

import com.torbedor.iReader.JNI.icu;

import java.io.File;
import java.io.Serializable;

public final class BookshelfFile implements Serializable {

	// -1 marks an entry without a backing file
	public int fileType;
	public File file;
	public String extension;
	public String fileName;
	public String pinyin;
	public int fileCount;

	public int order;
	public boolean hidden;

	public BookshelfFile(File file) {
		parseFile(file);

		hidden = false;
	}

	/**
	 * Creates a virtual entry: file, extension and pinyin stay null, and isRealFile, isFolder and
	 * getPath test for fileType -1 first so they never touch the null file.
	 */
	public BookshelfFile(String virtualName) {
		fileName = virtualName;
		fileType = -1;

		hidden = false;
	}

	/**
	 * Uses the lowercased text after the last dot, so "Book.EPUB" gives 5, while a name with no
	 * dot is matched whole, so "README" falls through to 11. The numbering matches getFormatCode,
	 * not the fileType codes.
	 */
	public static final int getFormatCodeByPath(String path) {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (-1 != dot) {
			name = name.substring(dot + 1);
		}

		name = name.toLowerCase();

		int formatCode;
		if (name.equalsIgnoreCase("htm") || name.equalsIgnoreCase("html")) {
			formatCode = 4;
		} else if (name.equalsIgnoreCase("chm")) {
			formatCode = 3;
		} else if (name.equalsIgnoreCase("txt") || name.equalsIgnoreCase("text")) {
			formatCode = 1;
		} else if (name.equalsIgnoreCase("epub")) {
			formatCode = 5;
		} else if (name.equalsIgnoreCase("ebk2")) {
			formatCode = 8;
		} else if (name.equalsIgnoreCase("pdf")) {
			formatCode = 12;
		} else if (name.equalsIgnoreCase("ebk3")) {
			// For ebk3 the whole lowercased file name is searched: a name containing "oo" gets 10
			// and every other name gets 9.
			String lowerName = file.getName().toLowerCase();
			if (lowerName.indexOf("oo") >= 0) {
				formatCode = 10;
			} else if (lowerName.indexOf("ff") >= 0) {
				formatCode = 9;
			} else {
				formatCode = 9;
			}
		} else {
			formatCode = 11;
		}
		return formatCode;
	}

	/**
	 * Sets file before anything can throw, then branches on what exists. A directory gets type 0
	 * and its entry count, and an existing file gets a type from its extension. A missing path
	 * keeps fileType at its current value and leaves the extension in fileName. Any exception is
	 * swallowed, so fields set before it remain.
	 */
	public final void parseFile(File file) {
		try {
			this.file = file;
			fileName = this.file.getName();
			if (this.file.exists() && this.file.isDirectory()) {
				fileType = 0;

				File[] files = this.file.listFiles();
				if (files != null) {
					fileCount = files.length;
				}
			} else if (this.file.exists()) {
				String name = this.file.getName();
				int dot = name.lastIndexOf('.');
				if (-1 != dot) {
					name = name.substring(dot + 1);
				}

				name = name.toLowerCase();

				if (name.equalsIgnoreCase("htm") || name.equalsIgnoreCase("html")) {
					fileType = 3;
				} else if (name.equals("chm")) {
					fileType = 2;
				} else if (name.equalsIgnoreCase("txt") || name.equalsIgnoreCase("text")) {
					fileType = 4;
				} else if (name.equalsIgnoreCase("umd")) {
					fileType = 5;
				} else if (name.equalsIgnoreCase("jpg") || name.equalsIgnoreCase("png") || name.equalsIgnoreCase("gif") || name.equalsIgnoreCase("bmp") || name.equalsIgnoreCase("jpeg")) {
					fileType = 6;
				} else if (name.equalsIgnoreCase("pdb") || name.equalsIgnoreCase("prc") || name.equalsIgnoreCase("mobi")) {
					fileType = 7;
				} else if (name.equalsIgnoreCase("xml") || name.equalsIgnoreCase("xhtml")) {
					fileType = 9;
				} else if (name.equals("epub")) {
					fileType = 10;
				} else if (name.equalsIgnoreCase("ebk2")) {
					fileType = 8;
				} else if (name.equalsIgnoreCase("ebk3")) {
					fileType = 11;
				} else if (name.equalsIgnoreCase("zip")) {
					fileType = 20;
				} else if (name.equalsIgnoreCase("pdf")) {
					fileType = 12;
				} else {
					fileType = 1;
				}

				// extension is stored lowercased, and fileName loses only the last suffix, so
				// "Novel.Part1.TXT" gives extension "txt", fileType 4 and fileName "Novel.Part1".
				extension = name;

				int extensionDot = fileName.lastIndexOf(".");
				if (extensionDot != -1) {
					fileName = fileName.substring(0, extensionDot);
				}
			}

			// The pinyin key comes from the final display name, so for files it excludes the
			// extension; NameComparator sorts on it.
			pinyin = icu.getPinYinStr(fileName);
		} catch (Exception e) {
		}
	}

	/**
	 * Virtual entries return false before file is read; otherwise the answer comes from the file
	 * system at call time, not from fileType.
	 */
	public final boolean isRealFile() {
		if (fileType == -1) {
			return false;
		}

		return file.isFile();
	}

	public final boolean isFolder() {
		if (fileType == -1) {
			return false;
		}

		return file.isDirectory();
	}

	public final boolean isChm() {
		return fileType == 2;
	}

	public final boolean isHtml() {
		return fileType == 3;
	}

	public final boolean isPdf() {
		return fileType == 12;
	}

	public final boolean isInvalid() {
		return fileType == -1;
	}

	/**
	 * True only for an existing regular file whose extension was not zip; virtual entries reach
	 * isRealFile and get false.
	 */
	public final boolean isNonZipFile() {

		boolean isZip = fileType == 20 ? true : false;
		return !isZip && isRealFile();
	}

	// maps the file type to a book format code
	public final int getFormatCode() {
		// 11 is the fallback for any fileType without a branch, including directories (0), images
		// (6) and zip (20).
		int formatCode = 11;

		if (2 == fileType) {
			formatCode = 3;
		} else if (3 == fileType) {
			formatCode = 4;
		} else if (4 == fileType) {
			formatCode = 1;
		} else if (5 == fileType) {
			formatCode = 2;
		} else if (10 == fileType) {
			formatCode = 5;
		} else if (8 == fileType) {
			formatCode = 8;
		} else if (8 == fileType) {
			formatCode = 8;
		} else if (11 == fileType) {
			formatCode = 9;
		} else if (12 == fileType) {
			formatCode = 12;
		}
		return formatCode;
	}

	/**
	 * Keeps everything up to and including the last slash, so "/sdcard/books/a.txt" yields
	 * "/sdcard/books/". For a virtual entry getPath returns "", lastIndexOf gives -1, and the
	 * result is also "".
	 */
	public final String getParentPath() {
		String path = getPath();
		path = path.substring(0, path.lastIndexOf("/") + 1);
		return path;
	}

	public final String getPath() {
		if (fileType == -1) {
			return "";
		}
		return file.getAbsolutePath();
	}
}
