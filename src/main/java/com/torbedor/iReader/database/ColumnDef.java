/*
 * Holds one column's name and SQL type for BookDatabase's table builders.
 */
package com.torbedor.iReader.database;

final class ColumnDef {
    public String name;
    public String type;

    public ColumnDef(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
