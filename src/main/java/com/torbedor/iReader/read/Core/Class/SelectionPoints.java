package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

/**
 * The two ends of a text selection on the page, in view pixels.
 */
public class SelectionPoints {
	public PointF start;
	public PointF end;
}
