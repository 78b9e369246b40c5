/*
 * Feeds a shelf ListView in which each list row is one shelf line holding up to pageSize book
 * covers. The cursor is wrapped in a BookshelfCursorWrapper, and the row count is the displayed
 * book count divided by pageSize, rounded up. getView loads the CoverHolder slice for its row and
 * binds each holder to a reused or new BookItemView child of the inflated LinearLayout. Each cover
 * gets a corner mode, an image and click and long-click listeners that receive the adapter itself.
 * swapCursor replaces the data, recomputes pageCount and notifies the list.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;
import com.torbedor.iReader.image.cache.CoverUtils;

import java.util.List;

public final class BookShelfAdapter extends BaseAdapter {
    private Context context;
    public BookshelfCursorWrapper bookData;
    BookItemClickListener bookClickListener;
    BookItemSelectListener bookLongClickListener;
    private int pageSize;
    private int maxPages;
    /**
     * Number of lines needed for the real book count, rounded up; getView uses it to find the last
     * real line and to pad rows beyond it.
     */
    private int pageCount;
    /**
     * When false, every cover gets corner mode 3; when true, the mode comes from ClassTypeRegistry
     * for the book's path.
     */
    private boolean showProgress;

    public BookShelfAdapter(Context context, Cursor cursor, int pageSize,
                            int maxPages) {
        this.context = context;
        this.bookData = new BookshelfCursorWrapper(cursor);
        this.pageSize = pageSize;
        this.maxPages = maxPages;

        calcPageCount();
    }

    /**
     * Returns the child at childIndex of a recycled line, or null when the line is null or has too
     * few children; for example, a line with 3 children and index 3 gives null, so the caller
     * creates one.
     */
    private static BookItemView getItemView(LinearLayout lineView,
                                            int childIndex) {
        if (lineView == null || childIndex + 1 > lineView.getChildCount())
            return null;

        return (BookItemView) lineView.getChildAt(childIndex);
    }

    private void calcPageCount() {
        int realCount = bookData.getRealCount();

        // Ceiling division: 10 books with pageSize 4 gives 2, then 3 because 10 % 4 = 2.
        pageCount = realCount / pageSize;
        pageCount = (realCount % pageSize == 0) ? pageCount : pageCount + 1;

        bookData.setPageSize(this.maxPages);
        bookData.setPageNumber(this.pageSize);
    }

    /**
     * pageCount is recomputed before the notify, so the getView calls that follow see the new line
     * count.
     */
    public final void swapCursor(Cursor cursor) {
        this.bookData.setCursor(cursor);
        this.calcPageCount();
        super.notifyDataSetChanged();
    }

    public final void setBookClickListener(BookItemClickListener clickListener) {
        this.bookClickListener = clickListener;
    }

    public final void setBookLongClickListener(
            BookItemSelectListener longClickListener) {
        this.bookLongClickListener = longClickListener;
    }

    public final void setShowProgress(boolean show) {
        showProgress = show;
    }

    @Override
    public final int getCount() {
        // The row count uses getDisplayCount rather than getRealCount; for example, 9 displayed
        // books with pageSize 4 gives 2.25 with remainder 1, so (int)(3.25) = 3 rows.
        int nBookCount = bookData.getDisplayCount();
        float ret = (float) (nBookCount * 1.0 / pageSize);
        int nPageCount = (nBookCount % pageSize != 0) ? (int) (ret + 1.0f)
                : (int) ret;
        return nPageCount;
    }

    @Override
    public final Object getItem(int position) {
        // A row holds several books, so no single item is returned and the row index serves as the
        // id.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Shared params give every cover equal weight and bottom alignment, so the covers of one
        // line spread evenly across its width.
        LayoutParams itemParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.BOTTOM;
        itemParams.weight = 1;

        View view = convertView;
        LinearLayout lineView = null;

        // A fresh row is the inflated LinearLayout itself; a recycled row carries its LinearLayout
        // in the tag set at the end of this method.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bookshelf_line_item, null);
            lineView = (LinearLayout) view;
        } else {
            lineView = (LinearLayout) view.getTag();
        }


        // Row p covers books p*pageSize through p*pageSize+pageSize-1; for example, row 2 with
        // pageSize 4 starts at index 8.
        int startIndex = pageSize * (position);
        List<CoverHolder> items = bookData.loadItems(startIndex, pageSize);
        if (items != null && items.size() > 0) {
            for (int index = 0; index < items.size(); index++) {
                BookItemView item = getItemView(lineView, index);
                // A view is created only when the recycled line has no child at this index; a
                // reused view is made visible again because padding may have hidden it.
                if (item == null) {
                    item = new BookItemView(context);
                    final int progress = index;
                    item.setProgress(progress);
                    item.setPosition(position);
                    lineView.addView(item, itemParams);
                } else {
                    item.setVisibility(View.VISIBLE);
                }


                final CoverHolder c = (CoverHolder) items.get(index);
                if (!showProgress) {
                    c.cornerMode = 3;
                } else {
                    c.cornerMode = (byte) ClassTypeRegistry.getInstance().getClassType(c.author);
                }
                // Network-book entries, whose author is "Net_Book_Path", get mode 3 whatever
                // showProgress says.
                if (c.author.equals("Net_Book_Path")) {
                    c.cornerMode = 3;
                }
                // The holder is bound to this item's cover view before showCover, so the image is
                // drawn into the right view.
                c.cover = item.getCover();
                item.setFocusable(true);
                item.setTag(c);
                c.showCover(context, CoverUtils.getDefaultCover(c.coverStyle), c.coverPath, c.loading);
                item.setOnClickListener(new ItemClickListener(this, c, item));
                item.setOnLongClickListener(new ItemLongClickListener(this, c));
            }

            for (int index = items.size(); index < pageSize
                    && pageCount - 1 == position; index++) {
                BookItemView item = getItemView(lineView, index);
                if (item != null)
                    item.setVisibility(View.INVISIBLE);
                else {
                    item = new BookItemView(context);
                    item.setVisibility(View.INVISIBLE);
                    lineView.addView(item, itemParams);
                }
            }
        } else if (lineView != null && lineView.getChildCount() > 0) {
            lineView.removeAllViews();
        }

        // Rows past the last real line, while pageCount does not exceed maxPages, get pageSize
        // invisible placeholders that take up layout space as a filled line would.
        if (pageCount <= maxPages && position > pageCount - 1) {
            for (int index = 0; index < pageSize; index++) {
                BookItemView item = new BookItemView(context);
                item.setVisibility(View.INVISIBLE);
                lineView.addView(item, itemParams);
            }
        }

        // Stores the line in the tag so the recycled branch above can find it.
        view.setTag(lineView);
        return view;
    }
}
