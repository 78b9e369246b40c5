/*
 * Holds the SQL for two triggers that delete a book's marks and highlights when its booklist row
 * is deleted. The SQL is built once in the static initializer. createTriggers runs both statements
 * on the given database, so booklist must already exist, as BookDbHelper.onCreate ensures.
 */
package com.torbedor.iReader.database;

import android.database.sqlite.SQLiteDatabase;

public final class TriggerManager {
	public static String CREATE_HIGHLIGHT_TRIGGER_SQL = "";
	public static String CREATE_MARK_TRIGGER_SQL = "";

	private static TriggerManager instance = null;
	private static String highlightTriggerName = "";
	private static String markTriggerName = "";


	static
	{
		markTriggerName = "BookMarkTrigger";
		highlightTriggerName = "BookHightTrigger";
		// For example, deleting the booklist row with id 7 then runs "DELETE FROM marklist WHERE
		// markbookid= 7". IF NOT EXISTS lets this run against a database that already has the
		// trigger.
		CREATE_MARK_TRIGGER_SQL = (new StringBuilder("CREATE TRIGGER IF NOT EXISTS ")).append(markTriggerName).append(" AFTER DELETE ON booklist FOR EACH ROW ").append(" BEGIN").append(" DELETE FROM marklist WHERE markbookid= old.id ;").append(" END").toString();
		// Highlight rows are matched on bookid instead of markbookid.
		CREATE_HIGHLIGHT_TRIGGER_SQL = (new StringBuilder("CREATE TRIGGER IF NOT EXISTS ")).append(highlightTriggerName).append(" AFTER DELETE ON booklist FOR EACH ROW ").append(" BEGIN").append(" DELETE FROM highlight WHERE bookid= old.id ;").append(" END").toString();
	}

	private TriggerManager() {
	}

	public static void createTriggers(SQLiteDatabase db) {
		db.execSQL(CREATE_HIGHLIGHT_TRIGGER_SQL);
		db.execSQL(CREATE_MARK_TRIGGER_SQL);
	}

	public static TriggerManager getInstance() {
		if (instance == null)
			instance = new TriggerManager();
		return instance;
	}

	public static void release() {
	}
}
