/*
 * Forwards every key event on a popup's content view to BasePopupWindow.handleKey and always
 * reports it consumed, even when handleKey ignores the key.
 */
package com.torbedor.iReader.ui.base;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener
    implements android.view.View.OnKeyListener
{

    final BasePopupWindow popup;

    PopupKeyListener(BasePopupWindow basepopupwindow)
    {
        popup = basepopupwindow;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        popup.handleKey(i, keyevent);
        return true;
    }
}
