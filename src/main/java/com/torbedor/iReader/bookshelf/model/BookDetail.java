/*
 * Plain data holder for one book's name, author, category, cover URL, summary and word count.
 */
package com.torbedor.iReader.bookshelf.model;

public final class BookDetail {
	public String category;
	public String coverUrl;
	public String summary;
	public int wordCount;
	public String author;
	public String bookName;
}
