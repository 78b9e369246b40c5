/*
 * Click handler for the feedback dialog's left top button; it closes the dialog without reading or
 * sending its contents.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

final class FeedbackCancelListener
    implements android.view.View.OnClickListener
{

    final FeedbackDialog dialog;

    FeedbackCancelListener(FeedbackDialog feedbackdialog)
    {
        dialog = feedbackdialog;
    }

    @Override
    public final void onClick(View view)
    {
    	dialog.dismiss();
    }
}
