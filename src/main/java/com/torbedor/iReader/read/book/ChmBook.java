/*
 * Shows a CHM book in a WebView by serving its archive through the local proxy. The constructor
 * registers this object with LocalProxy, and handleRequest streams archive entries back for each
 * request. openBook opens the archive, builds the chapter list, and posts status messages: 400 at
 * the start, 402 on failure, and 401 carrying the start position on success. Progress, bookmark
 * and chapter lookups read the WebView's URL, turn it back into an archive path, and ignore remote
 * pages. Bookmarks are stored as marks keyed by that path.
 */
package com.torbedor.iReader.read.book;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.chm.ChmChapter;
import com.torbedor.iReader.chm.ChmEntry;
import com.torbedor.iReader.chm.ChmReader;
import com.torbedor.iReader.chm.HhcParser;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.localserver.HttpResponder;
import com.torbedor.iReader.localserver.LocalProxy;
import com.torbedor.iReader.read.Core.Class.PagePosition;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public final class ChmBook extends HtmlBook {
   /**
    * Its chapter list is what loadChapters and findChapterForView read.
    */
   public HhcParser hhcParser = new HhcParser();
   public ChmReader chmReader = new ChmReader();
   /**
    * True only when the hhc file exists and extraction to disk succeeded.
    */
   boolean hhcLoaded;
   String localPath;
   private static String scrollScriptTag = "<script src='ZHANGYUEscroll.js'></script>";
   private static String scrollScript = "var currentpos, timer; \r\n function initialize() {\r\n timer = setInterval(\"scrollwindow()\", 60); }\r\n  function sc() {\r\n clearInterval(timer);\r\n }\r\n  function scrollwindow() {\r\n  window.scrollBy(0, 1);\r\n   }\r\n";

   /**
    * Sets type 3 for existing rows as well; the base constructor sets it only for new ones.
    */
   protected ChmBook(String bookPath) {
      super(bookPath);
      this.bookRecord.type = 3;
      LocalProxy.getInstance().start(this);
   }

   // Turns a WebView URL into the path inside the CHM archive.
   private String stripPrefix(String url) {
      if(url != null) {
         String prefix = LocalProxy.getInstance().getUrl();
         int localPath = url.indexOf(this.chmReader.getUrlMarker());
         if(-1 != localPath) {
            url = url.substring(localPath + this.chmReader.getUrlMarkerLength());
         } else {
            localPath = url.indexOf(prefix);
            if(-1 != localPath) {
               url = url.substring(localPath + prefix.length() + 1);
            }
         }
      }

      return url;
   }

   /**
    * Null counts as remote, so callers skip a view that has no URL.
    */
   private static boolean isRemoteUrl(String url) {
      return url == null || url.contains("://");
   }

   @Override
   public final int openBook() {
      // Status 400 is posted before any archive work. Any exception below posts 402 and returns
      // -1.
      this.sendEmptyMessage(400);

      try {
         String hhcFilePath = PATH.getHHCFilePathName(this.bookRecord.path);
         this.chmReader.open(this.bookRecord.path, PATH.getCacheDir());
         // Fails only when the archive is neither opened nor extracted.
         if(!this.chmReader.isOpened() && !this.chmReader.isExtracted()) {
            throw new IOException("Read Fail");
         }

         // The encoding is stored only the first time, so a value already on the row is kept.
         if(this.bookRecord.chmIndex == null) {
            this.bookRecord.chmIndex = this.chmReader.getEncoding();
         }

         if(this.chmReader.hasHhc()) {
            this.hhcLoaded = this.chmReader.extractHhc(hhcFilePath);
         }

         // Without a usable hhc file, the reader fills the parser's own list, so loadChapters
         // still returns that list.
         if(this.chmReader.hasHhc() && this.hhcLoaded) {
            this.hhcParser.parse(hhcFilePath, this.chmReader.getEncoding());
         } else {
            this.chmReader.fillChapters(this.hhcParser.getChapters());
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.sendEmptyMessage(402);
         return -1;
      }

      this.localPath = this.resolveFilePath(this.bookRecord.url);
      PagePosition chapterItem = new PagePosition();
      chapterItem.url = this.localPath;
      chapterItem.posX = this.bookRecord.posX;
      chapterItem.posY = this.bookRecord.posY;
      // isAllowed reports true only for this state.
      this.state = 3;
      Message bookState = new Message();
      bookState.what = 401;
      bookState.obj = chapterItem;
      this.sendMessage(bookState);
      return 1;
   }

   /**
    * An empty URL falls back to the home page, then to "". With the proxy running, "index.htm" and
    * "/index.htm" both map to proxy + "/index.htm" (47 is '/'), and "" maps to the proxy URL
    * alone. Otherwise the reader's file path is used.
    */
   public final String resolveFilePath(String url) {
      if(url == null || "".equals(url)) {
         url = this.chmReader.getHomePage();
      }

      LocalProxy proxy = LocalProxy.getInstance();
      if(url == null || "".equals(url)) {
         url = "";
      }

      return proxy.isRunning()?(url.length() > 0 && url.charAt(0) != 47?proxy.getUrl() + "/" + url:proxy.getUrl() + url):this.chmReader.getFilePath(url);
   }

   @Override
   public final ArrayList loadChapters(boolean forcePull) {
      return this.hhcParser.getChapters();
   }

   @Override
   public final boolean isBusy() {
      return false;
   }

   @Override
   protected final int getBookType() {
      return 3;
   }

   public final String getHomePage() {
      return this.chmReader.getHomePage();
   }

   /**
    * Closes the parser and then the reader before the base cleanup.
    */
   @Override
   public final void onClose() {
      if(this.hhcParser != null) {
         this.hhcParser.close();
      }

      if(this.chmReader != null) {
         this.chmReader.close();
      }

      super.onClose();
   }

   @Override
   public final boolean isCached() {
      return false;
   }

   @Override
   public final void addNote(BookHighLight highLight, String content) {
   }

   @Override
   public final void addHighlight(BookHighLight highLight) {
   }

   /**
    * On a remote page it returns at once, and super.updateProgress is skipped. Otherwise the title
    * comes from the page, or the previous title is kept, or the URL is used. Scale 1.5 is stored
    * as 150. Exceptions are printed and super still runs.
    */
   @Override
   public final void updateProgress(Object view, float posX, float posY) {
      try {
         WebView webView = (WebView)view;
         if(webView != null) {
            String url = this.stripPrefix(webView.getOriginalUrl());
            if(isRemoteUrl(url)) {
               return;
            }

            String title = webView.getTitle();
            if(title != null) {
               this.bookRecord.title = title;
            }

            if(this.bookRecord.title == null) {
               this.bookRecord.title = url;
            }

            this.bookRecord.url = url;
            this.bookRecord.posX = posX;
            this.bookRecord.posY = posY;
            this.bookRecord.scalePercent = (int)(webView.getScale() * 100.0F);
            this.bookRecord.lastReadTime = Calendar.getInstance().getTimeInMillis();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      super.updateProgress(view, posX, posY);
   }

   @Override
   public final void close() {
   }

   @Override
   public final boolean isAllowed() {
      return this.state == 3;
   }

   @Override
   public final long getFileSize() {
      return 0L;
   }

   /**
    * Decodes percent escapes, then writes either a not-found reply or a header with the entry size
    * followed by its bytes. It returns true even after a failure. Being synchronized, only one
    * request reads the archive at a time.
    */
   @Override
   public final synchronized boolean handleRequest(OutputStream out, String pathInfo, int start, int end) {
      try {
         String path = Uri.decode(pathInfo);
         ChmEntry entry = this.chmReader.findEntry(path);
         if(entry == null) {
            HttpResponder.writeNotFound(out, path);
         } else {
            String mimeType = HttpResponder.getMimeType(path);
            HttpResponder.writeHeader(out, entry.size, mimeType);
            this.chmReader.writeEntry(out, entry);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return true;
   }

   /**
    * True when a mark exists for this book at the page's archive path. The record only carries the
    * two values used in the lookup.
    */
   @Override
   public final boolean checkReady(Object o) {
      boolean ready = false;
      WebView view = (WebView)o;
      if(view != null) {
         String url = this.stripPrefix(view.getOriginalUrl());
         if(!isRemoteUrl(url)) {
            HighlightRecord item = new HighlightRecord();
            item.bookRef = this.bookRecord.bookRowId;
            item.positionStart = url;
            ready = BookDatabase.getInstance().hasMark(item.bookRef, item.positionStart);
         }
      }

      return ready;
   }

   /**
    * Stores a mark at the current archive path with the given text, opacity 0 and the current
    * time. Returns true when the insert gives an id other than -1.
    */
   @Override
   public final boolean canEdit(Object o, String text) {
      boolean ready = false;
      WebView view = (WebView)o;
      if(view != null) {
         String url = this.stripPrefix(view.getOriginalUrl());
         if(!isRemoteUrl(url)) {
            HighlightRecord item = new HighlightRecord();
            item.bookRef = this.bookRecord.bookRowId;
            item.positionStart = url;
            item.opacity = 0.0F;
            item.remarkText = text;
            item.createdTime = System.currentTimeMillis();
            long id = BookDatabase.getInstance().insertMark(item);
            if(id != -1L) {
               ready = true;
            }
         }
      }

      return ready;
   }

   /**
    * Returns the last entry of the first run of consecutive entries whose URL equals the page
    * path. Example: URLs [a, b, b, c, b] with page b give the entry at index 2. Returns null for
    * no view, a remote page or no match.
    */
   public final ChapterItem findChapterForView(Object o) {
      ChmChapter chapterItem = null;
      WebView view = (WebView)o;
      if(view != null) {
         String url = this.stripPrefix(view.getOriginalUrl());
         if(!isRemoteUrl(url)) {
            ArrayList chapters = this.hhcParser.getChapters();
            int totalSize = chapters.size();
            boolean found = false;

            for(int i = 0; i < totalSize; ++i) {
               if(url.equals(((ChmChapter)chapters.get(i)).getUrl())) {
                  found = true;
                  chapterItem = (ChmChapter)chapters.get(i);
               } else if(found) {
                  break;
               }
            }
         }
      }

      return chapterItem;
   }

}
