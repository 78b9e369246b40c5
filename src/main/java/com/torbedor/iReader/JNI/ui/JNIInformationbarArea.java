package com.torbedor.iReader.JNI.ui;

/**
 * Where the info bars go on the page: the bar flags (bit 1 << FLAG_SHOW_INFOBAR ordinal), the
 * text area's edges and the two bar heights.
 */
public class JNIInformationbarArea {
	public int mShowBarFlag;
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;
	public int mWidth;
	public int mBarHeightT;
	public int mBarHeightB;
}
