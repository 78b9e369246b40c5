/*
 * Layout slot of a cover: showCover copies index into CoverHolder.styleIndex and passes the object
 * to BookCoverDrawable.
 */
package com.torbedor.iReader.bookshelf.model;

public final class Geometry {
	public int index;
	public float ratio;
	public int count;

	public Geometry(int i) {
		index = i;
	}

	public Geometry() {
		index = 0;
		count = 0;
		ratio = 0;
	}
}
