/*
 * Decides whether a page cache task for one item may still run: its key must equal the item's tag,
 * and the adapter must still consider its page valid.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageCacheTask;
import com.torbedor.iReader.PDF.cache.PageCallback;

final class PageTaskValidator implements PageCallback {
    private final PdfPageItem item;
    private final int page;

    final PdfPageAdapter adapter;

    PageTaskValidator(PdfPageAdapter adapter, PdfPageItem item, int page) {
        this.adapter = adapter;
        this.item = item;
        this.page = page;
    }

    @Override
    public Object evaluate(Object source) {
        PageCacheTask task = (PageCacheTask) source;
        String nextKey = (String) item.getTag();
        Boolean result = true;
        // A key other than the item's tag means the item now waits on a different task.
        if (!nextKey.equals(task.getKey())) {
            result = false;
        } else if (!this.adapter.isPageStillValid(page)) {
            String message = (new StringBuilder("the cache task expired, not execute...")).append(page).toString();
            result = false;
        }

        return result;
    }
}
