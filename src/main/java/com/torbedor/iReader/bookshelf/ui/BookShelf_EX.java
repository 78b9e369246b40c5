/*
 * A FrameLayout that animates its own vertical scroll: smoothScrollBy starts a 300 ms Scroller run
 * from startY by dy, and computeScroll applies each interpolated position and requests another
 * frame until the Scroller reports completion.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public class BookShelf_EX extends FrameLayout {

  protected Scroller scroller;
   
  public BookShelf_EX(Context context) {
    super(context);
    initScroller(context);
  }

  public BookShelf_EX(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScroller(context);
  }

  public BookShelf_EX(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initScroller(context);
  }

  private void initScroller(Context context) {
    Interpolator i = AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate);
    scroller = new Scroller(context, i);
  }
  
  public final void smoothScrollBy(int startY, int dy) {
      // The x coordinate stays 0, so any horizontal scroll is reset during the run; startY 0 with
      // dy 120 ends at scrollY 120.
      scroller.startScroll(0, startY, 0, dy, 300);
      postInvalidate();
  }
  
  @Override
  public void computeScroll() {
      if (scroller.computeScrollOffset()) {
          scrollTo(scroller.getCurrX(), scroller.getCurrY());
          postInvalidate();
      }
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }
}
