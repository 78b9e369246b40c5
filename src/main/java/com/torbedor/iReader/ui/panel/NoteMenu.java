package com.torbedor.iReader.ui.panel;

import android.content.Context;

import java.util.ArrayList;

/**
 * The PDF note menu: a MenuItemGrid at the bottom of the page whose chosen actions go to the
 * MenuActionListener set through setListener. It starts with no items.
 */
public final class NoteMenu extends MenuItemGrid {

    public NoteMenu(Context context) {
        super(context);
        setItems(new ArrayList());
    }

    /**
     * Marks the menu open, so that a close() before MenuManager shows it hides it instead of
     * reporting it closed.
     */
    public final void show() {
        markOpen();
    }
}
