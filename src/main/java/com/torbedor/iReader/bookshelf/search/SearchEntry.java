/*
 * Plain holder of an integer type, a name and a path, with a constructor that sets all three
 * fields.
 */
package com.torbedor.iReader.bookshelf.search;

public final class SearchEntry {

	public int		type;
	public String	name;
	public String	path;

	public SearchEntry() {
	}

	public SearchEntry(int t, String n, String p) {
		type = t;
		name = n;
		path = p;
	}

}
