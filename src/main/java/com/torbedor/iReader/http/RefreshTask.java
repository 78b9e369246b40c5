/*
 * Calls HttpClient2.runPending on the owner and then the owner's buildRequest, in that order, on
 * whichever thread runs it.
 */
package com.torbedor.iReader.http;

final class RefreshTask implements Runnable {
    final HttpClient2 owner;

    private RefreshTask(final HttpClient2 owner) {
        this.owner = owner;
    }

    RefreshTask(final HttpClient2 owner, final byte unused) {
        this(owner);
    }

    @Override
    public final void run() {
        HttpClient2.runPending(this.owner);
        this.owner.buildRequest();
    }
}
