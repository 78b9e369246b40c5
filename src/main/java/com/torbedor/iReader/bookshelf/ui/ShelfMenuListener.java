package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.stat.EventStat;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

/**
 * Handles shelf menu items, keyed by item.startY. Values other than 1, 2 and 3 are ignored.
 */
final class ShelfMenuListener implements AliquotEventListener {
    final ActivityBookShelf shelf;

    ShelfMenuListener(ActivityBookShelf activityBookShelf) {
        this.shelf = activityBookShelf;
    }

    @Override
    public final void onItemSelected(TextLayoutInfo item) {
        switch (item.startY) {
            case 1:
                EventStat.logEvent("AE215");
                ActivityBookShelf.access$5200(this.shelf, true);
                return;
            case 3:
                EventStat.logEvent("AE214");
                ActivityBookShelf.access$1400(this.shelf);
                return;
            case 2:
                // Passes every class name from the registry.
                ActivityBookShelf.access$4400(this.shelf, ClassTypeRegistry.getInstance().getClassNames());
                return;
            default:
                return;
        }
    }
}
