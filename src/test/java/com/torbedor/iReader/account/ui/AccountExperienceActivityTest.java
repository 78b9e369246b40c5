/*
 * Produces reading sessions through the same calls readers make (onBookOpened, startRecord,
 * endRecord), then builds the experience activity and checks both its computed experience model
 * and the bar views it adds. setUp names reader1 as the user, points the recorder at that user,
 * deletes the local log and sets the auto-exp time to 0 so any session counts. tearDown sets it
 * back to 0 because the manager is a singleton shared by all tests. open waits until the beat text
 * is non-empty, the sign that the screen has filled in its stats.
 */
package com.torbedor.iReader.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.ExpPaths;
import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.account.ReadExpRecorder;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading time recorded per book by the readers' ReadExpRecorder calls, and shown on the
 * experience screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExperienceActivityTest {
    @Before
    public void setUp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        // The user name is set directly, with no sign-in against a server.
        UserAccount.getInstance().userName = "reader1";
        // As a sign-in does: the user's log lives in this run's backup folder.
        ReadExpRecorder.getInstance().setName("reader1");
        // The storage folders outlive a test here: each test starts with no reading logged.
        FileUtil.deleteFile(ExpPaths.localLogPath);
        ReadExpManager.getInstance().setAutoExpTime(0);
    }

    @After
    public void tearDown() {
        ReadExpManager.getInstance().setAutoExpTime(0);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The layout field takes the class name; the first test's two names, Novels and History, give
     * the two type stats it expects.
     */
    private static BookRecord book(String path, int bookId, String className) {
        BookRecord book = new BookRecord(path);
        book.bookId = bookId;
        book.layout = className;
        return book;
    }

    /** One reading session as a reader makes it: opened, read for a while, left. */
    private static void read(BookRecord book, boolean lastPage) throws InterruptedException {
        ReadExpManager.getInstance().onBookOpened("reader1");
        ReadExpRecorder.getInstance().startRecord(book);
        // Each session lasts over a second, so three sessions add up to the at least 3 seconds
        // asserted below.
        Thread.sleep(1100);
        ReadExpRecorder.getInstance().endRecord("reader1", book, lastPage);
    }

    /**
     * Counts only direct children of the given type, not views nested deeper.
     */
    private static int count(ViewGroup group, Class<?> type) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                n++;
            }
        }
        return n;
    }

    private AccountExperienceActivity open() throws Exception {
        final AccountExperienceActivity activity = Robolectric.buildActivity(AccountExperienceActivity.class).setup().get();
        final TextView beat = (TextView) activity.findViewById(R.id.tv_beat);
        // The beat text filling in marks the end of loading; both other tests read the model only
        // after this.
        waitFor(() -> beat.getText().length() > 0);
        return activity;
    }

    @Test
    public void readingTimeIsRecordedPerBookAndShown() throws Exception {
        // Moon is read twice and Sun once, so 2 books are read; only the first Moon session ends
        // on the last page, so 1 is complete; all three fall on one day, so dayNum is 1.
        read(book("/sdcard/books/《Moon》.txt", 42, "Novels"), true);
        read(book("/sdcard/books/《Sun》.txt", 7, "History"), false);
        read(book("/sdcard/books/《Moon》.txt", 42, "Novels"), false);

        AccountExperienceActivity activity = open();

        assertNotNull(activity.experience);
        assertEquals("2", activity.experience.readNum);
        assertEquals("1", activity.experience.readCompleteNum);
        assertEquals("1", activity.experience.dayNum);
        assertTrue(Integer.parseInt(activity.experience.secondNum) >= 3);
        assertEquals(2, activity.experience.bookTypeStats.size());
        String beat = ((TextView) activity.findViewById(R.id.tv_beat)).getText().toString();
        // The beat text is the exp_you_beat string followed by the beat rate, which ends with a
        // percent sign.
        assertTrue(beat.startsWith(APP.getString(R.string.exp_you_beat) + activity.experience.beatRate));
        assertTrue(activity.experience.beatRate.endsWith("%"));
        assertEquals(4, count((ViewGroup) activity.findViewById(R.id.rl_read), ReadBarView.class));
        assertEquals(2, count((ViewGroup) activity.findViewById(R.id.rl_type), TypeBarView.class));
        assertEquals(1, count((ViewGroup) activity.findViewById(R.id.rl_time), TimeBarView.class));
        // With data present, the no-data panel of the type section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_nodata_type).getVisibility());
    }

    @Test
    public void withNoReadingTheScreenSaysThereIsNoExperience() throws Exception {
        // With the log deleted, the screen shows the no-experience message, shows the type no-data
        // panel and adds no read bars.
        AccountExperienceActivity activity = open();

        assertEquals(APP.getString(R.string.exp_you_have_not_experience),
                ((TextView) activity.findViewById(R.id.tv_beat)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata_type).getVisibility());
        assertEquals(0, count((ViewGroup) activity.findViewById(R.id.rl_read), ReadBarView.class));
    }

    /** A session ended without a start is not recorded; one shorter than the auto-exp time earns nothing. */
    @Test
    public void sessionsWithoutAStartOrShorterThanTheAutoExpTimeEarnNoExperience() throws Exception {
        // This endRecord has no startRecord before it and so is not recorded; the next session
        // lasts about 1.1 seconds, short of the 60 set here, so readNum stays 0.
        ReadExpRecorder.getInstance().endRecord("reader1", book("/sdcard/books/《Moon》.txt", 42, "Novels"), true);
        ReadExpManager.getInstance().setAutoExpTime(60);
        read(book("/sdcard/books/《Moon》.txt", 42, "Novels"), true);

        AccountExperienceActivity activity = open();

        assertEquals("0", activity.experience.readNum);
        assertEquals(APP.getString(R.string.exp_you_have_not_experience),
                ((TextView) activity.findViewById(R.id.tv_beat)).getText().toString());
    }
}
