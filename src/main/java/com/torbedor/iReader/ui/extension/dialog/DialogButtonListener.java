/*
 * Passes a button-group change to a DialogHelper's ResultCallback as type 1, with the button
 * value, the helper's tag and the position. It then dismisses the helper's dialog even when no
 * callback is set.
 */
package com.torbedor.iReader.ui.extension.dialog;

import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

final class DialogButtonListener
    implements ButtonChangeListener
{

    final DialogHelper helper;

    DialogButtonListener(DialogHelper dialoghelper)
    {
        helper = dialoghelper;
    }

    @Override
    public final void onChange(int i, Object obj)
    {
        if (helper.callback != null)
        {
            helper.callback.onResult(1, obj, helper.tag, i);
        }
        helper.dialog.dismiss();
    }
}
