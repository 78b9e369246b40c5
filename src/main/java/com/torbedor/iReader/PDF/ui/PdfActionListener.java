/*
 * Routes reading-menu actions to the PDF activity: each recognised action id calls one activity
 * method, while a null action or any other id does nothing.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.MenuActionListener;

final class PdfActionListener implements MenuActionListener {
    PdfActionListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuAction(MenuActionInfo action) {
        if (action != null) {
            switch (action.actionId) {
                case 1:
                    this.activity.openChapterList();
                    return;
                case 2:
                    // Brightness goes through a static helper on the activity class that takes the
                    // activity as its argument, unlike the other cases.
                    ActivityPDF.showBrightnessMenu(this.activity);
                    return;
                case 3:
                    this.activity.showNoteMenu();
                    return;
                case 4:
                    this.activity.startAnnotation();
                    return;
                case 5:
                    this.activity.sharePage();
                    return;
                case 6:
                    this.activity.showPageJump();
                    return;
                case 7:
                    this.activity.restartDelayed();
                    return;
                // Id 8 has no case, so it falls through to default and is ignored like any unknown
                // id.
                case 9:
                    this.activity.toggleOrientation();
                    return;
                // Unknown ids return without touching the activity.
                default:
                    return;
            }
        }
    }

    final ActivityPDF activity;
}
