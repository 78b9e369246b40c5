/*
 * Runnable that calls its owner's openBook on the thread running it, discarding the result.
 */
package com.torbedor.iReader.read.book;

final class OpenBookTask implements Runnable {
    final BaseBook owner;

    OpenBookTask(BaseBook owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.openBook();
    }
}
