/*
 * Turns a selection in the helper's dialog into a type 2 ResultCallback call. The selected object
 * goes in the tag slot, with null content and position -1.
 */
package com.torbedor.iReader.ui.extension.dialog;

final class DialogCallbackListener
    implements SelectCallback
{

    final DialogHelper helper;

    DialogCallbackListener(DialogHelper dialoghelper)
    {
        helper = dialoghelper;
    }

    @Override
    public final void onSelect(Object obj)
    {
        if (helper.callback != null)
        {
            helper.callback.onResult(2, null, obj, -1);
        }
    }
}
