/*
 * Keeps the child row's cancel views in the row's tag, so a reused row needs no new lookups.
 */
package com.torbedor.iReader.download.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class LeftChildHolder
{

    public LeftChildHolder()
    {
    }

    LinearLayout cancelLayout;
    TextView cancelText;
}
