/*
 * A Runnable posted by EditDialog.showWithText that asks the dialog's input manager to show the
 * soft keyboard for its edit field.
 */
package com.torbedor.iReader.ui.extension.dialog;

final class EditShowKeyboardTask
    implements Runnable
{

    final EditDialog dialog;

    EditShowKeyboardTask(EditDialog editdialog)
    {
        dialog = editdialog;
    }

    @Override
    public final void run()
    {
        dialog.inputMethodManager.showSoftInput(dialog.editText, 0);
    }
}
