package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;

/**
 * RelativeLayout whose background comes from APP.themeManager. The resource id is taken from the layout
 * (android:background) and from setBackgroundResource; setTheme() asks the skin for it and keeps
 * the app's own resource when the skin has none. If the manager is null, nothing is changed.
 */
public class ThemeRelativeLayout extends RelativeLayout
{
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int backgroundResId;

    public ThemeRelativeLayout(Context context)
    {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        backgroundResId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        setTheme();
    }

    @Override
    public void setBackgroundResource(int resId)
    {
        backgroundResId = resId;
        super.setBackgroundResource(resId);
    }

    public void setTheme()
    {
        if (APP.themeManager != null && backgroundResId != 0)
        {
            Drawable d = APP.themeManager.getDrawable(backgroundResId);
            if (d == null)
                super.setBackgroundResource(backgroundResId);
            else
                super.setBackgroundDrawable(d);
        }
    }
}
