/*
 * Supplies an adapter view with one prebuilt view per colour value: a vertical LinearLayout
 * wrapping a 43 dp square ColorChoiceView. All views are built once in the constructor, and
 * getView returns them unchanged, so convertView is never reused and the item count is fixed by
 * the array. Every entry whose value equals the colour passed in starts checked. selectItem later
 * moves the check mark by position.
 */
package com.torbedor.iReader.ui.panel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.filechooser.common.ColorChoiceView;
import com.torbedor.iReader.util.CommonUtil;

final class ChoiceAdapter extends BaseAdapter {

    /**
     * Colour ints shown by the adapter. A null array gives an adapter with zero items.
     */
    private int[] values = null;
    private LinearLayout[] items;
    /**
     * Holds a colour value, not a position, and is only read while the views are built.
     */
    private int selected;

    final CustomBgMenu owner;

    public ChoiceAdapter(CustomBgMenu owner, int[] res, int selectColor) {
        super();
        this.owner = owner;
        values = res;
        selected = selectColor;
        // This must run after values is assigned, because it sizes the item array through
        // getCount.
        buildItems();
    }

    /**
     * Creates one item per value and checks each chooser whose colour equals selected. If the
     * array holds duplicate colours, every matching entry starts checked.
     */
    private void buildItems() {
        int count = getCount();
        items = new LinearLayout[count];
        for (int i = 0; i < count; i++) {
            LinearLayout item = new LinearLayout(APP.getAppContext());

            LinearLayout.LayoutParams itemPar = new LinearLayout.LayoutParams(
                    CommonUtil.dipToPxInt(APP.getAppContext(), 43),
                    CommonUtil.dipToPxInt(APP.getAppContext(), 43));
            itemPar.gravity = Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL;
            item.setOrientation(LinearLayout.VERTICAL);

            ColorChoiceView chooser = new ColorChoiceView(
                    APP.getAppContext(), values[i]);
            chooser.setLayoutParams(itemPar);
            chooser.setChecked(values[i] == selected);
            chooser.refresh();
            item.addView(chooser);

            items[i] = item;
        }
    }

    /**
     * Checks the chooser at position and clears all others, so a position outside 0..count-1
     * leaves nothing checked. The cast relies on buildItems having placed the ColorChoiceView as
     * child 0. The selected field is not changed here.
     */
    protected final void selectItem(int position) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ColorChoiceView chooser = (ColorChoiceView) items[i]
                    .getChildAt(0);
            if (i == position) {
                chooser.setChecked(true);
            } else {
                chooser.setChecked(false);
            }
        }
    }

    public final int getCount() {
        return values == null ? 0 : values.length;
    }

    public final Object getItem(int position) {
        // The int is boxed to an Integer; callers must cast it back.
        return values == null ? null : values[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Returns the cached view for the position, so each row keeps its own chooser and its check
     * state.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        return items[position];
    }

}
