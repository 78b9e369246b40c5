/*
 * Runs FileScanTask over a small temporary folder tree under Robolectric and checks what it
 * reports. The scan runs on its own worker thread and posts Messages to a Handler on the main
 * looper. The test waits for the worker, drains the looper, and then looks at the last message of
 * the result type. The tree holds two books, Moon.txt at the top and Sun.epub in a subfolder, plus
 * a .jpg and a .doc that the book extension filter must skip.
 */
package com.torbedor.iReader.local.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;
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
 * The local file browser's scan of the storage for books.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTasksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled only on the main looper, from the handler, and read after runTask has drained it.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private Handler handler;
    private File root;

    @Before
    public void setUp() throws IOException {
        // The application, its config and the settings are initialised before any task code runs
        // that may depend on them.
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Android recycles a Message once handleMessage returns, so a copy is kept instead
                // of the original.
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
        // The worker thread is started here and joined below; 1 is passed through as the task
        // expects.
        task.start(1);
        task.worker.join(10000);
        // Messages the worker posted are only delivered once the main looper is idled, after the
        // join.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message last(int what) {
        // Returns the latest matching message, or null if none of that type arrived.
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
            // Invalid entries are skipped, so the count reflects files only.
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
        // The listener hears each found book together with a running count.
        scan.setListener((file, count) -> heard.add(file.file.getName() + "#" + count));
        runTask(scan);

        Message result = last(802);
        assertNotNull(result);
        List<String> found = names((ArrayList) result.obj);
        assertEquals(2, found.size());
        assertTrue(found.contains("Moon.txt"));
        assertTrue(found.contains("Sun.epub"));
        // arg2 carries the number of books found, the same 2 as the filtered list.
        assertEquals(2, result.arg2);
        assertEquals(2, heard.size());
        // Whichever book is found first, one of them must be reported with count 1.
        assertTrue(heard.contains("Moon.txt#1") || heard.contains("Sun.epub#1"));
    }
}
