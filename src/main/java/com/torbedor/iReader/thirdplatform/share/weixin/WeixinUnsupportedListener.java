/*
 * Handles taps on the Weixin share menu by closing it and showing the same fixed toast for
 * whichever item was chosen.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class WeixinUnsupportedListener implements AliquotItemListener
{
    final WeixinShareDialog owner;
    private final MenuDialog dialog;

    WeixinUnsupportedListener(WeixinShareDialog owner, MenuDialog menuDialog)
    {
        this.owner = owner;
        dialog = menuDialog;
    }

    @Override
    public final void onItemClick(View view)
    {
        dialog.dismiss();
        // The tapped view's tag must be a BoxItem, otherwise the cast throws before the toast
        // appears.
        int value = ((BoxItem) view.getTag()).value;
        APP.showToast("\u4eb2\uff0c\u8be5\u7248\u672c\u6682\u65f6\u4e0d\u652f\u6301\u8be5\u529f\u80fd\u54e6\uff01");
    }
}
