package com.torbedor.iReader.lbs;

import com.torbedor.iReader.app.PATH;

/**
 * A location book as LbsManager reads it: its info and where to order and download it.
 */
public class BookInfo {
	public String summary;
	public String author;
	public String times;
	public int chapters;
	public String orderUrl;
	public int fileId;
	public String fileName;
	public String downloadUrl;

	/**
	 * The file the book is downloaded to.
	 */
	public String getKey() {
		return PATH.getBookDir() + fileName;
	}
}
