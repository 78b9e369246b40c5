package com.torbedor.iReader.JNI.ui;

/**
 * What the info bars show for a page. mPageIndex -1 means paginating, -2 a blank page, -3 draw
 * nothing; mPowerPercent is 0..1.
 */
public class JNIInformation {
	public int mPageColor;
	public int mPageIndex;
	public int mPageCount;
	public String mBookName;
	public String mChapName;
	public float mPowerPercent;
}
