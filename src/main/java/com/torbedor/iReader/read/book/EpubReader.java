/*
 * EPUB reader built on BaseBookReader. When opening, it makes sure a cover image exists on disk.
 * After the engine opens the book, it copies the metadata into the record, inserts generated cover
 * and optional download pages, restores highlights and jumps to the last position. Its proxy
 * callback is an EpubContentStream, created on first request and kept in layoutSettings. Format
 * questions are answered from the engine's book property.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.util.JNIInputStream;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.localserver.ProxyCallback;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

public final class EpubReader extends BaseBookReader {
    protected JNIInputStream epubStream;

    protected EpubReader(String filePath) {
        super(filePath);
    }

    @Override
    protected final int openBook() {
        int err = super.openBook();
        if (bookRecord.coverPath == null || "".equals(bookRecord.coverPath)) {
            String coverPath = PATH.getCoverPathName(bookRecord.path);
            if (!new File(coverPath).exists()) {
                // extract the cover to a temporary file, then scale it into place
                String tmpCoverPath = coverPath + ".tmp";
                boolean extractCoverOk = core.extractCover(bookRecord.path, tmpCoverPath);
                if (extractCoverOk) {
                    try {
                        BitmapCache.getInstance().scaleAndSave(tmpCoverPath,coverPath);
                        FileUtil.deleteFile(tmpCoverPath);
                        bookRecord.coverPath = coverPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                bookRecord.coverPath = coverPath;
            }
        }
        return err;
    }

    @Override
    public final boolean loadPosition() {
        bookProperty = engine.getBookProperty();
        if (bookProperty != null) {
            bookRecord.author = bookProperty.mBookAuthor;
            bookRecord.name = bookProperty.mBookName;
            bookRecord.bookId = bookProperty.mBookId;
            bookRecord.type = bookProperty.mBookType;
            BookDatabase.getInstance().updateBook(bookRecord);
            if (isZyEpubTrail()) {
            	engine.insertEpubDownload(PATH.getCoverDir() + "epub.xhtml", "iReaderEpub://book?bookid=" + bookProperty.mBookId);
            }
        }

        engine.insertCover(PATH.getCoverDir() + "cover.xhtml");
        syncHighlights();
        return engine.openPosition(lastPosition, restoreLastPosition);
    }

    @Override
    protected final int getBookType() {
        return 5;
    }

    @Override
    public final ProxyCallback getProxyCallback() {
        if (layoutSettings == null) {
            layoutSettings = new EpubContentStream(this);
        }
        return layoutSettings;
    }

    @Override
    public final boolean supportsNotes() {
        return true;
    }

    @Override
    public final boolean isCached() {
        if (bookProperty != null) {
            return bookProperty.mIsZYEpub;
        } else {
            return false;
        }
    }

    @Override
    public final boolean isZyEpubTrail() {
        if (bookProperty != null) {
            return bookProperty.mIsZYEpubTrail;
        } else {
            return false;
        }
    }
}
