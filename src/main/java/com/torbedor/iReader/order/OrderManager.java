package com.torbedor.iReader.order;

import android.database.Cursor;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.download.cache.PackDownloadManager;
import com.torbedor.iReader.online.OnlineBookManager;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderManager {
    private static OrderManager instance = null;
    private Map actions;
    private String currentPath;
    private boolean pending;
    private int pendingType;
    private boolean pendingAutoOrder;

    private OrderManager() {
        init();
    }

    public static OrderManager getInstance() {
        synchronized (OrderManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new OrderManager();
        }
        return instance;
    }

    public static String getAutoOrderBookIds(int pageSize, int page) {
        int i = 0;
        StringBuilder ids = new StringBuilder("");
        Cursor cur = BookDatabase.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
        int min = (page - 1) * pageSize;
        if (min < 0) {
            min = 0;
        }
        int max = pageSize + min;
        while (cur.moveToNext() && i < max) {
            if (i >= min) {
                int bookId = cur.getInt(cur.getColumnIndex("bookid"));
                if (i > min) {
                    ids.append("|");
                }
                ids.append("" + bookId);
            }
            i++;
        }
        cur.close();
        return ids.toString();
    }

    public static boolean isAutoOrder(int bookId) {
        BookRecord book = BookDatabase.getInstance().findBookByBookId(bookId);
        return book != null && book.version == 1;
    }

    public static void setAutoOrder(int bookId, boolean autoOrder) {
        BookRecord book = BookDatabase.getInstance().findBookByBookId(bookId);
        if (book != null) {
            int ver = autoOrder ? 1 : 0;
            if (book.version != ver) {
                book.version = autoOrder ? 1 : 0;
                BookDatabase.getInstance().updateBook(book);
            }
        }
    }

    public static void clearAutoOrder() {
        BookDatabase.getInstance().execSql("update booklist set autoorder = 0");
    }

    private int getCurrentOrderType() {
        int orderType = 0;
        ChapterOrder action = getCurrentAction();
        if (action != null) {
            orderType = action.getOrderType();
        }
        return orderType;
    }

    private void clearCurrent() {
        this.actions.remove(this.currentPath);
        this.currentPath = "";
        this.pending = false;
    }

    public final void setCurrentResource(int resId, String path, String extra) {
        ChapterOrder action = getCurrentAction();
        if (action != null) {
            action.setResource(resId, path, extra);
        }
    }

    public final void setPending(int pendingType, boolean pendingAutoOrder) {
        this.pendingType = pendingType;
        this.pendingAutoOrder = pendingAutoOrder;
    }

    public final void removeAction(String chapPath) {
        ChapterOrder existing = (ChapterOrder) this.actions.get(chapPath);
        if (existing != null) {
            existing.stop();
        }
        this.actions.remove(chapPath);
        if (chapPath.equals(this.currentPath)) {
            clearCurrent();
        }
    }

    public final void startAction(String url, String chapPath, int orderType) {
        ChapterOrder action = new ChapterOrder();
        this.actions.put(chapPath, action);
        action.start(url, chapPath, orderType);
        if (!(orderType == 3 || orderType == 7)) {
            this.currentPath = chapPath;
        }
    }

    public final void init() {
        this.actions = new HashMap<>();
        this.currentPath = "";
    }

    public final void discardAction(String chapPath) {
        this.actions.remove(chapPath);
    }

    public final ChapterOrder getCurrentAction() {
        return (ChapterOrder) this.actions.get(this.currentPath);
    }

    public final void completeAction(String chapPath) {
        ChapterOrder action = (ChapterOrder) this.actions.get(chapPath);
        if (action != null) {
            action.complete();
            discardAction(chapPath);
        }
    }

    public final void markPending() {
        if (getCurrentAction() != null) {
            this.pending = true;
        }
    }

    public final void setUrl(String url) {
        ChapterOrder current = getCurrentAction();
        if (current != null) {
            current.setDownloadUrl(url);
        }
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final boolean hasCurrentResource() {
        ChapterOrder action = getCurrentAction();
        if (action != null) {
            return action.hasResource();
        }
        return false;
    }

    public final String getCurrentExtra() {
        ChapterOrder action = getCurrentAction();
        if (action != null) {
            return action.getExtra();
        }
        return null;
    }

    public final void onChapterOrdered() {
        if (PATH.isChapPathName(this.currentPath)) {
            int bookId = PATH.getBookIDByChapPathName(this.currentPath);
            if (bookId > 0) {
                OnlineBookManager.getInstance().markOrdered(bookId);
            }
        }
    }

    public final void applyPending() {
        if (this.pending) {
            this.pending = false;
            ChapterOrder current = getCurrentAction();
            if (current != null) {
                current.complete();
                current.reset();
                clearCurrent();
            }
            if (this.pendingType != 0) {
                setAutoOrder(this.pendingType, this.pendingAutoOrder);
                this.pendingType = 0;
            }
        }
    }

    public final void cancelCurrent() {
        if (this.currentPath.length() > 0) {
            if (getCurrentOrderType() == 1) {
                OfflineDownloadManager.getInstance().cancelTask(this.currentPath);
            } else if (getCurrentOrderType() == 6) {
                PackDownloadManager.getInstance().cancelTask(this.currentPath);
            } else {
                DownloadTaskManager.getInstance().cancelTask(this.currentPath);
            }
            ChapterOrder action = getCurrentAction();
            if (action != null) {
                action.stop();
            }
            clearCurrent();
        }
    }

    /**
     * The order step of an order reply (message 600): the fields of its Data choose the payment
     * (operator VAC, Umpay, an SMS chain with or without a fixed index, or one SMS), which parses
     * them and runs while the order waits for its result (601/602). A reply no payment takes
     * cancels the order.
     */
    public final void startPayment(String reply) {
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("Data");
            OrderAction action;
            if (data.has("vacCode")) {
                action = new UnicomPayment();
            } else if (data.has("MerId")) {
                action = new UmpayPayment();
            } else if (data.has("SendSmsIndex")) {
                action = new MultiSmsAction();
            } else if (data.has("ConfirmWait")) {
                action = new SmsChainAction();
            } else {
                action = new SingleSmsAction();
            }
            if (action.parse(data)) {
                markPending();
                action.showMessage(APP.getString(R.string.dealing_tip));
                action.execute();
                return;
            }
        } catch (Exception e) {
        }
        cancelCurrent();
        APP.showToast(R.string.order_unpaid_tip);
    }

    /**
     * A payment's result: paid (601) marks the book ordered and lets the waiting download run;
     * not paid (602) cancels the order, and the chapter stays unbought.
     */
    public final void onPaymentResult(boolean paid) {
        APP.hideProgressDialog();
        if (paid) {
            onChapterOrdered();
            applyPending();
            return;
        }
        cancelCurrent();
        APP.showToast(R.string.order_unpaid_tip);
    }

    public final boolean hasPendingAutoOrder() {
        return this.pendingType != 0 && this.pendingAutoOrder;
    }
}
