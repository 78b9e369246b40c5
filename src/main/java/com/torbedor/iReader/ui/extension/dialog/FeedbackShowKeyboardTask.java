/*
 * Posted from FeedbackDialog.onCreate, this task requests the soft keyboard for the dialog's
 * message field through the dialog's input manager.
 */
package com.torbedor.iReader.ui.extension.dialog;

final class FeedbackShowKeyboardTask
    implements Runnable
{

    final FeedbackDialog dialog;

    FeedbackShowKeyboardTask(FeedbackDialog feedbackdialog)
    {
        dialog = feedbackdialog;
    }

    @Override
    public final void run()
    {
        dialog.inputMethodManager.showSoftInput(dialog.messageBox, 0);
    }
}
