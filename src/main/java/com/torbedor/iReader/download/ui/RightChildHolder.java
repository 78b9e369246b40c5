/*
 * Keeps the child row's retry and cancel views in the row's tag, so a rebind needs no new lookups.
 */
package com.torbedor.iReader.download.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RightChildHolder
{

    public RightChildHolder()
    {
    }

    TextView redownloadText;
    TextView cancelText;
    LinearLayout cancelLayout;
}
