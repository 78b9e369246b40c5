/*
 * Page callback that returns, as a Boolean, whether a thumbnail view is still tagged with the page
 * index it was requested for, reading the tag under the owner's lock; the input value is ignored.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageCallback;

final class TagCheckTask implements PageCallback {
    final ChapterThumbAdapter owner;
    private final ThumbPageView thumbView;
    private final int pageIndex;

    TagCheckTask(ChapterThumbAdapter owner, ThumbPageView thumbView, int pageIndex) {
        this.owner = owner;
        this.thumbView = thumbView;
        this.pageIndex = pageIndex;
    }

    private Boolean checkTag() {
        Boolean isValid;
        synchronized (owner.lock) {
            isValid = this.thumbView.getTag().equals(pageIndex);
        }
        return isValid;
    }

    @Override
    public final Object evaluate(Object data) {
        return checkTag();
    }
}
