/*
 * EBK3 book that adds online chapters, cover lookup, summary text and chapter prefetch to
 * BaseBookReader. loadChapters uses an online chapter cache when the engine's property marks the
 * book online, and the superclass otherwise. loadPosition repeats the base steps, inserts a
 * summary file, and extends byte or chapter positions with text before opening them. onPageChanged
 * clears pending work and queues downloads for missing chapters just ahead of the given index.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.Book_Property;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.sync.ChapterListCache;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.ChapterCache;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.io.File;
import java.util.ArrayList;

public final class Ebk3Book extends BaseBookReader {
   /**
    * Created on the first loadChapters call for an online book; that first call reads without
    * refresh, and later calls pass forcePull through.
    */
   ChapterListCache onlineChapterLoader;
 
   protected Ebk3Book(String bookPath) {
      super(bookPath);
   }

   @Override
   public final ArrayList loadChapters(boolean forcePull) {
      ArrayList chapters;
      if(this.bookProperty != null && this.bookProperty.isOnline()) {
         if(this.onlineChapterLoader == null) {
            this.onlineChapterLoader = new ChapterListCache(this.bookRecord.bookId);
            chapters = this.onlineChapterLoader.getChapters();
         } else {
            chapters = this.onlineChapterLoader.getChaptersRefreshing(forcePull);
         }
      } else {
         chapters = super.loadChapters(forcePull);
      }

      return chapters;
   }

   /**
    * Passes a null property to isChapterCached, so the result depends only on the file existing
    * and core.hasChap.
    */
   public static boolean isChapterMissing(String filePath, int chapterIndex) {
      boolean result = false;
      File archive = new File(filePath);
      if(!archive.exists()) {
         result = true;
      } else if(!core.hasChap(filePath, chapterIndex) && !isChapterCached((Book_Property)null, chapterIndex)) {
         result = true;
      }

      return result;
   }

   private boolean isMissingChap(int i) {
      return this.engine.isMissingChap(i);
   }

   /**
    * Checks for the chapter's file under the book id; a null property gives false.
    */
   private static boolean isChapterCached(Book_Property bookProperty, int chapterIndex) {
      boolean result;
      if(bookProperty == null) {
         result = false;
      } else {
         String path = PATH.getChapPathName(bookProperty.mBookId, chapterIndex);
         File file = new File(path);
         result = file.exists();
      }

      return result;
   }

   /**
    * The cover path is recorded only when unset and the cover file exists, even when the open
    * returned -1.
    */
   @Override
   protected final int openBook() {
      int result = super.openBook();
      if(this.bookRecord.coverPath == null) {
         String coverPath = PATH.getCoverPathName(this.bookRecord.path);
         if(new File(coverPath).exists()) {
            this.bookRecord.coverPath = coverPath;
         }
      }

      return result;
   }

   @Override
   public final boolean loadPosition() {
      boolean rtn = false;
      String s = null;
      // Returns false without an engine instead of throwing as the base version would.
      if(this.engine == null) {
         return rtn;
      } else {
         this.bookProperty = this.engine.getBookProperty();
         if(this.bookProperty != null) {
            this.bookRecord.author = this.bookProperty.mBookAuthor;
            this.bookRecord.name = this.bookProperty.mBookName;
            this.bookRecord.bookId = this.bookProperty.mBookId;
            this.bookRecord.type = this.bookProperty.mBookType;
            BookDatabase.getInstance().updateBook(this.bookRecord);
            // The reset happens after updateBook, so the saved row keeps the old count until a
            // later update.
            this.bookRecord.readCount = 0;
         }

         this.engine.insertCover(PATH.getCoverDir() + "cover.xhtml");
         this.engine.insertTxtSummary(PATH.getBookRecommendFileNameXrf(this.bookRecord.path));
         this.syncHighlights();
         s = this.lastPosition;
         // Byte/chapter positions get up to 64 chars of the summary text appended.
         if(s != null && (s.startsWith("|EBK3_byte_") || s.startsWith("/EBK3_c_"))) {
            String tc = this.bookRecord.title;
            if(tc != null) {
               // For example, a 100-char summary adds its first 64 chars and "abc" adds all 3,
               // giving position + "_text_abc". Nothing is added when title is null.
               int maxLength = 64;
               int length = tc.length();
               if(length <= 64) {
                  maxLength = length;
               }

               tc = tc.substring(0, maxLength);
               s = s + "_text_" + tc;
            }
         }

         return this.engine.openPosition(s, this.restoreLastPosition);
      }
   }

   /**
    * Does nothing without a property. Example: index 4, ebk3CacheChapLen 10 and concurrency 3 give
    * the window 5 to 14. Chapters 5 to 7 go to ChapterCache while it stays paused for this book,
    * and 8 to 14 go to DownloadTaskManager. Only chapters the engine reports missing and that have
    * no cached file are requested.
    */
   @Override
   public final void onPageChanged(int pageIndex) {
      if(this.bookProperty != null) {
         String out = "try cache:" + pageIndex;
         int start = pageIndex + 1;
         int end = SettingsHub.getInstance().getStore().ebk3CacheChapLen + start;
         // Waiting downloads and cache tasks are cleared first, so only the new window is queued.
         DownloadTaskManager.getInstance().removeWaitingTasks(this.bookProperty.mBookId);
         ChapterCache.getInstance().clearTasks();
         ArrayList pendingTasks = new ArrayList();
         int concurrency = ChapterCache.getInstance().concurrency;
         ChapterCache.getInstance().setPaused(this.bookProperty.mBookId);

         String key;
         int i;
         for(i = start; i < concurrency + start && i < end && ChapterCache.getInstance().isPaused(); ++i) {
            if(this.isMissingChap(i) && !isChapterCached(this.bookProperty, i)) {
               ChapterCache.getInstance().requestChapter(this.bookProperty.mBookId, i);
            }
         }

         // Continues from wherever the first loop stopped, so chapters skipped because the cache
         // unpaused still reach the download queue.
         for(; i < end; ++i) {
            if(this.isMissingChap(i) && !isChapterCached(this.bookProperty, i)) {
               pendingTasks.add(Integer.valueOf(i));
            }
         }

         for(int j = 0; j < pendingTasks.size(); ++j) {
            key = "cache" + pendingTasks.get(j);
            DownloadTaskManager.getInstance().requestChapter(this.bookProperty.mBookId, ((Integer)pendingTasks.get(j)).intValue(), 1);
         }

      }
   }

   @Override
   protected final int getBookType() {
      return 10;
   }

}
