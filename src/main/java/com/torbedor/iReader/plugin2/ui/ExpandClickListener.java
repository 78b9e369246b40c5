/*
 * Toggles the detail panel of a plugin row when the row is clicked. The holder is read from the
 * clicked view's parent tag, and the row position from the action area's tag. Whether a row is
 * expanded is kept in the adapter's expandedStates, keyed by position, so the state lasts across
 * rebinding.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.download.task.PluginInfo;

final class ExpandClickListener implements View.OnClickListener {


    ExpandClickListener(PluginListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public final void onClick(View v) {

        ItemViewHolder holder;
        Integer pos;
        PluginInfo info;
        holder = (ItemViewHolder) ((View) v.getParent()).getTag();
        pos = (Integer) holder.actionArea.getTag();

        info = (PluginInfo) adapter.plugins.get(pos);

        // Statuses 1 and 2 always allow toggling. Status 4 allows it unless the preference named
        // fileName plus "installFaildPrompt" is true. Any other status hides the detail panel and
        // leaves expandedStates unchanged.
        switch (info.info.status) {

            case 1:
            case 2:
                break;
            case 4:
                boolean isHide = TempPrefs.getInstance().getBoolean(
                        info.fileName + "installFaildPrompt");
                if (isHide) {
                    return;
                } else {
                    break;
                }
            default:
                holder.detail.setVisibility(View.GONE);
                return;

        }

        // For example, a collapsed row at position 3 shows its detail panel and an up arrow, and
        // expandedStates records true for 3. The next click reverses all of this.
        if (!adapter.expandedStates.get(pos.intValue())) {
            holder.detail.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.arrow_up);
            adapter.expandedStates.put(pos.intValue(), true);
        } else {
            holder.detail.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.arrow_down);
            adapter.expandedStates.put(pos.intValue(), false);
        }
    }

    final PluginListAdapter adapter;
}
