/*
 * Theme list entry ordered by ascending sortWeight, so a weight of 50 sorts before 100.
 */
package com.torbedor.iReader.read.settings;

public final class ThemeItem implements Comparable {
	public String themeName;
	public String themePath;
	public String themeThumb;
	public int sortWeight;

	@Override
	public final int compareTo(Object o) {
		ThemeItem rhv = (ThemeItem)o;
		return sortWeight - rhv.sortWeight;
	}
}
