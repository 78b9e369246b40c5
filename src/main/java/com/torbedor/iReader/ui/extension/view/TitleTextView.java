/*
 * A TextView whose text color comes from the app-wide theme manager. The two- and three-argument
 * constructors apply the public_title color, while the one-argument constructor leaves the default
 * color. Every color method does nothing when APP.themeManager is null.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

public class TitleTextView extends TextView
{

    public TitleTextView(Context context)
    {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setTheme();
    }

    /**
     * colorResId is a color resource id; the theme manager resolves it to the actual color.
     */
    public void setColor(int colorResId)
    {
        if (APP.themeManager != null)
        {
            super.setTextColor(APP.themeManager.getColor(colorResId));
        }
    }

    public void setTextColor()
    {
        if (APP.themeManager != null)
        {
            super.setTextColor(APP.themeManager.getColor(R.color.public_title));
        }
    }

    public void setTheme()
    {
        if (APP.themeManager != null)
        {
            super.setTextColor(APP.themeManager.getColor(R.color.public_title));
        }
    }
}
