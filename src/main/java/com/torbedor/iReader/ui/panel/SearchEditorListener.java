package com.torbedor.iReader.ui.panel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {

    final SearchPopup owner;

    SearchEditorListener(SearchPopup owner) {
        this.owner = owner;
    }

    /**
     * Searches on the IME search action, or on action 0 when Enter goes down. Returning true
     * consumes every action, even ones that do not search.
     */
    public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
        if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
            owner.doSearch();
        } else if (keyCode == 0
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            owner.doSearch();
        }
        return true;
    }
}
