/*
 * Reacts to changes in the side panels' state. Every change leaves edit mode and saves the scroll
 * position, and every state except Close logs an event and clears the op version flag. Close
 * reloads the books, RightOpen checks the account and LeftOpen shows the user name.
 * RightBeginClose hides the soft keyboard, and RightBeginOpen starts, reloads or refreshes the
 * online mall in bookMallContainer.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.SideLeft.SlideState;
import com.torbedor.iReader.bookshelf.SideLeft.SlideStateListener;
import com.torbedor.iReader.bookshelf.sync.OpVersionStore;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.util.StringUtil;

/*package*/final class BookShelfSideLeftListener implements SlideStateListener {
    final ActivityBookShelf shelf;

    BookShelfSideLeftListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onStateChange(SlideState state) {
        if (shelf.viewMode == BookShelfMode.Edit) {
            shelf.searchIcon.setVisibility(View.VISIBLE);
            shelf.searchIconVisible = true;
            shelf.toggleEditMode();
        }

        if (state != SlideState.Close) {
            DataCollector.logEvent("");
            OpVersionStore.getInstance();
            OpVersionStore.clearVersionFlag();
        }

        shelf.saveScrollPosition();

        if (state == SlideState.Close) {
            shelf.reloadBooks();
        } else if (state == SlideState.RightOpen) {
            UserAccount.getInstance().ensureValidAccount();
        } else if (state == SlideState.LeftOpen) {
            shelf.slideMenu.setUserName(UserAccount.getInstance().userName);
        } else if (state == SlideState.RightBeginClose) {
            InputMethodManager imm = (InputMethodManager) shelf.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(shelf.getCurrentFocus().getWindowToken(), 0);
            }
        } else if (state == SlideState.RightBeginOpen) {
            // The mall runs as an embedded activity with the id "online"; when it does not exist
            // yet, it is started and its decor view becomes the container's only child.
            Activity act = shelf.getLocalActivityManager().getActivity("online");

            if (act == null) {
                shelf.bookMallContainer.removeAllViews();

                Intent intent = new Intent(shelf, ActivityOnline.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shelf.bookMallContainer.addView(
                        shelf.getLocalActivityManager().startActivity("online", intent).getDecorView());
                ActivityBookShelf.mallLoaded = false;
            } else if (!StringUtil.isBlank(shelf.currentPath)) {
                ((ActivityOnline) act).loadUrl(shelf.currentPath, 0);
                shelf.currentPath = "";
            } else if (ActivityBookShelf.mallLoaded) {
                ((ActivityOnline) act).loadUrl(APP.getDefaultUrl());
                ActivityBookShelf.mallLoaded = false;
            } else {
                ((ActivityOnline) act).refresh();
            }
        }
    }
}
