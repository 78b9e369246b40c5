/*
 * Routes clicks on ExtensionDialog's cover rows to its visibility listener. Each row is found by
 * comparing the clicked view with a label's parent; the update row calls onShow and the restore
 * row calls onHide. Other views, or a missing listener, do nothing.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

final class ExtensionDialogClickListener
    implements android.view.View.OnClickListener
{

    final ExtensionDialog dialog;

    ExtensionDialogClickListener(ExtensionDialog extensiondialog)
    {
        dialog = extensiondialog;
    }

    @Override
    public final void onClick(View view)
    {
        if(view == dialog.coverUpdateView.getParent())
        {
            if(dialog.visibilityListener != null)
                dialog.visibilityListener.onShow();
        } else
        if(view == dialog.coverRestoreView.getParent() && dialog.visibilityListener != null)
        {
            dialog.visibilityListener.onHide();
            return;
        }
    }
}
