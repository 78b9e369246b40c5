/*
 * Holds one group row's cover, text, download and arrow views. It is stored as the row view's tag
 * so recycled rows are rebound without new lookups.
 */
package com.torbedor.iReader.download.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LeftGroupHolder
{

    public LeftGroupHolder()
    {
    }

    ImageView cover;
    TextView name;
    TextView fileSize;
    TextView time;
    LinearLayout downloadLayout;
    ImageView downloadIcon;
    TextView downloadText;
    ImageView arrow;
}
