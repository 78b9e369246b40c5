/*
 * Base for books opened by a background parser instead of directly. startParser stores a Handler
 * and starts a thread that runs openBook, and progress goes back through sendMessage and
 * sendEmptyMessage, which do nothing once the handler is cleared. The class is its own
 * ProxyCallback, and the isAllowed result decides whether progress and position are written to
 * BookDatabase. onClose resets state and drops the handler, so later messages are discarded.
 */
package com.torbedor.iReader.read.book;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.localserver.ProxyCallback;

import java.util.ArrayList;

public abstract class ParserBookReader extends BaseBook implements ProxyCallback {
    protected Handler handler;
    /**
     * Set to 1 by startParser and to 0 by onClose.
     */
    protected int state;
    protected Thread parserThread;

    protected ParserBookReader(String filePath) {
        super(filePath);
    }

    @Override
    public ArrayList loadChapters(boolean index) {
        return null;
    }
    
    /**
     * The handler is assigned before the thread starts, so the first messages sent during openBook
     * can reach it.
     */
    public final void startParser(Handler handler2) {
        state = 1;
        handler = handler2;
        parserThread = new Thread(new ParserOpenTask(this));
        parserThread.setName("Thread_OpenParser");
        parserThread.start();
    }

    protected final void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }  

    public boolean checkReady(Object obj) {
        return false;
    }
    
    public boolean canEdit(Object obj, String str) {
    	return false;
    }

    protected final void sendEmptyMessage(int num) {
        if (handler != null) {
            handler.sendEmptyMessage(num);
        }
    }
    
    public void updateProgress(Object obj, float f, float f2) {
    	// Ignores its arguments. When isAllowed is true, it stamps the current time and inserts or
    	// updates the record, with bookRowId -1 meaning the book is not stored yet.
    	if (isAllowed()) {
            bookRecord.createdTime = System.currentTimeMillis();
            if (bookRecord.bookRowId == -1) {
                BookDatabase.getInstance().insertBook(bookRecord);
            } else {
            	BookDatabase.getInstance().updateBook(bookRecord);
            }
        }
    }

    @Override
    public void onClose() {
        // Removes pending messages with what 401 before dropping the handler. If handler is
        // already null, the resulting exception is printed and ignored, and state has already been
        // set to 0.
        try {
            state = 0;
            handler.removeMessages(401);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final ProxyCallback getProxyCallback() {
        return null;
    }

    @Override
    public final void prepare() {
        if (!isAllowed()) {
            return;
        }
        bookRecord.createdTime = System.currentTimeMillis();
        if (bookRecord.bookRowId == -1) {
        	BookDatabase.getInstance().insertBook(bookRecord);
        } else {
        	BookDatabase.getInstance().updateBook(bookRecord);
        }
    }

    @Override
    public final boolean supportsBookmarks() {
        return false;
    }

    @Override
    public final boolean supportsTextSearch() {
        return false;
    }

    @Override
    public final boolean supportsNotes() {
    	return false;
    }

    @Override
    public final ArrayList getNotes() {
        return BookDatabase.getInstance().queryMarks(bookRecord.bookRowId);
    }

    @Override
    public final ArrayList getMarks() {
        return null;
    }

}
