package com.torbedor.iReader.JNI.parser;

/**
 * The properties the engine reads from a book file. mBookId is the online book id, 0 for a local
 * book.
 */
public class Book_Property {
	public String mBookAuthor;
	public String mBookName;
	public int mBookId;
	public int mBookType;
	public boolean mIsZYEpub;
	public boolean mIsZYEpubTrail;

	public boolean isOnline() {
		return mBookId != 0;
	}
}
