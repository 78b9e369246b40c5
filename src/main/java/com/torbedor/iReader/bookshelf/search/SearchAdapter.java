/*
 * List adapter that renders the shared SearchManager result list as rows with a title, a status or
 * progress line, and a cover. It keeps no data of its own: every count and item call reads
 * SearchManager.getInstance().getResults() afresh, so it always reflects the last search. Covers
 * come from BitmapCache; on a miss a placeholder drawable is shown and a sized load is queued, and
 * its CoverLoadCallback fills the drawable in later.
 */
package com.torbedor.iReader.bookshelf.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.account.ui.DurationUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.CoverDrawable;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.util.CommonUtil;

import java.util.List;

public final class SearchAdapter extends BaseAdapter {

	private Context	context;

	public SearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Static pass-through to the singleton list, which is null before the first search and after
	 * clearResults.
	 */
	public static List getResults() {
		return SearchManager.getInstance().getResults();
	}

	public int getCount() {
		// A null list counts as zero rows, so the list can be attached before any search has run.
		return SearchManager.getInstance().getResults() == null ? 0 : SearchManager.getInstance().getResults().size();
	}

	public Object getItem(int position) {
		return SearchManager.getInstance().getResults().get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions and change meaning with every new search.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are inflated and looked up only for new rows; recycled rows reuse the
		// ViewHolder stored under its own tag key.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_localbook_listitem, null);
			holder = new ViewHolder();

			holder.nameView = (TextView) (convertView.findViewById(R.id.tv_book_name));
			holder.percentView = (TextView) (convertView.findViewById(R.id.tv_book_readpercent));
			holder.coverView = (ImageView) (convertView.findViewById(R.id.iv_search_book_id));

			convertView.setTag(R.id.search_view_holder_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.search_view_holder_tag);
		}

		CoverHolder book = (CoverHolder) (SearchManager.getInstance().getResults().get(position));
		// Tagging the row with its book lets SearchDialog.refreshBookItem find visible rows by
		// path later.
		convertView.setTag(R.id.search_book_holder_tag, book);
		holder.nameView.setText(book.title);

		// A layoutInfo count of 1 shows the downloading text and 2 the pausing text; any other
		// count falls through to reading progress.
		if (book != null && book.layoutInfo.count == 1) {
			holder.percentView.setText(APP.getString(R.string.search_downloading));
		} else if (book != null && book.layoutInfo.count == 2) {
			holder.percentView.setText(APP.getString(R.string.search_pausing));
		} else {
			// 按书籍类型显示阅读进度
			switch (book.coverStyle) {
			// For the percent styles, fileName holds the read ratio as a string. Style 10 parses
			// imageUrl as a Positon and shows mChapIndex + 1. Style 12 treats fileName as a
			// zero-based page, so a stored 4 shows page 5.
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				holder.percentView.setText(APP.getString(R.string.search_read) + ShelfTextUtil.formatPercent(DurationUtil.parseFloat(book.fileName)) + "%");
				break;
			case 3:
				holder.percentView.setText("");
				break;
			case 10:
				Positon p = Positon.createFromString(book.imageUrl);
				holder.percentView.setText(APP.getString(R.string.search_read_to) + (p.mChapIndex + 1) + APP.getString(R.string.search_chapter));
				break;
			case 12:
				holder.percentView.setText(APP.getString(R.string.search_read_to) + ShelfTextUtil.formatInteger(DurationUtil.parseFloat(book.fileName) + 1)
						+ APP.getString(R.string.search_pager));
				break;
			}
		}

		// The style's default cover serves both as the placeholder and as the size target for the
		// queued load, while the drawable itself is laid out at 58 by 74 dp.
		Bitmap def = CoverUtils.getDefaultCover(book.coverStyle);
		Bitmap image = BitmapCache.getInstance().getCachedBitmap(book.coverPath);
		CoverDrawable drawable = new CoverDrawable(context, def, image, book.coverStyle,
				CommonUtil.dipToPxInt(context, 58), CommonUtil.dipToPxInt(context, 74));
		holder.coverView.setImageDrawable(drawable);
		// Only a cache miss or an invalid cached bitmap queues a load.
		if (CoverUtils.isInvalid(image)) {
			BitmapCache.getInstance().submitSizedTask(book.coverPath, "", def.getWidth(), def.getHeight(), new CoverLoadCallback(this, book, drawable));
		}
		return convertView;
	}

}
