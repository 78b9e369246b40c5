package com.torbedor.iReader.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

/**
 * A contents entry of a CHM book: its name and the page (path inside the book) it opens.
 */
public final class ChmChapter extends ChapterItem {
	public ChmChapter(String name, String url) {
		super(name, url);
	}

	public final String getUrl() {
		return mPath;
	}
}
