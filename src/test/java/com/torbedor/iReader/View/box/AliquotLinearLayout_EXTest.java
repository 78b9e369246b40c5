/*
 * Exercises the bar through PopupManager's shared count. setUp builds a two-item bar, where only
 * the item with the multiline flag follows the count, and registers it with the singleton manager.
 * tearDown unregisters it so later tests' counts do not reach this bar. Items are found by the id
 * each child's TextLayoutInfo tag carries in startY.
 */
package com.torbedor.iReader.View.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bars of the shelf, local and cloud screens: built from TextLayoutInfo items, they
 * follow the selection count PopupManager hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class AliquotLinearLayout_EXTest {
	private AliquotLinearLayout_EX bar;

	/**
	 * As this test uses the fields, startY holds the item id and multiline marks whether the item
	 * follows the selection count.
	 */
	private static TextLayoutInfo item(int id, String text, boolean followsCount) {
		TextLayoutInfo info = new TextLayoutInfo();
		info.startY = id;
		info.text = text;
		info.multiline = followsCount;
		return info;
	}

	@Before
	public void setUp() {
		bar = new AliquotLinearLayout_EX(RuntimeEnvironment.getApplication());
		List<TextLayoutInfo> items = new ArrayList<TextLayoutInfo>();
		items.add(item(1, "Select all", false));
		items.add(item(2, "Delete", true));
		bar.setItems(items, 0, false);
		PopupManager.getInstance().register(bar);
	}

	@After
	public void tearDown() {
		PopupManager.getInstance().unregister(bar);
	}

	/**
	 * Scans the bar's children and matches the id against each tag's startY; returns null for an
	 * unknown id, so a caller that goes on to call isEnabled would fail with a null pointer.
	 */
	private View viewOf(int id) {
		for (int i = 0; i < bar.getChildCount(); i++)
			if (((TextLayoutInfo) bar.getChildAt(i).getTag()).startY == id)
				return bar.getChildAt(i);
		return null;
	}

	@Test
	public void countBroadcastDisablesAndReenablesSelectionItems() {
		// A zero count must disable only the count-following item, id 2, and leave id 1 enabled.
		PopupManager.getInstance().setBadgeCount(0);
		assertFalse(viewOf(2).isEnabled());
		assertTrue("items that do not act on the selection stay usable", viewOf(1).isEnabled());

		PopupManager.getInstance().setBadgeCount(3);
		assertTrue(viewOf(2).isEnabled());
	}

	@Test
	public void unregisteredBarNoLongerFollowsTheCount() {
		// The count of 2 enables item 2; after unregistering, the zero count no longer reaches the
		// bar, so item 2 stays enabled.
		PopupManager.getInstance().setBadgeCount(2);
		PopupManager.getInstance().unregister(bar);
		PopupManager.getInstance().setBadgeCount(0);
		assertTrue(viewOf(2).isEnabled());
	}

	@Test
	public void resetItemStateKeepsASelectionItemDisabledAtZero() {
		// resetItemState brings an item back to what the count demands: item 2 is disabled at
		// count zero even after enableItem, while item 1 ignores the count and is enabled again
		// after disableItem.
		PopupManager.getInstance().setBadgeCount(0);
		bar.enableItem(2);
		bar.resetItemState(2);
		assertFalse(viewOf(2).isEnabled());

		bar.disableItem(1);
		bar.resetItemState(1);
		assertTrue(viewOf(1).isEnabled());
	}

	@Test
	public void tapReportsTheItemAndUpdateItemChangesItsLabel() {
		final TextLayoutInfo[] heard = new TextLayoutInfo[1];
		bar.setListener(new AliquotEventListener() {
			public void onItemSelected(TextLayoutInfo item) {
				heard[0] = item;
			}

			public void onPostSelect(View v, TextLayoutInfo item) {
			}
		});
		// The click must reach onItemSelected with the very instance getItem returns for id 1,
		// which assertSame checks.
		viewOf(1).performClick();
		assertSame(bar.getItem(1), heard[0]);

		TextLayoutInfo changed = item(1, "Cancel all", false);
		// updateItem finds the item by its id 1 and replaces the label shown; getItem for an id
		// the bar does not hold returns null.
		bar.updateItem(changed);
		assertEquals("Cancel all", ((android.widget.TextView) viewOf(1)).getText().toString());
		assertNull(bar.getItem(9));
	}
}
