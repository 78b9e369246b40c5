/*
 * An ImageView for book covers that tints itself while pressed: a color filter built once in the
 * constructor is applied when the pressed state turns on and cleared when it turns off, and raw
 * touch down and up events drive that pressed state.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 书籍封面,对ImageView的扩展
 *
 */

public class BookCoverImageView extends ImageView {

  private ColorMatrixColorFilter colorFilter;

  public BookCoverImageView(Context context) {
    this(context, null);
  }

  public BookCoverImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BookCoverImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ColorMatrix colorMatrix = new ColorMatrix();
    // Red, green and blue are each scaled by 0.8 with a small constant added, and alpha passes
    // through unchanged, so the cover looks slightly darker.
    colorMatrix.set(new float[] {
      0.8f, 0, 0, 0, 0.7f,
      0, 0.8f, 0, 0, 0.7f,
      0, 0, 0.8f, 0, 0.7f,
      0, 0, 0, 1, 0
    });
    colorFilter = new ColorMatrixColorFilter(colorMatrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        setPressed(true);
        break;
      case MotionEvent.ACTION_UP:
        setPressed(false);
        break;
    }
    // Pressed state is set before delegating, so default click handling still runs and its result
    // is returned.
    return super.onTouchEvent(event);
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    if (pressed) {
      setColorFilter(colorFilter);
    } else {
      clearColorFilter();
    }
  }
}
