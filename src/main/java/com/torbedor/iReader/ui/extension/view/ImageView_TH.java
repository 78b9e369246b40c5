package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;

/**
 * ImageView whose image and background come from APP.themeManager. The resource ids are taken
 * from the layout (android:src, android:background) and from setImageResource /
 * setBackgroundResource; setTheme() asks the skin for each and keeps the app's own resource when
 * the skin has none. If the manager is null, nothing is changed.
 */
public class ImageView_TH extends ImageView
{
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int imageResId;
    private int backgroundResId;

    public ImageView_TH(Context context)
    {
        super(context);
    }

    public ImageView_TH(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        imageResId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        backgroundResId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        setTheme();
    }

    @Override
    public void setImageResource(int resId)
    {
        imageResId = resId;
        super.setImageResource(resId);
    }

    @Override
    public void setBackgroundResource(int resId)
    {
        backgroundResId = resId;
        super.setBackgroundResource(resId);
    }

    public void setTheme()
    {
        if (APP.themeManager != null)
        {
            if (imageResId != 0)
            {
                Drawable d = APP.themeManager.getDrawable(imageResId);
                if (d == null)
                    super.setImageResource(imageResId);
                else
                    super.setImageDrawable(d);
            }
            if (backgroundResId != 0)
            {
                Drawable d = APP.themeManager.getDrawable(backgroundResId);
                if (d == null)
                    super.setBackgroundResource(backgroundResId);
                else
                    super.setBackgroundDrawable(d);
            }
        }
    }
}
