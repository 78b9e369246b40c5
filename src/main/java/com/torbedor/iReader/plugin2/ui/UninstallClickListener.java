/*
 * Handles the delete or cancel button of a plugin row. Statuses 1 and 2 reset the plugin entry,
 * delete its download task and rebind the row. Status 4 switches the row to the uninstall icon and
 * label and opens the confirmation dialog. Any other status only sets the cancel icon and label.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

final class UninstallClickListener implements View.OnClickListener {


    UninstallClickListener(PluginListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public final void onClick(View v) {

        ItemViewHolder holder;
        Integer pos;
        PluginInfo info;
        String text = "";

        // The label defaults to the cancel text, and only status 4 replaces it.
        text = APP.getCurrentActivity().getString(R.string.btn_cancel);
        holder = (ItemViewHolder) ((View) v.getParent()).getTag();
        pos = (Integer) holder.actionArea.getTag();
        info = (PluginInfo) adapter.plugins.get(pos);

        holder.actionIcon.setImageResource(R.drawable.down_cancel);

        switch (info.info.status) {
            case 1:
            case 2:

                // The entry is reset before its task is deleted and the row is rebound, so
                // bindItemState sees the reset state.
                adapter.resetPlugin(info, pos.intValue());

                PluginManager.getInstance();
                PluginManager.deleteTask(
                        info.getPath());

                adapter.bindItemState(holder);

                break;
            case 4:

                holder.actionIcon.setImageResource(R.drawable.down_delete);
                text = APP.getCurrentActivity().getString(
                        R.string.plugin_uninstall);
                PluginListAdapter.showUninstallDialog(adapter, pos);

                break;
        }

        holder.actionText.setText(text);
    }

    final PluginListAdapter adapter;
}
