package com.torbedor.iReader.JNI.parser;

/**
 * One entry of a book's table of contents: its name and the place it opens (an engine position or
 * a path inside the book).
 */
public class ChapterItem {
	public String mName;
	public String mPath;

	public ChapterItem() {
	}

	public ChapterItem(String name, String path) {
		mName = name;
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	/** The row of the chapter list shows the name. */
	@Override
	public String toString() {
		return mName;
	}
}
