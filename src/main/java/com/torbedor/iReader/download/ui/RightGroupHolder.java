/*
 * Holds one group row's cover, name, size, install and arrow views. The private no-argument
 * constructor is reached only through the byte overload.
 */
package com.torbedor.iReader.download.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RightGroupHolder
{

    private RightGroupHolder()
    {
    }

    ImageView cover;
    TextView name;
    TextView fileSize;
    LinearLayout installLayout;
    ImageView installIcon;
    TextView installText;
    ImageView arrow;

    RightGroupHolder(byte b)
    {
        this();
    }
}
