package com.torbedor.iReader.plugin2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover image of a font or skin cell in the plugin grids; CoverBinder puts the cover and its
 * download progress in it.
 */
public class FileDownCover extends ImageView
{
    public FileDownCover(Context context)
    {
        super(context);
    }

    public FileDownCover(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FileDownCover(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
