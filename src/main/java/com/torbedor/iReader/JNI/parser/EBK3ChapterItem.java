/*
 * A chapter of an online EBK3 book's list, known by its chapter index instead of a path, with a
 * deleted flag and an edit version stored alongside.
 */
package com.torbedor.iReader.JNI.parser;

/**
 * A chapter of an online EBK3 book's chapter list.
 */
public class EBK3ChapterItem extends ChapterItem {
	private int chapIndex;
	private boolean deleted;
	private int editVersion;

	/**
	 * Leaves mPath unset, so getPath returns null for this item.
	 */
	public EBK3ChapterItem(String name, int index) {
		mName = name;
		chapIndex = index;
	}

	public int getChapIndex() {
		return chapIndex;
	}

	public void setIndex(int index) {
		chapIndex = index;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setEditVersion(int version) {
		editVersion = version;
	}

	public int getEditVersion() {
		return editVersion;
	}
}
