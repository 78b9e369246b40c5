/*
 * A background thread that sets the layout field of each listed book path to one category and
 * saves each book to the database. It posts message 208 with a hint string after 200 ms, removes
 * that message when done, and then sends 207 carrying the category.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.Iterator;
import java.util.Set;

public final class BookCategoryUpdater extends Thread {
	private String category;
	private Set bookIds;
	private boolean cancelled;

	public BookCategoryUpdater(String theCategory, Set theBookIds) {
		category = theCategory;
		bookIds = theBookIds;
		cancelled = false;
	}

	public final void execute() {
		this.start();
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		super.run();

		APP.sendMessageDelayed(208, APP.getString(R.string.tip_hint_book_class), 200L);
		if (bookIds != null) {
			Iterator iterator = bookIds.iterator();
			// cancel stops the loop between books. Books already updated stay changed, and 207 is
			// still sent.
			while (iterator.hasNext() && !cancelled) {
				String bookPath = (String) iterator.next();
				BookRecord book = BookDatabase.getInstance().findBookByPath(
						bookPath);
				book.layout = category;
				BookDatabase.getInstance().updateBook(book);
			}
		}
		APP.removeMessage(208);
		APP.sendMessage(207, category);
	}
}
