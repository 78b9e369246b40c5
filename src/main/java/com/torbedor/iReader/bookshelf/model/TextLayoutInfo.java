/*
 * Plain holder for a text run's content, origin, size, and multiline and shadow flags.
 */
package com.torbedor.iReader.bookshelf.model;

public final class TextLayoutInfo {
	public CharSequence text;

	public int startX;

	public int startY;

	public boolean multiline = false;

	public int width;

	public int height;

	public boolean shadow = false;
}
