/*
 * Holds one column's name and SQL type text, which MarketDbHelper joins into its create-table
 * statement.
 */
package com.torbedor.iReader.database;

final class MarketColumnDef
{
	public String columnName;
	public String columnType;

	public MarketColumnDef(String columnName, String columnType)
	{
		this.columnName = columnName;
		this.columnType = columnType;
	}
}
