/*
 * Mutable holder for a document's file path, page count and last-modified value, with plain
 * getters and setters and no validation.
 */
package com.torbedor.iReader.PDF.ui;

public final class PageInfo {
    private String filePath;
    /**
     * Zero until setPageCount is called.
     */
    private int pageCount;
    /**
     * Zero until set; stored as given.
     */
    private long lastModified;

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final long getLastModified() {
        return this.lastModified;
    }
}
