/*
 * Dispatches shelf menu actions by actionId to ActivityBookShelf. The actions post the shelf,
 * dialog or refresh task, show options, toggle edit mode, open a text book, start a cloud sync,
 * build a share menu with the app description, or exit. Several of them log a statistics event
 * first, and unknown ids are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudBookSync;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.thirdplatform.share.ui.ShareMenu;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.MenuActionListener;

final class BookShelfMenuListener implements MenuActionListener {
    final ActivityBookShelf shelf;

    BookShelfMenuListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onMenuAction(MenuActionInfo info) {
        String key = "";
        switch (info.actionId) {
            case 1:
                DataCollector.logEvent(key);
                shelf.postShelfTask();
                break;
            case 2:
                DataCollector.logEvent(key);
                shelf.showShelfOptions();
                break;
            case 3:
                APP.exitApp();
                break;
            case 4:
                DataCollector.logEvent(key);
                shelf.postDialogTask();
                break;
            case 5:
                shelf.openTxtBook("");
                break;
            case 6:
                // The sync object is only constructed; no reference to it is kept.
                new CloudBookSync(false, null);
                break;
            case 7: {
                String content = APP.getString(R.string.discrption);
                // The ShareMenu is built for the current activity; the local reference is not used
                // afterward.
                ShareMenu sharemenu = new ShareMenu(APP.getCurrentActivity(), content, null,
                        "http://www.bookapp.example/Client/Android/android_bookapp.apk",
                        "share_soft");
                break;
            }
            case 8:
                shelf.postRefreshTask();
                break;
            case 9:
                DataCollector.logEvent(key);
                shelf.toggleEditMode();
                break;
            default:
                break;
        }
    }
}
