/*
 * Reads a user's tab-separated reading log line by line and folds the sessions into a ReadStats:
 * distinct books, finished books, reading days, total seconds, seconds per hour of day, and
 * distinct books per class. startSync points ReadExpRecorder at the user's log, runs loadStats on
 * a new thread, and passes the result to the callback set by setCallback. The callback and the
 * minimum session length are shared with that thread, so both are set and read under the instance
 * lock. The share of readers beaten comes from beatFraction, a piecewise linear curve over two
 * parallel tables.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.ui.AccountListener;
import com.torbedor.iReader.app.APP;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns the user's reading log (written by ReadExpRecorder) into the experience statistics
 * (ReadStats) and hands them to the experience screen.
 */
public final class ReadExpManager {
    /**
     * Reading seconds at which a reader beats 30%, 60%, 75%, 90%, 95% and 100% of all readers
     * (the scale of the experience screen's reading time bar).
     */
    private static final float[] SECOND_STEPS = { 0f, 499140.0f, 1.48806E6f, 4.16196E6f, 9.47844E6f, 2.0280042E8f,
            2.0990099E9f };
    /**
     * Pairs by index with SECOND_STEPS: both tables need the same length, and SECOND_STEPS must
     * rise, for beatFraction's steps to hold.
     */
    private static final float[] BEAT_STEPS = { 0f, 0.3f, 0.6f, 0.75f, 0.9f, 0.95f, 1.0f };

    private static ReadExpManager instance = null;
    private AccountListener callback;
    /** Sessions shorter than this many seconds earn no experience (remote setting AutoExpTime). */
    private int autoExpTime = 0;

    private ReadExpManager() {
    }

    /**
     * Created on first use; synchronizing on the class makes two threads get the same instance.
     */
    public static synchronized ReadExpManager getInstance() {
        if (instance == null) {
            instance = new ReadExpManager();
        }
        return instance;
    }

    public final synchronized void setCallback(AccountListener callback) {
        this.callback = callback;
    }

    public final synchronized void setAutoExpTime(int seconds) {
        this.autoExpTime = seconds;
    }

    /** A book is being opened by the user: the sessions to come go to that user's log. */
    public final void onBookOpened(String user) {
        String name = user == null ? "" : user;
        ReadExpRecorder recorder = ReadExpRecorder.getInstance();
        // A null user is treated as the empty name. The recorder is renamed only when no log path
        // exists yet or the user changed, since setName is what fills ExpPaths.localLogPath.
        if (ExpPaths.localLogPath == null || !name.equals(recorder.name)) {
            recorder.setName(name);
        }
    }

    /** Reads the user's log off the calling thread and reports the statistics to the callback. */
    public final void startSync(final String user) {
        onBookOpened(user);
        // The path is captured here, before the thread starts, so a later user switch cannot
        // change which log this run reads.
        final String logPath = ExpPaths.localLogPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReadStats stats = loadStats(logPath);
                AccountListener listener;
                // The listener is copied under the lock and called outside it, on the worker
                // thread.
                synchronized (ReadExpManager.this) {
                    listener = callback;
                }
                if (listener != null) {
                    listener.onStatsLoaded(stats);
                }
            }
        }).start();
    }

    final ReadStats loadStats(String logPath) {
        ReadStats stats = new ReadStats();
        HashSet<String> books = new HashSet<String>();
        HashSet<String> finished = new HashSet<String>();
        HashSet<String> days = new HashSet<String>();
        HashMap<String, HashSet<String>> classes = new HashMap<String, HashSet<String>>();
        long seconds = 0;
        int minSeconds;
        synchronized (this) {
            minSeconds = autoExpTime;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(logPath), "UTF-8"));
            String line;
            Calendar calendar = Calendar.getInstance();
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a line with an empty class still
                // has six fields.
                String[] fields = line.split("\t", -1);
                if (fields.length < 6) {
                    continue;
                }
                long start, length;
                try {
                    start = Long.parseLong(fields[3]);
                    length = Long.parseLong(fields[4]);
                } catch (NumberFormatException e) {
                    continue;
                }
                // A session under the threshold is dropped from every count: books, days, seconds
                // and classes.
                if (length < minSeconds) {
                    continue;
                }
                // A book id of "0" falls back to the book name as the key.
                String book = "0".equals(fields[0]) ? fields[1] : fields[0];
                books.add(book);
                if ("1".equals(fields[5])) {
                    finished.add(book);
                }
                // Day and hour come from the session's start in the default time zone, and the
                // whole length goes to that start hour, even when the session runs past midnight.
                calendar.setTimeInMillis(start);
                days.add(calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR));
                stats.timeline[calendar.get(Calendar.HOUR_OF_DAY)] += length;
                seconds += length;
                String className = TextUtils.isEmpty(fields[2]) ? APP.getString(R.string.bookshelf_class_default_name)
                        : fields[2];
                HashSet<String> classBooks = classes.get(className);
                if (classBooks == null) {
                    classBooks = new HashSet<String>();
                    classes.put(className, classBooks);
                }
                classBooks.add(book);
            }
        } catch (IOException e) {
            // No log yet: no experience.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // A missing log leaves every count at "0", an all-zero timeline and a beatRate of "0%".
        stats.readNum = String.valueOf(books.size());
        stats.readCompleteNum = String.valueOf(finished.size());
        stats.dayNum = String.valueOf(days.size());
        stats.secondNum = String.valueOf(seconds);
        // Example: 249570 seconds is half way to the first step, so beatFraction gives 0.15 and
        // this gives "15%".
        stats.beatRate = Math.round(beatFraction(seconds) * 100) + "%";
        // Makes one BookTypeStat per class, counting distinct books; the order follows the
        // HashMap, and nothing is sorted here.
        Iterator<Map.Entry<String, HashSet<String>>> it = classes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HashSet<String>> entry = it.next();
            BookTypeStat type = new BookTypeStat();
            type.typeName = entry.getKey();
            type.count = String.valueOf(entry.getValue().size());
            stats.bookTypeStats.add(type);
        }
        return stats;
    }

    /** Share of readers who read less, by linear steps between the known points. */
    static float beatFraction(long seconds) {
        for (int i = 1; i < SECOND_STEPS.length; i++) {
            if (seconds <= SECOND_STEPS[i]) {
                return BEAT_STEPS[i - 1] + (BEAT_STEPS[i] - BEAT_STEPS[i - 1]) * (seconds - SECOND_STEPS[i - 1])
                        / (SECOND_STEPS[i] - SECOND_STEPS[i - 1]);
            }
        }
        // Seconds past the last step count as beating all readers.
        return 1.0f;
    }
}
