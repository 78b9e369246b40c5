/*
 * One book entry of a pushed book list; getFilePath appends fileName plus ".ebk3" to the book
 * directory.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.app.PATH;

public final class PushBookFile {

    public int    type;
    public String fileName;
    public String author;

    public final String getFilePath() {
        return PATH.getBookDir()+fileName+".ebk3";
    }
}
