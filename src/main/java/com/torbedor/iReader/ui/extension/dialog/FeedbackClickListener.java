/*
 * Forwards clicks on the feedback dialog's right top button to sendClickListener. That listener
 * must be set through setSendClickListener before any click, because it is called without a null
 * check.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

final class FeedbackClickListener
    implements android.view.View.OnClickListener
{

    final FeedbackDialog dialog;

    FeedbackClickListener(FeedbackDialog feedbackdialog)
    {
        dialog = feedbackdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.sendClickListener.onClick(view);
    }
}
