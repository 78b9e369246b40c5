/*
 * Routes the head-button clicks of the reading menu by action id: to the activity's Back handling,
 * to the bookmark database for the selected gallery page, or to the stored eye-protection setting.
 * menuId, x and y are not used, and any other id does nothing.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.KeyEvent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.torbedor.iReader.ui.panel.ReadMenuListener;

/**
 * The head buttons of the PDF reading menu: 1 back closes the book, 3 bookmarks the current page,
 * 5 toggles the eye-protection mode (search and more are hidden for PDF).
 */
final class PdfMoreMenuListener implements ReadMenuListener {
    final ActivityPDF activity;
    private final ReadMenu menu;

    PdfMoreMenuListener(ActivityPDF activity, ReadMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onReadMenuClick(int menuId, int actionId, int x, int y) {
        switch (actionId) {
            case 1:
                // The menu is closed first, then a synthetic Back key-down goes to the activity's
                // own key handler, so closing follows the same path as the hardware key.
                MenuManager.dismiss(900000000);
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case 3:
                // Without an open book record or a gallery there is no page to bookmark, so
                // neither toast shows.
                if (activity.readRecord == null || activity.pagesGallery == null) {
                    return;
                }
                int page = activity.pagesGallery.getSelectedItemPosition();
                // A false result shows the already-bookmarked toast, since addBookmark refuses a
                // page already stored for this book id.
                if (PdfDocumentManager.getInstance().addBookmark(activity.readRecord, page)) {
                    APP.showToast(R.string.tip_pdf_bookmark_added);
                } else {
                    APP.showToast(R.string.tip_pdf_bookmark_exists);
                }
                break;
            case 5:
                // The stored flag is flipped, then the menu redraws its eye button from the new
                // value.
                boolean mode = SettingsHub.getInstance().getStore().protectEyesMode;
                SettingsHub.getInstance().getStore().setProtectEyesMode(!mode);
                menu.refreshEyeMode();
                break;
            default:
                break;
        }
    }
}
