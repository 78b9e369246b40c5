/*
 * The cursor's column indexes are looked up once at construction, and loadItems then reads a
 * window of rows, skipping values it cannot read. Each holder also gets a Geometry carrying
 * offline-download progress from OfflineDownloadManager. getDisplayCount pads the count up to
 * pageSize times pageNumber, so the grid can show whole pages.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.model.Geometry;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns rows of a bookshelf cursor into CoverHolder items, a page at a time, and works out how many
 * cells the grid shows.
 */
public class BookshelfCursorWrapper {
    protected int pageSize;
    protected int pageNumber;

    protected int count;
    protected Cursor cursor;

    /**
     * Indexes come from Cursor.getColumnIndex, which gives -1 for a column the query did not
     * return.
     */
    protected int bookIdColumn;
    protected int idColumn;
    protected int nameColumn;
    protected int typeColumn;
    protected int coverPathColumn;
    protected int coverUserDefColumn;
    protected int newChapCountColumn;
    protected int pathColumn;
    protected int authorColumn;
    protected int summaryColumn;
    protected int positionColumn;
    protected int percentColumn;

    public BookshelfCursorWrapper(Cursor cursor) {
        this(cursor, (byte) 0x00);
    }

    /**
     * Reads every column index and the row count from the given cursor. The byte argument is not
     * read.
     */
    public BookshelfCursorWrapper(Cursor cursor, byte b) {
        this.cursor = cursor;
        nameColumn = cursor.getColumnIndex("name");
        idColumn = cursor.getColumnIndex("_id");
        coverPathColumn = cursor.getColumnIndex("coverpath");
        typeColumn = cursor.getColumnIndex("type");
        coverUserDefColumn = cursor.getColumnIndex("coverusedef");
        pathColumn = cursor.getColumnIndex("path");
        bookIdColumn = cursor.getColumnIndex("bookid");
        newChapCountColumn = cursor.getColumnIndex("newchapcount");
        authorColumn = cursor.getColumnIndex("author");
        summaryColumn = cursor.getColumnIndex("readsummary");
        percentColumn = cursor.getColumnIndex("readpercent");
        positionColumn = cursor.getColumnIndex("readposition");
        count = cursor.getCount();
    }

    /**
     * Returns the holders for rows start to start plus step minus 1, with the end clamped to the
     * last row. For example, with 10 rows, start 8 and step 5, the end goes from 12 to 9, and two
     * holders come back.
     */
    public final List loadItems(int start, int step) {
        int end = step + start - 1;
        List array = new ArrayList();
        if (end >= this.cursor.getCount()) {
            end = this.cursor.getCount() - 1;
        }
        for (int position = start; position <= end; position++) {
            CoverHolder data = new CoverHolder();
            // A read failure leaves the holder partly filled. It is still given a Geometry and
            // added, so the list length always matches the row range.
            try {
                cursor.moveToPosition(position);
                data.lastUpdated = cursor.getInt(idColumn);
                data.title = cursor.getString(nameColumn);
                data.coverStyle = cursor.getInt(typeColumn);
                // checked is true when coverusedef is 0.
                data.checked = 0 == cursor.getInt(coverUserDefColumn);
                data.coverPath = cursor.getString(coverPathColumn);
                // Several fields are filled from differently named columns: author from path,
                // subtitle from author, imageUrl from readposition, fileName from readpercent,
                // lastUpdated from _id.
                data.author = cursor.getString(pathColumn);
                data.bookId = cursor.getInt(bookIdColumn);
                data.loading = false;
                if (cursor.getInt(newChapCountColumn) > 0) {
                    data.loading = true;
                }
                data.subtitle = cursor.getString(authorColumn);
                data.extraInfo = cursor.getString(summaryColumn);
                data.imageUrl = cursor.getString(positionColumn);
                data.fileName = cursor.getString(percentColumn);
                // A book with no stored cover but a file extension on its path gets the derived
                // cover path PATH.getCoverPathName.
                if (TextUtils.isEmpty(data.coverPath) && !TextUtils.isEmpty(FileUtil.getExtension(data.author))) {
                    data.coverPath = PATH.getCoverPathName(data.author);
                }
            } catch (Exception e) {
            }
            // Download progress is looked up only for books with a nonzero bookId. The others get
            // an empty Geometry.
            if (data.bookId != 0) {
                data.layoutInfo = buildBookInfo(data.author);
            } else {
                data.layoutInfo = new Geometry();
            }
            array.add(data);
        }
        return array;
    }

    /**
     * The Geometry is seeded with the path's hashCode, and it gets ratio and status only when the
     * download manager has an entry for that path.
     */
    public static Geometry buildBookInfo(String bookPath) {
        Geometry info = new Geometry(bookPath.hashCode());
        DownloadInfo state = OfflineDownloadManager.getInstance().getInfo(bookPath);
        if (state != null) {
            // A totalSize of 0 gives ratio 0 instead of dividing by zero. For example, 300 of 1200
            // gives 0.25.
            info.ratio = state.totalSize == 0 ? 0.0f : ((float) state.downloadedSize) / ((float) state.totalSize);
            info.count = state.status;
        }
        return info;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;
        this.count = cursor.getCount();
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public final void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Returns the count cached at construction or in setCursor, whereas getRealCount asks the
     * cursor each time.
     */
    public final int getItemCount() {
        return count;
    }

    /**
     * Gives the larger of the row count and pageSize times pageNumber. With 9 per page, 2 pages
     * and 11 rows, it returns 18.
     */
    public final int getDisplayCount() {
        return cursor.getCount() < pageSize * pageNumber ? pageSize * pageNumber : cursor.getCount();
    }

    public final int getRealCount() {
        return cursor.getCount();
    }

}
