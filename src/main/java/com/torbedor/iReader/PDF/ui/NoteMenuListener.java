package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.MenuActionListener;

/**
 * An item of the note menu: the menu closes, the page resumes its tile rendering, and the action
 * runs as in the reading menu.
 */
final class NoteMenuListener implements MenuActionListener {
    final ActivityPDF activity;
    private final PdfPageView pageView;

    NoteMenuListener(ActivityPDF activity, PdfPageView pageView) {
        this.activity = activity;
        this.pageView = pageView;
    }

    @Override
    public final void onMenuAction(MenuActionInfo action) {
        activity.dismissPopupIfShown();
        pageView.scheduleTileRender();
        new PdfActionListener(activity).onMenuAction(action);
    }
}
