/*
 * Tests BookDatabase directly: storing a book, reading it back by path and by row id, updating its
 * progress and category, adding marks and highlights, deleting the book together with its own
 * marks and highlights, and refusing a second mark at the same position. Each test first
 * initializes the app and settings, as startup does, and then takes the database singleton. The
 * helpers build records whose fields the assertions read back.
 */
package com.torbedor.iReader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {
    /**
     * The singleton obtained after APP.init, shared by every helper call in a test.
     */
    private BookDatabase db;

    @Before
    public void startApp() {
        // The app opens the book database while it starts, as WelcomeActivity does.
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        db = BookDatabase.getInstance();
        // Settings are read afresh from this run's (empty) preference files.
        SettingsHub.getInstance().init();
    }

    /**
     * The read time goes into createdTime, which the update later overwrites.
     */
    private static BookRecord book(String path, long readTime) {
        BookRecord r = new BookRecord(path);
        r.type = 1;
        r.author = "Author";
        r.layout = "Novels";
        r.createdTime = readTime;
        return r;
    }

    /**
     * Each mark's remark text includes its position, so a stored mark can be matched to the one
     * inserted.
     */
    private static HighlightRecord mark(long rowId, String position) {
        HighlightRecord m = new HighlightRecord();
        m.bookRef = rowId;
        m.positionStart = position;
        m.opacity = 0.5f;
        m.remarkText = "text at " + position;
        m.createdTime = 1000L;
        return m;
    }

    private static BookHighLight highlight(long rowId) {
        BookHighLight h = new BookHighLight();
        h.bookId = rowId;
        h.positionS = "s";
        h.positionE = "e";
        h.summary = "picked words";
        return h;
    }

    @Test
    public void bookIsStoredReadUpdatedAndDeletedWithItsMarksAndHighlights() {
        BookRecord r = book("/sdcard/books/Moon.txt", 1000L);
        r.url = "|pos_100";
        r.scrollRatio = 0.25f;
        long id = db.insertBook(r);
        // insertBook returns the new row id, which is positive on success.
        assertTrue(id > 0);

        BookRecord read = db.findBookByPath("/sdcard/books/Moon.txt");
        assertNotNull(read);
        assertEquals(id, read.bookRowId);
        assertEquals("Moon", read.name);
        assertEquals("|pos_100", read.url);
        assertEquals(0.25f, read.scrollRatio, 0.0001f);
        assertEquals("Novels", read.layout);
        assertEquals(1000L, read.createdTime);

        // The reader saves its progress on the record it read.
        read.url = "|pos_900";
        read.scrollRatio = 0.75f;
        read.createdTime = 2000L;
        // updateBook returns the number of rows changed, here one.
        assertEquals(1, db.updateBook(read));
        // The category rename applies to every book in Novels, so the same row now reads Poems.
        db.updateBookClass("Novels", "Poems");
        BookRecord again = db.findBookById(id);
        assertEquals("|pos_900", again.url);
        assertEquals(0.75f, again.scrollRatio, 0.0001f);
        assertEquals(2000L, again.createdTime);
        assertEquals("Poems", again.layout);

        // A second book with its own mark and highlight shows that deleting one book leaves
        // another's data alone.
        long otherId = db.insertBook(book("/sdcard/books/Sun.txt", 1500L));
        assertTrue(db.insertMark(mark(id, "|pos_900")) > 0);
        assertTrue(db.hasMark(id, "|pos_900"));
        assertTrue(db.insertHighlight(highlight(id)) > 0);
        assertTrue(db.insertMark(mark(otherId, "|pos_1")) > 0);
        assertTrue(db.insertHighlight(highlight(otherId)) > 0);
        HighlightRecord stored = (HighlightRecord) db.queryMarks(id).get(0);
        assertEquals("|pos_900", stored.positionStart);
        assertEquals("text at |pos_900", stored.remarkText);
        assertEquals(1, db.queryHighlights(id).size());

        // Deleting the book also removes its marks and highlights, and hasMark then finds nothing.
        assertTrue(db.deleteBook(id));
        assertNull(db.findBookById(id));
        assertTrue(db.queryMarks(id).isEmpty());
        assertTrue(db.queryHighlights(id).isEmpty());
        assertFalse(db.hasMark(id, "|pos_900"));
        // The other book keeps its own.
        assertEquals(1, db.queryMarks(otherId).size());
        assertEquals(1, db.queryHighlights(otherId).size());
    }

    @Test
    public void aMarkAtTheSamePlaceIsKeptOnce() {
        long id = db.insertBook(book("/sdcard/books/Moon.txt", 1000L));
        assertTrue(db.insertMark(mark(id, "|pos_5")) > 0);
        // A second mark at the same book and position is refused with -1, and only one row stays.
        assertEquals(-1, db.insertMark(mark(id, "|pos_5")));
        assertEquals(1, db.queryMarks(id).size());
    }
}
