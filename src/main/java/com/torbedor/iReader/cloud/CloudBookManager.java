/*
 * Coordinates cloud sync of books through one shared instance. Each request method first reports a
 * starting state to its listener, then cancels the earlier request of the same kind, and hands the
 * response to a small callback class that reports the outcome. Request bodies combine the
 * account's user name and type with JSON built from database book, mark and highlight records.
 * Downloaded data is applied locally through setCloudBooks followed by updateLocalBook or
 * downloadChapters, which write database rows and queue file or chapter downloads.
 */
package com.torbedor.iReader.cloud;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.DownloadQueue;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.Ebk3Book;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class CloudBookManager {
    /**
     * Each request kind has its own client field, so starting a request cancels only the pending
     * one of the same kind.
     */
    private com.torbedor.iReader.http.HttpClient2 checkUserRequest;
    private com.torbedor.iReader.http.HttpClient2 deleteRequest;
    /**
     * Package-visible because CloudDownloadTask replaces it from its own background thread.
     */
    com.torbedor.iReader.http.HttpClient2 downloadRequest;
    /**
     * downloadChapters checks this before each record, so setting it stops the loop before the
     * next record, not in the middle of one.
     */
    public boolean cancelled = false;
    /**
     * Holds CloudBookData entries from setCloudBooks. updateLocalBook searches them by bookId and
     * does nothing while this is null.
     */
    private ArrayList cloudBooks;
    private com.torbedor.iReader.http.HttpClient2 uploadRequest;
    private com.torbedor.iReader.http.HttpClient2 versionRequest;
    private com.torbedor.iReader.http.HttpClient2 bookListRequest;
    private CloudBookManager() {
    }

    private static CloudBookManager sInstance = null;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static CloudBookManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudBookManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudBookManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds one JSON entry per non-null record, in list order, from its bookId plus the marks and
     * highlights of the matching local record. For example, books [A with no local record, null, B
     * stored locally] gives two entries: A with null lists and B with its stored ones. A null list
     * gives an empty array.
     */
    public static String buildBooksJson(ArrayList books) {
        ArrayList marks = null;
        ArrayList highLights = null;
        JSONArray array = new JSONArray();
        if (books != null) {
            Iterator iterator = books.iterator();
            while (iterator.hasNext()) {
                BookRecord book = (BookRecord) iterator.next();
                if (book != null) {
                    // Reset for each book so a book with no local record does not carry over the
                    // previous book's marks.
                    marks = null;
                    highLights = null;
                    BookRecord localBook = BookRecordDao.findSpecialBook(book.bookId);
                    if (localBook != null) {
                        marks = BookRecordDao.loadMarks(localBook.bookRowId);
                        highLights = BookRecordDao.loadHighLights(localBook.bookRowId);
                    }
                    array.put(BookCloudSync.buildBookMd5Json(book.bookId, marks, highLights));
                }
            }
            return array.toString();
        }
        return array.toString();
    }

    /**
     * Reports state 1 at once; CloudCheckResultHandler reports the final result when the GET
     * completes.
     */
    public final void checkUserUpdate(final CloudResultListener callback) {
        if (callback != null) {
            callback.onResult(1);
        }
        if (checkUserRequest != null) {
            checkUserRequest.cancel();
            checkUserRequest = null;
        }
        checkUserRequest = new com.torbedor.iReader.http.HttpClient2();
        checkUserRequest.setListener(new CloudCheckResultHandler(this, callback));
        String requestURL = UrlBuilder.build("http://api.reader.example/book/u/p/api.php?Act=getUserUpdateStatus&key=1U1");
        checkUserRequest.get(requestURL);
    }

    /**
     * Reports progress 1 at once. DeleteBookCallback later reports 2 on success or 3 on failure.
     */
    public final void deleteCloudBooks(CloudProgressListener callback, ArrayList books) {
        if (callback != null) {
            callback.onProgress(1);
        }
        String requestURL = "http://cloud.reader.example/cloud/storage/delUserCloudBook?bookids="
                + BookCloudSync.joinBookIds(books);
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
        deleteRequest = new com.torbedor.iReader.http.HttpClient2();
        deleteRequest.setListener(new DeleteBookCallback(this, callback));
        deleteRequest.get(UrlBuilder.build(requestURL));
    }

    /**
     * Reports state 1 with a null list before the request is sent. BookListCallback delivers the
     * final state.
     */
    public final void requestBookList(CloudLoadListener callback) {
        ArrayList books = null;
        if (callback != null) {
            callback.onLoaded(1, 0, books);
        }
        if (bookListRequest != null) {
            bookListRequest.cancel();
            bookListRequest = null;
        }
        bookListRequest = new com.torbedor.iReader.http.HttpClient2();
        bookListRequest.setListener(new BookListCallback(this, callback));
        String requestURL = UrlBuilder.build("http://cloud.reader.example/cloud/storage/getUserBookList");
        bookListRequest.get(requestURL);
    }

    /**
     * All of the work, including the first onOperation call, happens on a new thread, so listeners
     * are called off the caller's thread.
     */
    public final void downloadBooks(CloudOperationListener callback, CloudBookListener callback2, ArrayList books) {
        new Thread(new CloudDownloadTask(this, callback, books, callback2)).start();
    }

    /**
     * Reports (1, 0) first; BookVersionResultHandler handles the version data returned for the
     * joined book ids.
     */
    public final void requestBookVersions(CloudUploadProgressListener callback, ArrayList books) {
        if (callback != null) {
            callback.onProgress(1, 0);
        }
        String requestURL = "http://cloud.reader.example/cloud/storage/getUserDataVer?bookids="
                + BookCloudSync.joinBookIds(books);
        if (versionRequest != null) {
            versionRequest.cancel();
            versionRequest = null;
        }
        versionRequest = new com.torbedor.iReader.http.HttpClient2();
        versionRequest.setListener(new BookVersionResultHandler(this, callback));
        versionRequest.get(UrlBuilder.build(requestURL));
    }

    /**
     * Wraps each record with its stored marks and highlights and builds JSON of the form
     * {"usr":..., "rgt":..., "books":...}. It then gzips the UTF-8 bytes and posts them. A null
     * book list still sends the delete ids with an empty book set.
     */
    public final void uploadBooks(CloudUploadProgressListener callback, ArrayList delIds, ArrayList books) {
        ArrayList datas = new ArrayList();
        if (books != null) {
            Iterator iterator = books.iterator();
            while (iterator.hasNext()) {
                BookRecord book = (BookRecord) iterator.next();
                CloudBookData data = new CloudBookData();
                data.setBook(book);
                data.setHighLights(BookRecordDao.loadMarks(book.bookRowId));
                data.setBookmarks(BookRecordDao.loadHighLights(book.bookRowId));
                datas.add(data);
            }
        }
        String booksInfo = BookCloudSync.buildBookListJson(datas, delIds);
        StringBuffer buffer = new StringBuffer();
        // booksInfo is already JSON, so it is appended without quotes, while the user name and
        // type are placed inside quotes.
        buffer.append('{').append("\"").append("usr").append("\"").append(":").append("\"")
                .append(UserAccount.getInstance().getUserName()).append("\",").append("\"").append("rgt")
                .append("\"").append(":").append("\"").append(UserAccount.getInstance().getUserType())
                .append("\",").append("\"").append("books").append("\"").append(":").append(booksInfo)
                .append('}');
        // The previous upload is cancelled before the size check, so it is dropped even when this
        // payload is then rejected.
        if (uploadRequest != null) {
            uploadRequest.cancel();
            uploadRequest = null;
        }
        uploadRequest = new com.torbedor.iReader.http.HttpClient2();
        uploadRequest.setListener(new UploadBookInfoHandler(this, callback));
        try {
            byte[] uploadMsg = CloudUtils.gzipCompress(buffer.toString().getBytes("utf-8"));
            // Compressed payloads of 2,000,000 bytes or more are not sent
            if (uploadMsg.length < 2000000) {
                String requestURL = UrlBuilder.build("http://cloud.reader.example/cloud/storage/uploadData");
                uploadRequest.postText(requestURL, uploadMsg);
                return;
            }
            // An oversized payload and an encoding or compression exception both end with (3, 2),
            // and no request is sent.
            if (callback != null) {
                callback.onProgress(3, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onProgress(3, 2);
            }
        }
    }

    /**
     * For each cached cloud entry whose bookId matches cloudBook, updates or inserts the database
     * row for the book file and attaches the cached marks and highlights to it. It then deletes
     * the open-fail file for the path and stamps cloudBook as synced. It returns without effect
     * when cloudBooks or cloudBook is null. Exceptions are printed and swallowed, so writes made
     * before a failure remain.
     */
    public final void updateLocalBook(BookRecord cloudBook, String oldpath) {
        try {
            if (cloudBooks != null) {
                if (cloudBook != null) {
                    Iterator iterator = cloudBooks.iterator();
                    while (iterator.hasNext()) {
                        CloudBookData data = (CloudBookData) iterator.next();
                        if (data.book != null && data.book.bookId == cloudBook.bookId) {
                            BookRecord localBook = data.book;
                            String src = oldpath;
                            // An empty or null oldpath falls back to the default file path derived
                            // from the book name; downloadChapters passes null for books with no
                            // database record.
                            if (TextUtils.isEmpty(src)) {
                                src = CloudUtils.getBookFilePath(localBook.name);
                            }
                            // Update the existing database row if there is one, otherwise insert a new one
                            BookRecord record = BookDatabase.getInstance().findBookByBookId(localBook.bookId);
                            // b remembers whether a row existed, and that later chooses updateBook
                            // over insertBook.
                            boolean b = record != null;
                            if (record == null) {
                                record = new BookRecord();
                            }
                            record.path = src;
                            record.name = FileUtil.getFileName(src);
                            record.coverPath = PATH.getCoverPathName(src);
                            record.bookId = localBook.bookId;
                            // Type and status are always set to 0 and createdTime to now, whatever an
                            // existing row held.
                            record.type = 0;
                            record.sortOrder = 0;
                            record.createdTime = System.currentTimeMillis();
                            record.chmIndex = SettingsHub.getInstance().getGeneral().defaultCharset;
                            record.author = localBook.author;
                            record.url = localBook.url;
                            record.scrollRatio = localBook.scrollRatio;
                            long rtn = 0;
                            if (b) {
                                rtn = BookDatabase.getInstance().updateBook(record);
                            } else {
                                rtn = BookDatabase.getInstance().insertBook(record);
                            }
                            // A negative result skips copying marks and highlights, but the file
                            // deletion and the sync stamp below still run.
                            if (rtn >= 0) {
                                // Re-reads the row to get its bookRowId, which the marks and
                                // highlights must reference.
                                BookRecord savedRecord = BookRecordDao.findBookByBookId(record.bookId);
                                if (savedRecord != null) {
                                    BookHighLight high = null;
                                    long bookRowId = savedRecord.bookRowId;

                                    ArrayList marks = data.highLights;
                                    if (marks != null) {
                                        Iterator iterator2 = marks.iterator();
                                        while (iterator2.hasNext()) {
                                            HighlightRecord mark = (HighlightRecord) iterator2.next();
                                            // Each cached mark is pointed at the saved row and
                                            // inserted, so running the sync again inserts it
                                            // again.
                                            mark.bookRef = bookRowId;
                                            BookDatabase.getInstance().insertMark(mark);
                                        }
                                    }

                                    ArrayList highLights = data.bookmarks;
                                    if (highLights != null) {
                                        Iterator highLightIterator = highLights.iterator();
                                        while (highLightIterator.hasNext()) {
                                            BookHighLight highLight = (BookHighLight) highLightIterator.next();
                                            // Highlights are matched by start and end position
                                            // within this book. A match is updated under its
                                            // existing id and anything else is inserted, so
                                            // repeated syncs do not duplicate highlights.
                                            high = BookRecordDao.findHighLight(highLight.positionS,
                                                    highLight.positionE, bookRowId);
                                            highLight.bookId = bookRowId;
                                            if (high == null) {
                                                BookDatabase.getInstance().insertHighlight(highLight);
                                            } else {
                                                highLight.id = high.id;
                                                BookDatabase.getInstance()
                                                        .updateHighlight(highLight);
                                            }
                                        }
                                    }
                                }
                            }
                            String newEpubPath = PATH.getBookNameCheckOpenFail(record.path);
                            if (FileUtil.exists(newEpubPath)) {
                                FileUtil.deleteFile(newEpubPath);
                            }
                            long time = System.currentTimeMillis();
                            // Marks the cloud book as synced (status 1) and stores the current
                            // time in publisher.
                            cloudBook.markers = 1;
                            cloudBook.publisher = String.valueOf(time);
                            BookRecordDao.updateExtTxt2(cloudBook);
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before updateLocalBook or downloadChapters, because both read the entries set
     * here.
     */
    public final void setCloudBooks(ArrayList books) {
        cloudBooks = books;
    }

    /**
     * Processes records in order until cancelled is set. It picks one of four cases by whether a
     * local record exists, whether its file exists, and the record type. The download queue is
     * started once at the end. A null chapters list throws at once.
     */
    public final void downloadChapters(ArrayList chapters, CloudOperationListener callback) {
        Iterator iterator = chapters.iterator();
        while (iterator.hasNext()) {
            if (cancelled) {
                break;
            }
            BookRecord record = (BookRecord) iterator.next();
            BookRecord localBook = BookRecordDao.findBookByBookId(record.bookId);
            // The chapter index comes from the position stored in url. Remote URLs use index + 1,
            // while the missing-chapter check and chapter path use the raw index. For example,
            // index 4 asks for chapter 5 from the server and checks local chapter 4.
            int chapNumber = Positon.createFromString(record.url).mChapIndex;
            if (localBook != null) {
                String oldPath = localBook.path;
                if (FileUtil.exists(oldPath)) {
                    updateLocalBook(record, oldPath);
                    if (callback != null) {
                        callback.onOperation(3);
                    }
                    String url = UrlBuilder.build(CloudUtils.getBookUrl(record.bookId, chapNumber + 1));
                    if (Ebk3Book.isChapterMissing(oldPath, chapNumber)) {
                        String chapPath = PATH.getChapPathName(record.bookId, chapNumber);
                        // The contains check keeps a second task from starting for a chapter
                        // already being fetched.
                        if (!DownloadTaskManager.getInstance().contains(chapPath)) {
                            DownloadTaskManager.getInstance().startTask(record.bookId, chapNumber,
                                    oldPath, url);
                        }
                    }
                } else if (localBook.type == 0) {
                    String url = UrlBuilder.build(CloudUtils.getChapterUrl(record.bookId,
                            chapNumber + 1));
                    DownloadQueue.getInstance().addItem(record.bookId, url, oldPath, record.name);
                    record.path = localBook.path;
                } else {
                    long time = System.currentTimeMillis();
                    record.markers = 1;
                    record.publisher = String.valueOf(time);
                    BookRecordDao.updateExtTxt2(record);
                    if (callback != null) {
                        callback.onOperation(3);
                    }
                }
            } else {
                // With no database record, the book's file is expected at the default path derived
                // from its name.
                String oldPath = CloudUtils.getBookFilePath(record.name);
                if (FileUtil.exists(oldPath)) {
                    updateLocalBook(record, null);
                    if (callback != null) {
                        callback.onOperation(3);
                    }
                    String url = UrlBuilder.build(CloudUtils.getBookUrl(record.bookId, chapNumber + 1));
                    if (Ebk3Book.isChapterMissing(oldPath, chapNumber)) {
                        String chapPath = PATH.getChapPathName(record.bookId, chapNumber);
                        if (!DownloadTaskManager.getInstance().contains(chapPath)) {
                            DownloadTaskManager.getInstance().startTask(record.bookId, chapNumber,
                                    oldPath, url);
                        }
                    }
                } else {
                    // Removes a leftover temporary file before queuing a fresh download to the
                    // same path.
                    FileUtil.deleteFile(oldPath + ".tmp");
                    String url = UrlBuilder.build(CloudUtils.getChapterUrl(record.bookId,
                            chapNumber + 1));
                    DownloadQueue.getInstance().addItem(record.bookId, url, oldPath, record.name);
                    record.path = oldPath;
                }
            }
        }
        // Runs even when the loop ended through cancelled, so items queued before the cancel still
        // start.
        DownloadQueue.getInstance().startNext();
    }

    /**
     * Cancels without clearing the field. The next requestBookList cancels the same client again
     * before replacing it.
     */
    public final void cancelBookListRequest() {
        if (bookListRequest != null) {
            bookListRequest.cancel();
        }
    }

    /**
     * Loading runs in LoadLocalBooksTask on a new thread, so the listener is called from that
     * thread.
     */
    public final void requestBookListInBackground(final CloudLoadListener cloudLoadListener) {
        new Thread(new LoadLocalBooksTask(this, cloudLoadListener)).start();
    }

    public final void cancelDownloadRequest() {
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
    }

    /**
     * Stops both the version query and the upload in one call.
     */
    public final void cancelVersionAndUpload() {
        if (versionRequest != null) {
            versionRequest.cancel();
        }
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
    }

    public final void cancelUserCheck() {
        if (checkUserRequest != null) {
            checkUserRequest.cancel();
        }
    }
}
