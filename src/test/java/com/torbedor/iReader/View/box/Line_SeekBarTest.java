/*
 * Drives the bar through its child views, index 0 as minus and index 2 as plus, each step given as
 * a BoxItem whose position carries the delta. Every listener call is recorded as a string. A click
 * must report onSeeking at once and onSeekChanged only after the main looper advances 150 ms, so
 * quick clicks settle into a single commit.
 */
package com.torbedor.iReader.View.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.iReader.View.box.listener.SeekListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The step bar of the brightness, spacing and page-jump popups: the -/+ buttons move the value
 * by their step, within the range, and the listener hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class Line_SeekBarTest {
	private Line_SeekBar bar;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		bar = new Line_SeekBar(RuntimeEnvironment.getApplication());
		bar.setSeekListener(new SeekListener() {
			public void onSeeking(View view, int value, int extra) {
				heard.add("seeking " + value + " " + extra);
			}

			public void onSeekChanged(int value) {
				heard.add("changed " + value);
			}
		});
	}

	private static BoxItem step(int delta) {
		BoxItem item = new BoxItem(0, 0, 0);
		item.position = delta;
		return item;
	}

	private View minus() {
		return bar.getChildAt(0);
	}

	private View plus() {
		return bar.getChildAt(2);
	}

	@Test
	public void stepButtonMovesTheValueAndReportsIt() {
		// By the assertions, the arguments are maximum 30, minimum 10 and value 20; one plus step
		// of 2 gives 22.
		bar.setup(30, 10, 20, step(-2), step(2), false);
		heard.clear();

		plus().performClick();
		assertEquals(22, bar.getValue());
		assertEquals("seeking 22 60", heard.get(0));

		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertEquals("changed 22", heard.get(heard.size() - 1));
	}

	@Test
	public void stepsStopAtTheEndsOfTheRange() {
		// 29 + 5 would pass the maximum and clamps to 30; after update sets the value to 12, 12 -
		// 5 = 7 clamps to the minimum 10.
		bar.setup(30, 10, 29, step(-5), step(5), false);
		plus().performClick();
		assertEquals(30, bar.getValue());

		bar.update(30, 10, 12);
		minus().performClick();
		assertEquals(10, bar.getValue());
	}

	@Test
	public void pageModeReportsTheMaximumAndSettlesOnceAfterQuickSteps() {
		// Page mode with value 5 and steps of 1: two clicks reach 7, and onSeeking reports the
		// maximum 119 as its extra value.
		bar.setup(119, 0, 5, step(-1), step(1), true);
		heard.clear();

		plus().performClick();
		plus().performClick();
		assertTrue(heard.contains("seeking 7 119"));

		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		// Counts the commits in the record: both clicks together must produce exactly one, and it
		// must carry the final value 7.
		int commits = 0;
		for (String s : heard)
			if (s.startsWith("changed"))
				commits++;
		assertEquals(1, commits);
		assertEquals("changed 7", heard.get(heard.size() - 1));
	}
}
