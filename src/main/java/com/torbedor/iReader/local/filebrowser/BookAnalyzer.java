/*
 * Turns a file chosen in the file browser into a bookshelf entry. analyzeBook acts only on a
 * selected item or when forced. The hidden flag is what the browser adapters use as the check
 * mark. It then branches on the format code: some formats get a cover extracted natively and
 * scaled into the cover directory, some have a cover moved from an older location, one format is
 * registered through BookManager instead, and the rest get a bare record. Every non-null record
 * except one named "help" is stamped with its type, creation time and layout class and inserted
 * through BookDatabase.
 */
package com.torbedor.iReader.local.filebrowser;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.database.BookManager;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

public final class BookAnalyzer{
    /**
     * Obtained once from the BookDatabase singleton; every insert made by analyzeBook goes through
     * it.
     */
    private BookDatabase bookManager;

    public BookAnalyzer(){
        bookManager = BookDatabase.getInstance();
    }

    /**
     * Returns true when a record was inserted or when the format is handed to BookManager. Returns
     * false for an unselected item without forceAnalyze, for a record named "help", and when any
     * step throws, since the catch only logs.
     */
    public final boolean analyzeBook(BookshelfFile uri, boolean forceAnalyze){
        boolean result = false;

        try{

            if((uri != null) &&
                (uri.hidden || forceAnalyze) ){

                String bookPath = uri.getPath();
                String targetCoverName = PATH.getCoverPathName(bookPath);
                int formatCode = uri.getFormatCode();
                BookRecord book;
                boolean erroFlag;

                switch(formatCode){
                    case 2:
                    {
                        book = new BookRecord(bookPath);

                        if(!(new File(targetCoverName)).exists()){
                            // The raw extracted cover goes to a temporary name made from the book
                            // path's hash code inside the cover directory, and only the scaled
                            // copy is written under the target cover name.
                            String tempPathName = PATH.getCoverDir() + ((String) (book.path)).hashCode();

                            // Extraction runs only when no cover file exists yet, so analyzing the
                            // same book again reuses its earlier cover.
                            if(core.extractCover(book.path, tempPathName)){
                                try{
                                    BitmapCache.getInstance().scaleAndSave(tempPathName,targetCoverName);
                                    FileUtil.deleteFile(tempPathName);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // coverPath is set to the target name even when extraction returned false
                        // or scaling threw.
                        book.coverPath = targetCoverName;
                        erroFlag = false;
                    }
                    break;
                    case 5:
                    {
                        book = new BookRecord(bookPath);

                        if(!(new File(targetCoverName)).exists()){
                            String tempPathName = PATH.getCoverDir() + ((String) (book.path)).hashCode();
                            if(core.extractCover(book.path, tempPathName)){
                                try{
                                    BitmapCache.getInstance().scaleAndSave(tempPathName,targetCoverName);
                                    FileUtil.deleteFile(tempPathName);
                                }catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        book.coverPath = targetCoverName;
                        erroFlag = false;
                    }
                    break;
                    case 8:
                    case 9:
                    case 10:
                    {
                        book = new BookRecord(bookPath);
                        File tempFile = new File(targetCoverName);
                        // These formats get no extraction; a cover left under the older path
                        // scheme is moved to the current cover name, and the result of renameTo is
                        // not checked.
                        File oldCoverFile = new File(PATH.getCoverPathByOld(bookPath));
                        if(oldCoverFile.exists()){
                            oldCoverFile.renameTo(tempFile);
                        }

                        book.coverPath = targetCoverName;
                        erroFlag = false;
                    }
                    break;
                    case 12:
                    {
                        // 此格式由 BookManager 记录，不用再加书
                        BookManager.getInstance();
                        // A record is created only when BookManager has no book at this path; book
                        // stays null and erroFlag true, so the method reports success without
                        // inserting into BookDatabase.
                        if( !BookManager.hasBook(bookPath)){
                            BookManager.getInstance();
                            BookRecord2 record = BookManager.createBookInfo(bookPath);
                            record.getBook().coverPath = record.book.coverPath;
                        }
                        book = null;
                        erroFlag = true;
                    }
                    break;
                    default:
                    {
                        book = new BookRecord(bookPath);
                        erroFlag = false;
                    }
                    break;
                }

                // Format 12 leaves book null, so it skips this block and returns erroFlag, which
                // is true; a record named "help" falls to the else branch, where erroFlag is
                // false.
                if(book!=null && !book.name.equals("help")){
                    book.type  = formatCode;
                    book.createdTime  = System.currentTimeMillis();
                    // The layout stored is the class name from the general settings at the moment
                    // of import.
                    book.layout = SettingsHub.getInstance().getGeneral().className;
                    bookManager.insertBook(book);
                    result = true;
                }else{
                    result = erroFlag;
                }
            }
        }catch (Exception _ex) {
            String errorInfo = "LocalTryStream tryAnalyBook Error:" + _ex.getMessage();
            System.err.println(errorInfo);
            _ex.printStackTrace();
        }

        return result;
    }
}
