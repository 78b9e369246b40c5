/*
 * Reader for plain-format books that inherits all behaviour from BaseBookReader and only reports
 * its own book type code.
 */
package com.torbedor.iReader.read.book;

public final class PlainBookReader extends BaseBookReader {
    protected PlainBookReader(String filePath) {
        super(filePath);
    }

    @Override
    protected final int getBookType() {
        return 2;
    }
}
