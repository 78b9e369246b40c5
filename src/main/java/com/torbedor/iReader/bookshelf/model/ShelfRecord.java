/*
 * Plain record of a shelf item's name, type code and size.
 */
package com.torbedor.iReader.bookshelf.model;

public final class ShelfRecord {
	public int size;
	public byte fileType;
	public String name;
}
