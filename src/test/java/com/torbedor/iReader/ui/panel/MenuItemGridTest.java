/*
 * Shows a grid of five menu entries through a MenuManager and checks three things. A click reaches
 * the listener with the very entry object from the list. After the close runs, the grid has no
 * parent. The manager can show a menu again. APP and its theme manager are set before the manager
 * and the grid are built.
 */
package com.torbedor.iReader.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.skin.ThemeSkin;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuItemGridTest {

    @Test
    public void chosenItemGoesToTheListenerAndClosesTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APP.init(activity);
        APP.themeManager = new ThemeSkin(null, activity);
        MenuManager manager = new MenuManager(activity);

        ArrayList items = new ArrayList();
        for (int i = 1; i <= 5; i++) {
            // Entry i gets action id 10 + i, so Item 5 carries 15, which is checked after the
            // click.
            items.add(new MenuActionInfo("Item " + i, R.drawable.pop_buttom_bg, View.VISIBLE, 10 + i));
        }
        MenuItemGrid grid = new MenuItemGrid(activity);
        grid.setItems(items);
        final List<MenuActionInfo> chosen = new ArrayList<MenuActionInfo>();
        grid.setListener(new MenuActionListener() {
            @Override
            public void onMenuAction(MenuActionInfo info) {
                chosen.add(info);
            }
        });

        manager.show(900000000, grid);

        // Five items in rows of four: the item with id 4 opens the second row.
        View fifth = grid.findViewById(4);
        // The text check ties view id 4 to the fifth entry, Item 5, and hasTopPopup confirms the
        // grid counts as shown.
        assertEquals("Item 5", ((TextView) fifth.findViewById(R.id.menu_item_text)).getText().toString());
        assertTrue(manager.hasTopPopup());

        fifth.performClick();
        // Advances the main looper by a second so that any delayed close work finishes before the
        // parent is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, chosen.size());
        // assertSame requires the listener to get the list's own object, not an equal one.
        assertSame(items.get(4), chosen.get(0));
        assertEquals(15, chosen.get(0).actionId);
        // Choosing an item must also detach the grid and leave the manager free to show another
        // menu.
        assertNull(grid.getParent());
        assertTrue(manager.canShowMenu());
    }
}
