/*
 * Shared click handler for every cell that MenuItemGrid builds; the cell's tag is the
 * MenuActionInfo it shows.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;

/**
 * 菜单条目的通用单击事件监听器.
 */
final class MenuItemClickListener implements View.OnClickListener {

    final MenuItemGrid menu;

    MenuItemClickListener(MenuItemGrid menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        MenuActionInfo info = (MenuActionInfo) v.getTag();
        // Closing first means the listener's action starts with the close already under way.
        menu.close(); //点击条目默认关闭菜单
        if (menu.listener != null) {
            menu.listener.onMenuAction(info);
        }
    }
}
