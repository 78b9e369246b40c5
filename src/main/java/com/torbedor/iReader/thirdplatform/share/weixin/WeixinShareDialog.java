/*
 * Chooses which Weixin share menu to show and opens it with WeixinUnsupportedListener handling
 * taps. The timeline menu is used only when the installed app supports timeline and the book is
 * type 9 or 10, or type 5 with chapterOnly set and a non-zero id; every other case gets the plain
 * menu.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

import java.util.ArrayList;

public final class WeixinShareDialog
{
    private boolean chapterOnly;

    public WeixinShareDialog(WeixinBookInfo info, boolean flag)
    {
        chapterOnly = flag;
        ArrayList menuItems;
        if (WeixinManager.getInstance().isTimelineSupported())
        {
            // info and info.book must be non-null; cases 9 and 10 need no break because they end
            // the switch.
            switch (info.book.type)
            {
                default:
                {
                    if (info.book.type == 5 && chapterOnly && info.book.bookId != 0)
                    {
                        menuItems = UiConfig.getWeixinMenuWithTimeline();
                    }
                    else
                    {
                        menuItems = UiConfig.getWeixinMenu();
                    }
                    break;
                }
                case 9:
                case 10:
                {
                    menuItems = UiConfig.getWeixinMenuWithTimeline();
                }
                
            }
        }
        else
        {
            menuItems = UiConfig.getWeixinMenu();
        }

        MenuDialog menuDialog = new MenuDialog(APP.getCurrentActivity());
        menuDialog.showMenu(menuItems, 19, new WeixinUnsupportedListener(this, menuDialog));
    }
}
