package com.torbedor.iReader.PDF.cache;

import java.io.File;

/**
 * The open document's identity: its path, and an id naming its page-cache folder that changes
 * when the file changes.
 */
public final class PdfMeta {
    private String filePath;

    public final void setFilePath(String path) {
        filePath = path;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getId() {
        if (filePath == null) {
            return "0";
        }
        File file = new File(filePath);
        return Integer.toHexString(filePath.hashCode()) + "_" + file.length() + "_" + file.lastModified();
    }
}
