/*
 * Singleton, created on first use, that builds the shelf's dialogs on the current activity: a
 * delete confirmation with a checkbox, a feedback form and an online book request form. Each
 * dialog gets small listener objects that either report back through a ResultCallback or act
 * directly. Only the delete dialog is remembered, so dismiss can close it later; the form dialogs
 * are not tracked.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ButtonGroupDialog;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.util.StringUtil;

public class ShelfDialogs {

    private ShelfDialogs() {
    }

    /**
     * Each call replaces the remembered delete dialog. The hint is set only when it is not blank,
     * so otherwise the layout's own text stays. Button presses reach callback with code 1 and the
     * checkbox state, and selections reach it with code 2.
     */
    public final void showDeleteDialog(String title, String hint, ResultCallback callback) {
        ButtonGroupDialog mGroupDialog = new ButtonGroupDialog(APP.getCurrentActivity());
        deleteDialog = mGroupDialog;
        ViewGroup centerContentView = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(
                R.layout.alert_delete_base, null);
        mGroupDialog.setCenterContent(centerContentView);
        mGroupDialog.setTitleText(title);
        if (!StringUtil.isBlank(hint)) {
            TextView tx = (TextView) centerContentView
                    .findViewById(R.id.delete_source_show);
            tx.setText(hint);
        }
        final CheckBox mCheckBox = (CheckBox) centerContentView
                .findViewById(R.id.delete_source_checkbox);
        // These flags are passed to showGroupButtons along with the button labels from the array
        // resource.
        Boolean[] array = new Boolean[]{true, false};
        mGroupDialog.setChangeListener(new DeleteConfirmCallback(this, callback, mCheckBox, mGroupDialog));
        mGroupDialog.setListener(new DeleteOptionCallback(this, callback));
        int mTitleColor = APP.getAppResources().getColor(
                R.color.color_font_default_title);
        int mExtColor = APP.getAppResources().getColor(R.color.color_font_default_hint);
        mGroupDialog.showGroupButtons(R.array.alert_btn_d, array,
                APP.getAppResources().getColor(R.color.color_font_default_hint), mExtColor, mTitleColor);
        mGroupDialog.show();
    }

    /**
     * The dialog is shown before its icon, buttons and listeners are set; the send icon opens the
     * web feedback page, while button value 1 uploads the typed text.
     */
    public final void showFeedbackDialog() {
        FeedbackDialog mEdittextDialog = new FeedbackDialog(APP.getCurrentActivity());
        String title = APP.getString(R.string.dialog_menu_feed);
        String pra = APP.getString(R.string.feedbackmessage);
        APP.getString(R.string.feedback_response);
        mEdittextDialog.setTitleAndHint(title, pra);
        mEdittextDialog.show();
        mEdittextDialog.setSendClickListener(new FeedbackClickListener(this, mEdittextDialog));

        mEdittextDialog.setRightIcon(R.drawable.my_feedback);
        mEdittextDialog.setButtons(new Integer[]{1});
        mEdittextDialog.setChangeListener(new FeedbackSubmitCallback(this, mEdittextDialog));
    }

    /**
     * Same form dialog as the feedback one, with a different title, hint and icon.
     */
    public final void showOnlineBookDialog() {
        FeedbackDialog mEdittextDialog = new FeedbackDialog(APP.getCurrentActivity());
        String title = APP.getString(R.string.dialog_menu_online_use_book);
        String pra = APP.getString(R.string.ask_book_hint);
        APP.getString(R.string.ask_book_response);
        mEdittextDialog.setTitleAndHint(title, pra);
        mEdittextDialog.show();
        mEdittextDialog.setRightIcon(R.drawable.my_find_books);
        mEdittextDialog.setSendClickListener(new DismissDialogListener(this, mEdittextDialog));
        mEdittextDialog.setButtons(new Integer[]{1});
        mEdittextDialog.setChangeListener(new FeedbackSubmitListener(this, mEdittextDialog));
    }

    private ButtonGroupDialog deleteDialog;

    /**
     * Closes the delete dialog only if it is still on screen, then always forgets it, so a second
     * call does nothing.
     */
    public final void dismiss() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
    }

    private static ShelfDialogs mInstance;

    public static ShelfDialogs getInstance() {
        if (mInstance == null) {
            synchronized (ShelfDialogs.class) {
                mInstance = new ShelfDialogs();
            }
        }
        return mInstance;
    }
}
