package com.torbedor.iReader.JNI.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextUtils;
import android.text.TextPaint;

/**
 * Draws one text item of an info bar: cut to maxW with an ellipsis, placed at anchorX with the
 * horizontal alignment, and centred (vAlign CENTER) or bottom-aligned in a bar of height barH.
 */
public class JNIPaintInfobar$StringInfoDrawable {
	final JNIPaintInfobar owner;

	public JNIPaintInfobar$StringInfoDrawable(JNIPaintInfobar owner) {
		this.owner = owner;
	}

	public void drawInfo(Canvas canvas, Paint paint, int anchorX, int maxW, int barH, String text,
			Align hAlign, Align vAlign) {
		if (text == null || text.length() == 0)
			return;
		String shown = TextUtils.ellipsize(text, new TextPaint(paint), maxW, TextUtils.TruncateAt.END).toString();
		float y;
		if (vAlign == Align.CENTER)
			y = (barH + owner.mTextH) / 2 - owner.mTextFixH;
		else
			y = barH - owner.mTextFixH;
		Align old = paint.getTextAlign();
		paint.setTextAlign(hAlign);
		canvas.drawText(shown, anchorX, y, paint);
		paint.setTextAlign(old);
	}
}
