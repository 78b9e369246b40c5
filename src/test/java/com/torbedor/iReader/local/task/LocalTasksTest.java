package com.torbedor.iReader.local.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.local.filebrowser.BookCacheManager;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The local file browser's work: listing a folder by type, scanning the storage for books,
 * adding the chosen files to the shelf, deleting and renaming them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTasksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<Message>();
    private Handler handler;
    private File root;

    @Before
    public void setUp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        root = tmp.newFolder("books");
        write(new File(root, "Moon.txt"), "moon");
        write(new File(root, "pic.jpg"), "jpeg");
        File sub = new File(root, "novels");
        sub.mkdirs();
        write(new File(sub, "Sun.epub"), "sun");
        write(new File(sub, "notes.doc"), "doc");
    }

    private static void write(File f, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private void runTask(LocalScanTask task) throws InterruptedException {
        task.start(1);
        task.worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message last(int what) {
        Message found = null;
        for (Message m : messages) {
            if (m.what == what) {
                found = m;
            }
        }
        return found;
    }

    /** The real files (not the A-Z label rows) of a list, by file name. */
    private static List<String> names(ArrayList items) {
        List<String> names = new ArrayList<String>();
        for (Object o : items) {
            BookshelfFile f = (BookshelfFile) o;
            if (!f.isInvalid()) {
                names.add(f.file.getName());
            }
        }
        return names;
    }

    @Test
    public void scanFindsTheBooksInEveryFolder() throws Exception {
        final List<String> heard = new ArrayList<String>();
        FileScanTask scan = new FileScanTask(root.getPath(), handler, ExtensionFilter.BOOK_EXTENSIONS, true);
        scan.setListener((file, count) -> heard.add(file.file.getName() + "#" + count));
        runTask(scan);

        Message result = last(802);
        assertNotNull(result);
        List<String> found = names((ArrayList) result.obj);
        assertEquals(2, found.size());
        assertTrue(found.contains("Moon.txt"));
        assertTrue(found.contains("Sun.epub"));
        assertEquals(2, result.arg2);
        assertEquals(2, heard.size());
        assertTrue(heard.contains("Moon.txt#1") || heard.contains("Sun.epub#1"));
    }

    @Test
    public void folderListingShowsSubfoldersAndOnlyTheChosenType() throws Exception {
        FileScanTask list = new FileScanTask(root.getPath(), handler, new String[] { "TXT" }, false);
        runTask(list);
        list.fileObserver.stopWatching();

        assertEquals(root.getPath() + "/", last(807).obj);
        List<String> shown = names((ArrayList) last(802).obj);
        assertTrue(shown.contains("Moon.txt"));
        assertTrue(shown.contains("novels"));
        assertFalse(shown.contains("pic.jpg"));
        assertFalse(shown.contains("Sun.epub"));
    }

    @Test
    public void chosenFilesAreAddedToTheShelfThenDeleted() throws Exception {
        File moon = new File(root, "Moon.txt");
        BookshelfFile chosen = new BookshelfFile(moon);
        chosen.hidden = true; // selected
        BookshelfFile notChosen = new BookshelfFile(new File(root, "pic.jpg"));
        ArrayList files = new ArrayList();
        files.add(chosen);
        files.add(notChosen);

        runTask(new AddToShelfTask(files, handler));
        assertEquals(1, last(805).arg1);
        BookRecord onShelf = BookDatabase.getInstance().findBookByPath(moon.getAbsolutePath());
        assertNotNull(onShelf);
        assertNull(BookDatabase.getInstance().findBookByPath(new File(root, "pic.jpg").getAbsolutePath()));

        DeleteBooksTask delete = new DeleteBooksTask(files, handler);
        runTask(delete);
        assertNotNull(last(806));
        assertEquals(1, delete.successCount);
        assertFalse(moon.exists());
        assertTrue("an unselected file stays", new File(root, "pic.jpg").exists());
        assertNull(BookDatabase.getInstance().findBookByPath(moon.getAbsolutePath()));
    }

    @Test
    public void renameMovesTheFileAndItsShelfRecord() throws Exception {
        File moon = new File(root, "Moon.txt");
        BookshelfFile chosen = new BookshelfFile(moon);
        chosen.hidden = true;
        ArrayList files = new ArrayList();
        files.add(chosen);
        runTask(new AddToShelfTask(files, handler));

        String renamed = new File(root, "Full Moon.txt").getAbsolutePath();
        assertTrue(new BookCacheManager().renameBook(moon.getAbsolutePath(), renamed));
        assertFalse(moon.exists());
        assertTrue(new File(renamed).exists());
        assertNull(BookDatabase.getInstance().findBookByPath(moon.getAbsolutePath()));
        assertNotNull(BookDatabase.getInstance().findBookByPath(renamed));

        assertFalse("a missing file is not renamed",
                new BookCacheManager().renameBook(moon.getAbsolutePath(), renamed + ".2"));
    }
}
