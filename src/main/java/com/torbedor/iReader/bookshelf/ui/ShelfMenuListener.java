/*
 * Maps the shelf edit menu's items to shelf actions, using the item's startY as the action id. Ids
 * 1, 3 and 2 lead to removal confirmation, select-all toggling and the class window, and other ids
 * do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

final class ShelfMenuListener implements AliquotEventListener {
    final ActivityBookShelf shelf;

    ShelfMenuListener(ActivityBookShelf activityBookShelf) {
        this.shelf = activityBookShelf;
    }

    @Override
    public final void onItemSelected(TextLayoutInfo item) {
        switch (item.startY) {
            case 1:
                DataCollector.logEvent("AE215");
                // Here confirmRemoveBooks gets true, while the single-book menu in
                // BookActionMenuListener passes false.
                this.shelf.confirmRemoveBooks(true);
                return;
            case 3:
                DataCollector.logEvent("AE214");
                this.shelf.toggleSelectAll();
                return;
            case 2:
                // The class window gets every class name from ClassTypeRegistry, and not a set of
                // book paths as BookActionMenuListener passes.
                this.shelf.showClassWindow(ClassTypeRegistry.getInstance().getClassNames());
                return;
            default:
                return;
        }
    }

    /**
     * Nothing happens after selection.
     */
    @Override
    public final void onPostSelect(View v, TextLayoutInfo item) {
    }
}
