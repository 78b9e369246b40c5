/*
 * Keeps one book's chapter list in memory and in a local XML file, and fetches newer chapters in
 * the background. getChapters and getChaptersRefreshing first load the local file through
 * readLocalChapters, then requestChapterList starts a download into the shared cacheFilePath,
 * which StateListener handles when it completes. StateListener writes back into this object's
 * chapters, version fields, bookState and chapterCount, and calls saveChapterList to write the
 * in-memory list merged with the download to disk. The cancelled flag is cleared at the start of
 * each request and set by CancelCallback.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.util.Xml;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public final class ChapterListCache
        implements Serializable {
    /**
     * Static, so every instance downloads into the same file; requestChapterList deletes it when
     * it cancels an earlier request of this instance.
     */
    public static final String cacheFilePath = PATH.getCacheDir() + "cl.cache2";
    private HttpClient2 request;

    /**
     * EBK3ChapterItem objects in file order; stays null until a local file is parsed or a download
     * is adopted by StateListener.
     */
    public ArrayList chapters;
    boolean cancelled;
    /**
     * Version read from the local chapter file; sent as vs with each request and compared with
     * localVersion to decide whether the in-memory list can be reused.
     */
    public int serverVersion;
    /**
     * Version of the most recent download, set by StateListener; starts at 0.
     */
    public int localVersion;
    /**
     * Set by getChaptersRefreshing(sync) and cleared by getChapters; when set, StateListener
     * reports success or failure messages instead of appending the download to the list.
     */
    public boolean forceRefresh;
    String bookState = "";
    public int bookId;
    /**
     * Number of chapters already held; the next request asks for chapters starting at chapterCount
     * + 1.
     */
    int chapterCount;

    public ChapterListCache(int bookId) {
        this.bookId = bookId;
        chapterCount = 0;
        localVersion = 0;
    }

    /**
     * Writes the in-memory chapters followed by chaplist as one document, renumbering ids
     * consecutively, with version and book_state in the header.
     */
    final void saveChapterList(ArrayList chaplist, int version, String book_state)
            throws IOException {

        // 先写入临时文件
        String chapListPath_TMP = PATH.getChapListPathName_New(bookId) + ".tmp";
        // Writing to a temp file and renaming afterwards means a failed write leaves the previous
        // chapter file untouched.
        File file = new File(chapListPath_TMP);
        file.createNewFile();
        FileOutputStream os = new FileOutputStream(file);
        try {
        long startTime = System.currentTimeMillis();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");

        // With 10 cached and 3 new chapters, cached ones get ids 1 to 10, new ones 11 to 13, and
        // totalRecord is 13.
        int serverSize = chaplist == null ? 0 : chaplist.size();
        int cacheSize = chapters == null ? 0 : chapters.size();
        int totalSize = serverSize + cacheSize;
        // XML Format output

        serializer.startDocument("UTF-8", false);
        // root element
        serializer.startTag(null, "cb");
        {
            serializer.startTag(null, "vs");
            serializer.text(String.valueOf(version));
            serializer.endTag(null, "vs");

            serializer.startTag(null, "bs");
            serializer.text(book_state);
            serializer.endTag(null, "bs");

            serializer.startTag(null, "page");
            serializer.startTag(null, "totalRecord");
            serializer.text(String.valueOf(totalSize));
            serializer.endTag(null, "totalRecord");
            serializer.endTag(null, "page");
        }

        // Book list element
        serializer.startTag(null, "cls");

        // Cached chapters come first, so the stored order matches the order StateListener appends
        // in memory.
        for (int i = 0; i < cacheSize; i++) {
            EBK3ChapterItem chap = (EBK3ChapterItem) chapters.get(i);

            // Chapter Element
            serializer.startTag(null, "cp");

            serializer.startTag(null, "id");
            serializer.text(String.valueOf(i + 1));
            serializer.endTag(null, "id");

            // cn
            serializer.startTag(null, "cn");
            serializer.text(chap.mName);
            serializer.endTag(null, "cn");

            // cv
            serializer.startTag(null, "cv");
            serializer.text(String.valueOf(chap.getEditVersion()));
            serializer.endTag(null, "cv");

            // cs
            serializer.startTag(null, "cs");
            serializer.text(String.valueOf(chap.isDeleted() ? 1 : 0));
            serializer.endTag(null, "cs");

            serializer.endTag(null, "cp");
        }

        // Ids continue after the cached ones; ChapterListXmlHandler turns id n back into index n -
        // 1.
        for (int i = 0; i < serverSize; i++) {
            EBK3ChapterItem chap = (EBK3ChapterItem) chaplist.get(i);

            // Chapter Element
            serializer.startTag(null, "cp");

            serializer.startTag(null, "id");
            serializer.text(String.valueOf(cacheSize + i + 1));
            serializer.endTag(null, "id");

            // cn
            serializer.startTag(null, "cn");
            serializer.text(chap.mName);
            serializer.endTag(null, "cn");

            // cv
            serializer.startTag(null, "cv");
            serializer.text(String.valueOf(chap.getEditVersion()));
            serializer.endTag(null, "cv");

            // cs
            serializer.startTag(null, "cs");
            serializer.text(String.valueOf(chap.isDeleted() ? 1 : 0));
            serializer.endTag(null, "cs");

            serializer.endTag(null, "cp");
        }

        // cls
        serializer.endTag(null, "cls");

        // cb
        serializer.endTag(null, "cb");

        serializer.endDocument();

        // do not forget to call the flush() method
        String timing = "Chap 2 XML parser Time :" + (System.currentTimeMillis() - startTime);
        os.flush();
        } finally {
            os.close();
        }

        // 将临时文件重命名为正式的章节列表文件
        FileUtil.renameFile(chapListPath_TMP, PATH.getChapListPathName_New(bookId));
    }

    /**
     * Loads the local chapter file into this object unless the in-memory list is already current,
     * and returns the resulting list.
     */
    private ArrayList readLocalChapters() {// 读取本地章节列表
        // 版本一致且已有章节时直接使用内存中的列表
        if (serverVersion == localVersion && chapters != null && !chapters.isEmpty())
            return chapters;

        try {
            String path = PATH.getChapListPathName_New(bookId);
            if (FileUtil.exists(path)) {// 如果章节列表文件存在
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // 禁止解析外部实体
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Both external-entity features are switched off, so the parser does not load
                // resources the file refers to.
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                ChapterListXmlHandler handler = new ChapterListXmlHandler(this);// 解析章节列表
                xmlReader.setContentHandler(handler);
                FileInputStream is = new FileInputStream(path);
                try {
                    xmlReader.parse(new InputSource(is));
                } finally {
                    is.close();
                }

                // Replaces chapters, serverVersion and bookState with the file's contents;
                // chapterCount then sets the sid of the next request.
                chapters = handler.chapters;
                serverVersion = handler.version;
                bookState = handler.bookState;
                chapterCount = chapters.size();
            }
        } catch (Exception e) {
            // Any parse or IO failure keeps the previous fields and returns the old list, which
            // may be null.
            e.printStackTrace();
        }

        return chapters;
    }

    // 网络请求章节列表
    private void requestChapterList() {
        // Only one download per instance: the earlier one is cancelled and its partial file
        // removed before starting again.
        if (this.request != null) {
            request.cancel();
            request = null;
            FileUtil.deleteFile(cacheFilePath);
        }

        // A new request starts uncancelled, so a cancel from an earlier dialog does not suppress
        // this one.
        cancelled = false;
        if (bookId == 0) {
            return;
        }
        String url = (new StringBuilder("http://chapters.example/book/u/p/api.php?Act=getChapterListVersion&dt=xml").append("&bid=")).append(bookId)
                .toString();
        // For example, with 10 chapters held the request asks for chapters from sid 11 onward.
        int startId = chapterCount + 1;
        url = (new StringBuilder(url)).append("&sid=").append(startId).append("&vs=")
                .append(serverVersion).toString();

        this.request = new HttpClient2();
        // StateListener receives the download result and merges it back into this object.
        this.request.setListener(new StateListener(this));
        this.request.download(UrlBuilder.build(url), cacheFilePath);
    }

    // 显示对象接口
    public final ArrayList getChapters() {
        // Returns whatever is loaded now; the background request may extend chapters later through
        // StateListener.
        forceRefresh = false;
        if (bookId != 0) {
            readLocalChapters();
            requestChapterList();
        }
        return chapters;
    }

    /**
     * When chapters are already available they are returned without a network request; otherwise a
     * download is started behind a cancellable progress dialog.
     */
    public final ArrayList getChaptersRefreshing(boolean sync) {
        this.forceRefresh = sync;
        if (bookId != 0) {
            readLocalChapters();
            if ((chapters == null || chapters.isEmpty())) {
                // With no chapters and Device.getNetType() returning -1, only the tip_net_error
                // toast is shown and no request is made.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.tip_net_error);
                    return chapters;
                }
                APP.showProgressDialog(APP.getString(R.string.refresh_tip), new CancelCallback(this), null);
            } else {
                return chapters;
            }
            requestChapterList();
        }
        return chapters;
    }


}
