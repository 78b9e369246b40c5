package com.torbedor.iReader.plugin2.ui;

/**
 * Rebinds the holder's row state through the adapter of the CacheClearRunnable that posted it.
 */
final class RefreshRunnable implements Runnable {


    RefreshRunnable(CacheClearRunnable cacheClearRunnable,
            ItemViewHolder holder) {
        parent = cacheClearRunnable;
        this.holder = holder;
    }

    @Override
    public final void run() {
        parent.adapter.bindItemState(holder);
    }


	final CacheClearRunnable parent;

    private final ItemViewHolder holder;
}
