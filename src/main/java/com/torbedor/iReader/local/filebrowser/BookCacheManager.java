/*
 * Keeps a book's file, its cover, its ".cache" file and its database row in step when the book is
 * deleted or renamed. The cover and cache names are both derived from the book path, so they must
 * follow it.
 */
package com.torbedor.iReader.local.filebrowser;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;

public final class BookCacheManager{
    private  BookDatabase bookManager;
    public BookCacheManager(){
        bookManager = BookDatabase.getInstance();
    }

    /**
     * Deletes the database row first, then the book file, cover and cache; the result reflects
     * only the database deletion, not the file removals.
     */
    public final boolean deleteBook(String path){
        String bookCachePath =PATH.getBookCachePathName(path)+".cache"; 
        String coverPath = PATH.getCoverPathName(path);
        boolean result  =  bookManager.deleteBookByPath(path);
        FileUtil.deleteFile(path);
        FileUtil.deleteFile(coverPath);
        FileUtil.deleteFile(bookCachePath);
        return result;
    }



    /**
     * Cover and cache are renamed only when the book file itself was renamed. If a stored record
     * exists, the result becomes whether updateBook changed at least one row; with no record it is
     * just the file rename result.
     */
    public final boolean renameBook(String oldPath, String newPath){
        String oldBookCachePath =PATH.getBookCachePathName(oldPath) + ".cache"; 
        String newBookCachePath =PATH.getBookCachePathName(newPath) + ".cache"; 

        String oldCoverPath = PATH.getCoverPathName(oldPath);
        String newCoverPath = PATH.getCoverPathName(newPath);
        boolean handlered = FileUtil.renameFile(oldPath, newPath);
        if(handlered){
            FileUtil.renameFile(oldBookCachePath, newBookCachePath);
            FileUtil.renameFile(oldCoverPath, newCoverPath);
        }
        BookRecord bookCache=  bookManager.findBookByPath(oldPath);
        if(bookCache != null && handlered){
            bookCache.setPath(newPath);
            bookCache.coverPath = newCoverPath;
            if( bookManager.updateBook(bookCache) > 0){
                handlered = true;
            }else{
                handlered = false;
            }
        }
        return handlered;
    }
}
