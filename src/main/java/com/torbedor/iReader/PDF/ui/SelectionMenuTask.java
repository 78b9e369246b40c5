package com.torbedor.iReader.PDF.ui;

/**
 * The gallery's centre-tap action: opens the reading menu.
 */
final class SelectionMenuTask implements Runnable {
    final ActivityPDF activity;

    SelectionMenuTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showSelectionMenu();
    }
}
