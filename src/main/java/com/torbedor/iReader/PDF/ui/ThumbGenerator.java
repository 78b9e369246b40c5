/*
 * A background task that renders thumbnails outward from a start page, alternating between
 * stepping down and stepping up. It stops when both ends are passed or the owner stops generating,
 * then reports true to the finish callback and marks the owner finished. If storage is unusable at
 * the start it does nothing, and an exception reports false instead.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

final class ThumbGenerator implements Runnable {
    final ThumbCache            owner;
    private final DocumentLoadCallback pageCallback;
    private final DocumentLoadCallback finishCallback;
    private final Pdf                  pdf;
    private final int startPage;

    ThumbGenerator(ThumbCache cache, Pdf pdf, int startPage, DocumentLoadCallback callback) {
        owner = cache;
        this.pdf = pdf;
        this.startPage = startPage;
        // Always null, so loadThumb never decodes existing files here; it only checks that they
        // exist and answers listeners.
        pageCallback = null;
        finishCallback = callback;
    }

    public void run() {
        try {
            if (owner.canGenerate()) {
                int pageCount = pdf.getLastPageCount();
                // 从起始页开始，向后和向前交替生成缩略图
                int backward = this.startPage;
                int forward = this.startPage;
                boolean forwardTurn = false;
                byte forwardDone = 0;
                byte backwardDone = 0;

                int pageIndex;
                // For example, with start page 5 and 10 pages, the visits go 5, 6, 4, 7, 3, 8, 2,
                // 9, 1, then 10, which is skipped as out of range, then 0.
                do {
                    boolean useForward;
                    if (forwardTurn) {
                        useForward = true;
                    } else {
                        useForward = false;
                    }

                    if (useForward) {
                        pageIndex = forward;
                    } else {
                        pageIndex = backward;
                    }

                    boolean pause = false;
                    if (pageIndex < pageCount && pageIndex >= 0) {
                        if (!owner.loadThumb(pdf, owner.book, pageIndex, pageCallback)) {
                            pause = true;
                        }
                    }

                    if (pause) {
                        Thread.sleep(5L); // 缩略图不是从已有文件读取时，暂停5毫秒
                    }

                    // backwardDone is set once forward reaches pageCount, after which only
                    // backward steps remain; forwardDone is set once backward drops below zero,
                    // after which only forward steps remain.
                    if (!forwardTurn && backwardDone == 0) {
                        if (forward < pageCount) {
                            forwardTurn = true;
                            ++forward;
                        } else {
                            --backward;
                            backwardDone = 1;
                        }
                    } else if (!forwardTurn && backwardDone != 0) {
                        --backward;
                    } else if (forwardTurn && forwardDone == 0) {
                        if (backward >= 0) {
                            forwardTurn = false;
                            --backward;
                        } else {
                            forwardDone = 1;
                            ++forward;
                        }
                    } else if (forwardTurn && forwardDone != 0) {
                        ++forward;
                    }
                } while ((forward < pageCount || backward >= 0) && owner.generating
                        && (forwardDone == 0 || backwardDone == 0));

                finishCallback.onComplete(Boolean.valueOf(true));
                owner.finished = true;
            }
        } catch (Exception ex) {
            // Thread.sleep throws InterruptedException after reset interrupts the worker, and that
            // lands here and reports false.
            finishCallback.onComplete(Boolean.valueOf(false));
            owner.finished = true;
        }
    }
}
