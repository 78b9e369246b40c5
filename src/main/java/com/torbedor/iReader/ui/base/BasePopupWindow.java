/*
 * A PopupWindow base that routes key and touch events on its content view back to itself.
 * PopupKeyListener feeds handleKey, which dismisses the popup on certain keys, and
 * PopupTouchListener calls the subclass's onTouched. Both constructors must create the listener
 * fields before init, because init attaches those fields to the view. Every show method and update
 * re-assert focusability so that key events keep reaching the content view.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow
    implements android.view.View.OnClickListener
{

    private View.OnKeyListener keyListener;
    private View.OnTouchListener touchListener;

    public BasePopupWindow(View view)
    {
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so this popup fills the width
        // and wraps its height. The final true makes it focusable.
        super(view, -1, -2, true);
        // These are created before init runs, because init attaches these fields to the view;
        // reversing the order would attach null listeners.
        keyListener = new PopupKeyListener(this);
        touchListener = new PopupTouchListener(this);
        init(view);
    }

    /**
     * The byte argument is never read. It only selects this overload, which wraps both width and
     * height (-2) instead of filling the width.
     */
    public BasePopupWindow(View view, byte byte0)
    {
        super(view, -2, -2, true);
        keyListener = new PopupKeyListener(this);
        touchListener = new PopupTouchListener(this);
        init(view);
    }

    /**
     * Inflates with a null parent, so the layout root's XML layout params are not applied.
     */
    public static View inflate2(Context context, int i)
    {
        return ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(i, null);
    }

    private void init(View view)
    {
        setFocusable(true);
        setOutsideTouchable(true);
        view.setOnKeyListener(keyListener);
        view.setOnTouchListener(touchListener);
        // This calls the update override below, which only resets focus flags and does not call
        // PopupWindow.update.
        update();
    }

    /**
     * PopupTouchListener calls this for every touch on the content view and consumes the event, so
     * all touch reactions belong here.
     */
    public abstract void onTouched();

    /**
     * On key down (action 0), keycode 84 (search) or 82 (menu) dismisses at once; on key up
     * (action 1), only keycode 4 (back) dismisses. For a back press, the down event falls into
     * case 0's default and returns, then the up event reaches the check below.
     */
    public final void handleKey(int i, KeyEvent keyevent)
    {
        switch (keyevent.getAction())
        {
        default:
            return;

        case 0:
            switch (i)
            {
            default:
                return;

            case 84:
            case 82:
                dismiss();
                return;
            }

        case 1:
            break;
        }
        // Only ACTION_UP reaches this point, since case 0 and the default branch both return.
        if (i == 4)
        {
            dismiss();
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void showAsDropDown(View view)
    {
        setFocusable(true);
        super.showAsDropDown(view);
    }

    @Override
    public void showAsDropDown(View view, int i, int j)
    {
        setFocusable(true);
        super.showAsDropDown(view, i, j);
    }

    @Override
    public void showAtLocation(View view, int i, int j, int k)
    {
        setFocusable(true);
        super.showAtLocation(view, i, j, k);
    }

    @Override
    public void update()
    {
        // The window and its content view are made focusable, including in touch mode, so the key
        // listener keeps receiving events after a touch.
        setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
    }
}
