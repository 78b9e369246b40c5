/*
 * Click handler on the guide layout's root view that dismisses the owning GuideDialog on any tap.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

final class GuideDismissListener
    implements android.view.View.OnClickListener
{

    final GuideDialog dialog;

    GuideDismissListener(GuideDialog guidedialog)
    {
        dialog = guidedialog;
    }

    @Override
    public final void onClick(View view)
    { dialog.dismiss();
    }
}
