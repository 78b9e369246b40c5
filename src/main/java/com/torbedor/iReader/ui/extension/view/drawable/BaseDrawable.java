package com.torbedor.iReader.ui.extension.view.drawable;

import android.graphics.drawable.Drawable;

/**
 * Drawable with a selected flag that subclasses read in draw().
 */
public abstract class BaseDrawable extends Drawable
{
    protected boolean selected;

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        invalidateSelf();
    }
}
