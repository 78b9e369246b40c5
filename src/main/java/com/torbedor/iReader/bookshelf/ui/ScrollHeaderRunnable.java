/*
 * Calls smoothScrollBy on the shelf list with the head layout's measured height, then sends
 * message 211 to the shelf handler 50 ms later.
 */
package com.torbedor.iReader.bookshelf.ui;

/*package*/final class ScrollHeaderRunnable implements Runnable {
    final ShelfRefreshDismissListener dismissListener;

    ScrollHeaderRunnable(ShelfRefreshDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public final void run() {
        int height = dismissListener.shelf.headLayout.getMeasuredHeight();
        dismissListener.shelf.bookShelfView.smoothScrollBy(height, -height);

        dismissListener.shelf.handler.sendEmptyMessageDelayed(211, 50);
    }
}
