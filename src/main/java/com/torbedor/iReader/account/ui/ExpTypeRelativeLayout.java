package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The book class chart; it holds the class bubbles (TypeBarView), each drawing itself where it
 * was placed.
 */
public class ExpTypeRelativeLayout extends RelativeLayout {
    public ExpTypeRelativeLayout(Context context) {
        super(context);
    }

    public ExpTypeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
