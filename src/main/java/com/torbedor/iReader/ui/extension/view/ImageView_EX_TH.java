package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title-bar button: an ImageView_TH whose image and background follow the skin on setTheme().
 */
public class ImageView_EX_TH extends ImageView_TH
{

    public ImageView_EX_TH(Context context)
    {
        super(context);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
