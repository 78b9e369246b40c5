/*
 * Sends every touch on a popup's content view to the popup's onTouched and returns true, which
 * consumes the event so the view's own touch handling is skipped.
 */
package com.torbedor.iReader.ui.base;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener
    implements android.view.View.OnTouchListener
{

    final BasePopupWindow popup;

    PopupTouchListener(BasePopupWindow basepopupwindow)
    {
        popup = basepopupwindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        popup.onTouched();
        return true;
    }
}
