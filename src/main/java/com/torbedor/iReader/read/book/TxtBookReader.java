/*
 * Text-book reader that, on loading, copies engine metadata into the record. It shows the
 * recommendation summary if that file already exists, or else starts a TxtRecommendTask with the
 * file's path; it then inserts the cover page, syncs highlights and opens the saved position. It
 * also samples chapter texts through a document-feature plugin held in the static
 * docFeatureService field, which TxtRecommendTask loads. Until then, every sample is null.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.JNI.parser.Book_Property;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;

public final class TxtBookReader extends BaseBookReader {
    /**
     * Shared by all instances; set by TxtRecommendTask and null until the plugin loads.
     */
    static IPlugDFService docFeatureService;

    protected TxtBookReader(String str) {
        super(str);
    }

    // samples feature texts from the first and last chapters, or from every chapter when there are few
    static ArrayList getFeatureTexts(TxtBookReader reader) {
        // With 8 chapters, samples come from indexes 1, 2, 3, 6 and 7, and index 0 is skipped.
        // With 3 chapters, indexes 0, 1 and 2 are taken. With none, the list is empty.
        ArrayList texts = new ArrayList();
        int count = reader.engine.getCatalogCount();
        if (count > 5) {
            texts.add(reader.getFeatureText(1));
            texts.add(reader.getFeatureText(2));
            texts.add(reader.getFeatureText(3));
            count = reader.engine.getCatalogCount() - 1;
            texts.add(reader.getFeatureText(count - 1));
            texts.add(reader.getFeatureText(count));
        } else if (count > 0) {
            count = reader.engine.getCatalogCount() - 1;
            for (int i = 0; i <= count; i++) {
                texts.add(reader.getFeatureText(i));
            }
        }
        return texts;
    }
    
    private final String getFeatureText(int index) {
        if (docFeatureService == null) {
			return null;
		} else {
			// Reads a string of the plugin's chosen length at the chapter index, passing the
			// inverse of the plugin's direction flag, and reduces it to a feature string; a null
			// read gives null.
			String text = engine.readStringFromTxt(index, docFeatureService.getDocStrLen(), docFeatureService.getDocDirction() == false);
			return text == null ? null : docFeatureService.getFeatureStr(text);
		}
    }

    @Override
    public final boolean loadPosition() {
        Book_Property bookProperty = engine.getBookProperty();
        if (bookProperty != null) {
            bookRecord.author = bookProperty.mBookAuthor;
            bookRecord.name = bookProperty.mBookName;
            bookRecord.bookId = bookProperty.mBookId;
            bookRecord.type = bookProperty.mBookType;
            BookDatabase.getInstance().updateBook(bookRecord);
        }
        String path = PATH.getBookRecommendFileNameXcf(bookRecord.path);
        if (!FileUtil.exists(path)) {
            new Thread(new TxtRecommendTask(this, path)).start();
        } else {
            engine.insertTxtSummary(PATH.getBookRecommendFileNameXcf(bookRecord.path));
        }
        
        engine.insertCover(PATH.getCoverDir() + "cover.xhtml");
        syncHighlights();
        return engine.openPosition(bookRecord.url, restoreLastPosition);
    }

    @Override
    protected final int getBookType() {
        return 1;
    }
}
