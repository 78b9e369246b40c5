/*
 * Maps a clicked child view to its index in the group, stores that index as the new selection, and
 * reports it with the item value to the group's change listener.
 */
package com.torbedor.iReader.ui.base;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

final class GroupButtonClickListener implements View.OnClickListener
{
    final BaseGroupButton button;

    GroupButtonClickListener(BaseGroupButton groupbutton)
    {
        button = groupbutton;
    }

    @Override
    public final void onClick(View view)
    {
        int i = button.indexOfView(view);
        // A negative index means the view is not one of the group's items. A click on the already
        // selected item is ignored, so the listener fires only on a real change.
        if (i >= 0 && i != button.selectedIndex)
        {
            button.selectedIndex = i;
            if (button.changeListener != null)
            {
                ButtonChangeListener buttonchangelistener = button.changeListener;
                BaseGroupButton basegroupbutton = button;
                CharSequence[] items = button.items;
                int index = button.selectedIndex;
                // The listener is notified after selectedIndex is updated, so getItemValue reads
                // the new selection.
                buttonchangelistener.onChange(button.selectedIndex, button.getItemValue());
                return;
            }
        }
    }
}
