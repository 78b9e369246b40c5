/*
 * Checks that a menu dialog built from two labelled items shows a vertical menu with one child per
 * item, and that clicking a child passes the listener a view tagged with the chosen item. The menu
 * is found by searching the dialog window's view tree. The test clicks the second child and reads
 * its label and value back through the tag.
 */
package com.torbedor.iReader.ui.extension.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.MenuVerticals;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first MenuVerticals it meets. Any view that is not a ViewGroup ends its branch.
     * The result is null when the subtree holds none, so a missing menu fails the test with a
     * NullPointerException.
     */
    private static MenuVerticals findMenu(View v) {
        if (v instanceof MenuVerticals) {
            return (MenuVerticals) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                MenuVerticals m = findMenu(g.getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void shownMenuReportsTheChosenItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuDialog dialog = new MenuDialog(activity);
        ArrayList items = new ArrayList();
        items.add(new BoxItem("Share", 0, 1));
        // This second entry, label Delete with value 2, is the one the click picks later.
        items.add(new BoxItem("Delete", 0, 2));
        final List<View> chosen = new ArrayList<View>();

        dialog.showMenu(items, 19, new AliquotItemListener() {
            @Override
            public void onItemClick(View view) {
                chosen.add(view);
            }
        });
        // Runs the work posted to the main looper so the dialog is up before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        MenuVerticals menu = findMenu(dialog.getWindow().getDecorView());
        assertEquals(2, menu.getChildCount());

        // Index 1 is the second child, matching the Delete entry.
        menu.getChildAt(1).performClick();

        // The listener must have been called exactly once, and the view it received carries the
        // chosen BoxItem as its tag.
        assertEquals(1, chosen.size());
        assertEquals("Delete", ((BoxItem) chosen.get(0).getTag()).label);
        assertEquals(2, ((BoxItem) chosen.get(0).getTag()).value);
    }
}
