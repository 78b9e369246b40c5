/*
 * Process-wide singleton holding local search state. search runs a LIKE query on BookDatabase,
 * wraps the cursor in a SearchCursor and keeps the built CoverHolder list that SearchAdapter
 * reads. The list can be trimmed by path or dropped, and repairBookNames passes books whose
 * ext_txt3 is null to updateBookExtText.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;

import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;

/**
 * 负责数据搜索
 */
public final class SearchManager {

	private Cursor					 cursor;
	private SearchCursor			 resultCursor;

	private static SearchManager	 instance	 = null;
	private ArrayList				 results;

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public synchronized static SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	private SearchManager() {
	}

	/**
	 * Precondition: editable must be non-empty, because the fourth argument reads charAt(0);
	 * SearchTextWatcher calls this only for non-blank text.
	 */
	public void search(Editable editable) {
		if (results != null) {
			results.clear();
		}
		if (results == null) {
			results = new ArrayList<CoverHolder>();
		}
		// Matches books whose name or pinyin contains the text, or whose ext_txt3 contains it
		// while pinyin contains its first character; rows with shelfhide 1 are excluded. Typing ab
		// binds %ab%, %ab%, %ab% and %a%.
		StringBuilder select = new StringBuilder("shelfhide <>1  and ( name like ? or pinyin like  ? or ( ext_txt3 like  ?  and pinyin like ? ) )");
		String[] selectionArgs = { ("%" + editable.toString() + "%"), ("%" + editable.toString() + "%"), ("%" + editable.toString() + "%"),
				("%" + editable.toString().charAt(0) + "%") };
		cursor = BookDatabase.getInstance().queryBooks(select.toString(), null, selectionArgs);

		resultCursor = new SearchCursor(cursor);

		resultCursor.getDisplayCount();
		// The freshly built list replaces the one cleared above.
		results = (ArrayList) resultCursor.buildBooks();
		// Closed only after buildBooks has read every row; resultCursor still wraps this same
		// cursor.
		if(cursor!=null){
			cursor.close();
		}

	}

	/**
	 * Removes only the first book whose author path equals the argument; a null list or an unknown
	 * path changes nothing.
	 */
	public synchronized void removeByPath(String pathToRemove) {
		int count = (results == null ? 0 : results.size());
		for (int i = 0; i < count; i++) {
			CoverHolder b = (CoverHolder) results.get(i);
			if (b.author.equals(pathToRemove)) {
				results.remove(i);
				break;
			}
		}

	}

	/**
	 * 修复搜索所需字段
	 */
	public synchronized void repairBookNames() {
		Cursor cursor = BookDatabase.getInstance().queryBooks("shelfhide<>1 and ext_txt3 is null ", null, null);
		try {
			// Each row's _id is looked up again through findBookById, and only records with an
			// empty cover are passed on. Any exception ends the loop silently, and the finally
			// block still closes the cursor.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int columnIndex = cursor.getColumnIndex("_id");
					int id = cursor.getInt(columnIndex);
					BookRecord br = BookDatabase.getInstance().findBookById(id);
					if (TextUtils.isEmpty(br.cover)) {
						BookDatabase.getInstance().updateBookExtText(br);
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

	}

	public synchronized SearchCursor getResultCursor() {
		return resultCursor;
	}

	public synchronized ArrayList getResults() {
		return results;
	}

	/**
	 * getResults then returns null until the next search, which SearchAdapter counts as zero rows.
	 */
	public synchronized void clearResults() {
		results = null;
	}

}
