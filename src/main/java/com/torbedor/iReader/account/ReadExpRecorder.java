package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records reading sessions of the signed-in user: a reader calls startRecord when a book comes to
 * the front and endRecord when it leaves. Each session is appended to the user's local log
 * (ExpPaths.localLogPath) as one line of tab-separated fields: book id, book name, class, start
 * time (ms), seconds read, and 1 when the last page was reached.
 */
public final class ReadExpRecorder extends AccountBase {
    private static ReadExpRecorder instance = null;
    private BookRecord book;
    private long startTime;

    private ReadExpRecorder() {
    }

    public static synchronized ReadExpRecorder getInstance() {
        if (instance == null) {
            instance = new ReadExpRecorder();
        }
        return instance;
    }

    public final synchronized void startRecord(BookRecord book) {
        this.book = book;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Ends the session started for the book; a session under a second, or with no start, is not
     * recorded.
     */
    public final synchronized void endRecord(String user, BookRecord book, boolean lastPage) {
        if (book == null || this.startTime == 0) {
            return;
        }
        long start = this.startTime;
        this.startTime = 0;
        this.book = null;
        long seconds = (System.currentTimeMillis() - start) / 1000;
        if (seconds <= 0) {
            return;
        }
        String userName = user == null ? "" : user;
        if (ExpPaths.localLogPath == null || !userName.equals(this.name)) {
            setName(userName);
        }
        String line = book.bookId + "\t" + clean(book.name) + "\t" + clean(book.layout) + "\t" + start + "\t"
                + seconds + "\t" + (lastPage ? 1 : 0) + "\n";
        FileUtil.prepareFile(ExpPaths.localLogPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(ExpPaths.localLogPath, true);
            out.write(line.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String clean(String text) {
        return TextUtils.isEmpty(text) ? "" : text.replace('\t', ' ').replace('\n', ' ');
    }
}
