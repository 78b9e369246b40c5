/*
 * Creates market.db with a single appdownload table. onCreate builds the table from an ordered
 * list of column definitions, joined as "name type" pairs into one create-table-if-not-exists
 * statement. The upgrade and downgrade hooks are empty, so an existing file keeps its schema
 * across versions.
 */
package com.torbedor.iReader.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

public final class MarketDbHelper extends SQLiteOpenHelper {
	public MarketDbHelper() {
		// Android calls onCreate only when the database file does not exist yet.
		super(APP.getAppContext(), "market.db", null, 10);
	}

	public void onCreate(SQLiteDatabase db) {
		// Columns appear in the table in the order they are added here; _id is the autoincrement
		// primary key.
		ArrayList columns = new ArrayList();
		columns.add(new MarketColumnDef("_id", "integer primary key autoincrement"));
		columns.add(new MarketColumnDef("app_id", "text"));

		columns.add(new MarketColumnDef("file_name", "text"));
		columns.add(new MarketColumnDef("file_path_name", "text"));
		columns.add(new MarketColumnDef("file_path_name_temp", "text"));
		columns.add(new MarketColumnDef("file_download_url", "text"));
		columns.add(new MarketColumnDef("file_total_size", "integer"));
		columns.add(new MarketColumnDef("file_download_state", "integer"));

		columns.add(new MarketColumnDef("file_version_name", "text"));
		columns.add(new MarketColumnDef("file_version_code", "integer"));
		columns.add(new MarketColumnDef("file_package_name", "text"));
		columns.add(new MarketColumnDef("file_package_type", "text"));
		columns.add(new MarketColumnDef("file_des", "text"));
		columns.add(new MarketColumnDef("file_size", "text"));
		columns.add(new MarketColumnDef("file_image_icon", "text"));
		columns.add(new MarketColumnDef("callback_url", "text"));

		columns.add(new MarketColumnDef("soft_name", "text"));
		columns.add(new MarketColumnDef("classify_id", "text"));
		columns.add(new MarketColumnDef("is_give", "text"));
		columns.add(new MarketColumnDef("virturl_count", "text"));

		columns.add(new MarketColumnDef("p2", "text"));
		columns.add(new MarketColumnDef("p3", "text"));

		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ");
		sql.append("appdownload");
		sql.append(" (");

		int size = columns.size();
		// Produces e.g. "create table if not exists appdownload (_id integer primary key
		// autoincrement,app_id text,...,p3 text);" with a comma after every column except the
		// last.
		for (int i = 0; i < size; i++)
		{
			MarketColumnDef col = (MarketColumnDef)columns.get(i);
			if (col != null)
			{
				sql.append(col.columnName);
				sql.append(" ");
				sql.append(col.columnType);

				if (i != size - 1)
					sql.append(",");
			}
		}

		sql.append(");");
		// Because of "if not exists", this statement does nothing when the table is already there.
		db.execSQL(sql.toString());
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
