package com.torbedor.iReader.util;

import java.io.File;

/** File and path helpers. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The font's name as the font list shows it: the file name without its extension. */
    public static String getFontName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
