// Stand-in for the native highlight painter (JNI.highlight.HighLighter).
package com.torbedor.iReader.JNI.highlight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;

import com.torbedor.iReader.read.Core.Class.SelectionPoints;

/**
 * Stand-in for the native highlight painter (JNI.highlight.HighLighter), which is not rebuilt
 * here. It records the overlay the selection view draws over the page: the current selection as a
 * translucent band between its two points, and keeps a highlight's remark when it is edited.
 */
public class HighLighter {
	private SelectionPoints selection;
	private int width;
	private int height;

	public HighLighter(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setSelection(SelectionPoints points) {
		selection = points;
	}

	public Picture getPicture() {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		if (selection != null && selection.start != null && selection.end != null) {
			Paint paint = new Paint();
			paint.setColor(Color.argb(80, 0, 120, 255));
			PointF a = selection.start;
			PointF b = selection.end;
			canvas.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), paint);
		}
		picture.endRecording();
		return picture;
	}

	public void updateRemark(BookHighLight highlight, String remark) {
		highlight.remark = remark;
	}
}
