/*
 * Applies the class window's events to the shelf and to the book database. Selecting, deleting and
 * adding books to a class change the shelf's current class, and the books are reloaded or an
 * update task is started. Renaming only updates the stored book records.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.Class.ClassOperationListener;
import com.torbedor.iReader.bookshelf.sync.BookCategoryUpdater;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.util.Set;

final class ShelfClassListener implements ClassOperationListener {
    final ActivityBookShelf shelf;

    ShelfClassListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onCancel() {
        this.shelf.closeClassWindow();
    }

    @Override
    public final void onClassChanged(String newClass) {
        this.shelf.setShelfClass(newClass);
    }

    /**
     * The window is closed first, then the class is set and the saved scroll position and top are
     * reset, so the reload starts at the top of the new class.
     */
    @Override
    public final void onClassSelected(String newClass) {
        this.shelf.closeClassWindow();
        this.shelf.setShelfClass(newClass);
        this.shelf.resetSavedPosition();
        this.shelf.resetSavedTop();
        this.shelf.reloadBooks();
    }

    @Override
    public final void onClassRenamed(String oldClass, String newClass) {
        // Only the database rows move to the new name. The shelf's current class and the shown
        // list are left as they are.
        BookDatabase.getInstance().updateBookClass(oldClass, newClass);
    }

    @Override
    public final boolean onClassDeleted(String className) {
        // Books in the deleted class are moved to the empty class name.
        BookDatabase manager = BookDatabase.getInstance();
        String emptyStr = "";
        manager.updateBookClass(className, emptyStr);
        // When the deleted class is the one shown, the shelf switches to the default class before
        // reloading. Both branches reload.
        if (SettingsHub.getInstance().getGeneral().className.equals(className)) {
            this.shelf.setShelfClass(APP.getString(R.string.bookshelf_class_default_name));
            this.shelf.reloadBooks();
        } else {
            this.shelf.reloadBooks();
        }
        return false;
    }

    @Override
    public final void onBooksAddedToClass(String className, Set set) {
        this.shelf.setShelfClass(className);
        this.shelf.closeClassWindow();
        // The BookCategoryUpdater is kept in the shelf's pendingTask and started right away.
        this.shelf.pendingTask = new BookCategoryUpdater(className, set);
        this.shelf.pendingTask.start();
    }
}
