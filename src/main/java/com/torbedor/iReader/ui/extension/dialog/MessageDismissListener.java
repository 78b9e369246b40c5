/*
 * Button-group listener for MessageDialog that dismisses the dialog on any change, ignoring the
 * index and value.
 */
package com.torbedor.iReader.ui.extension.dialog;

import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

final class MessageDismissListener
    implements ButtonChangeListener
{

    final MessageDialog dialog;

    MessageDismissListener(MessageDialog messagedialog)
    {
        dialog = messagedialog;
    }

    @Override
    public final void onChange(int i, Object obj)
    {
        dialog.dismiss();
    }
}
