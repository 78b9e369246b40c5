/*
 * Runnable that startParser runs on its own thread to call openBook on the reader.
 */
package com.torbedor.iReader.read.book;

final class ParserOpenTask implements Runnable {
    final ParserBookReader opener;

    ParserOpenTask(ParserBookReader opener) {
        this.opener = opener;
    }

    @Override
    public final void run() {
        opener.openBook();
    }
}
