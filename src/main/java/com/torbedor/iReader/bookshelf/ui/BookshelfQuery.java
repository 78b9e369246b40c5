/*
 * Builds the database queries for shelf books. The class filter is added only when the setting's
 * className is set and is not the default class name, and the sort order comes from
 * recentSortType. Both queries run through BookDatabase.queryBooks with the class bound as a
 * selection argument.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.settings.SettingsHub;

public final class BookshelfQuery {
    public static Cursor queryAllShelfBooks() {
        String[] selectionArgs = null;

        StringBuilder sb = new StringBuilder();
        // An empty class name, or the default class name, means no class filter, and selectionArgs
        // stays null.
        if (!TextUtils.isEmpty(SettingsHub.getInstance().getGeneral().className)
                && !SettingsHub.getInstance().getGeneral().className.equals(APP.getString(R.string.bookshelf_class_default_name))) {
            sb.append("class== ? and ");
            selectionArgs = new String[]{SettingsHub.getInstance().getGeneral().className};
        }
        // SQL binds and tighter than or, so rows with shelfweight -1000 match whatever their class
        // or hidden flag is.
        sb.append("shelfhide<>1 or shelfweight== -1000");
        Cursor cursor = BookDatabase.getInstance().queryBooks(sb.toString(), getSortOrder(),
                selectionArgs);
        return cursor;
    }


    public static Cursor queryNormalShelfBooks() {
        String[] selectionArgs = null;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(SettingsHub.getInstance().getGeneral().className)
                && !SettingsHub.getInstance().getGeneral().className.equals(APP.getString(R.string.bookshelf_class_default_name))) {
            sb.append("class== ? and ");
            selectionArgs = new String[]{SettingsHub.getInstance().getGeneral().className};
        }

        // This query leaves out hidden books and books with shelfweight -1000, in the selected
        // class when one is set.
        sb.append("shelfhide<>1 and shelfweight<> -1000");
        Cursor cursor = BookDatabase.getInstance().queryBooks(sb.toString(), getSortOrder(),
                selectionArgs);
        return cursor;
    }


    /**
     * Weight descending always comes first. Type 0 then sorts by the last read time, newest first,
     * and type 1 sorts by pinyin ascending. Any other type yields an empty string.
     */
    private static String getSortOrder() {
        String sortOrder = "";

        switch (SettingsHub.getInstance().getGeneral().recentSortType) {
            case 0:
                sortOrder += " shelfweight desc ,readlasttime desc ";
                break;
            case 1:
                sortOrder += " shelfweight desc ,pinyin asc";
                break;
        }

        return sortOrder;
    }
}
