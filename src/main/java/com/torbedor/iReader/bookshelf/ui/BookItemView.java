/*
 * Shelf cell that inflates the book item layout into itself and keeps the cover view found there,
 * along with the position and progress numbers that callers set.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class BookItemView extends RelativeLayout {
    public BookCoverImageView cover;

    public int progress;

    public int position;

    public BookItemView(Context context) {
        super(context);
        // Attaching to this with true makes the inflated layout a child, so the findViewById call
        // below can reach the cover.
        LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_bookitem, this, true);
        this.cover = (BookCoverImageView) findViewById(R.id.book_cover_id);
    }

    public final ImageView getCover() {
        return this.cover;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }
}
