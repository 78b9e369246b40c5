package com.torbedor.iReader.online;

/**
 * One row of the "history" table: the stored text of a visited entry.
 */
public class HistoryItem {
    public String info;
}
