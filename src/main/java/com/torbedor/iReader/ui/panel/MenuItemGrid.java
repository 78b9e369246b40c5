/*
 * Bottom panel that lays out a list of MenuActionInfo items as rows of four equal-share buttons
 * and reports taps to a MenuActionListener through MenuItemClickListener. setItems must be called
 * before buildMenu, which reads the list's size. A null entry keeps its slot as an invisible empty
 * cell, so the remaining buttons stay in their columns.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

public class MenuItemGrid extends BottomPopup {

    private ArrayList items;
    private int columns;
    MenuActionListener listener; // 与外部的交互
    private View.OnClickListener itemClickListener; // button单击事件监听

    public MenuItemGrid(Context context) {
        super(context);
        itemClickListener = new MenuItemClickListener(this);
        columns = 4;
    }

    @Override
    public void buildMenu(int id) {
        super.buildMenu(id);
        markOpen();

        LinearLayout row;
        LinearLayout btnContainer;
        LinearLayout.LayoutParams params;

        int count = items.size();

        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 on the shared params splits each row evenly among its cells; the same params
        // object is reused for every row and cell.
        params.weight = 1;

        int pad = CommonUtil.dipToPxInt(getContext(), 5);
        // Rows are rounded up: 10 items in 4 columns give 10 / 4 = 2 full rows plus one for the
        // remaining 2, so 3 rows.
        int lines = count / columns;
        if (count % columns != 0) {
            lines++;
        }

        for (int c = 0; c < lines; ++c) {
            row = new LinearLayout(getContext());
            row.setLayoutParams(params);
            row.setOrientation(LinearLayout.HORIZONTAL);

            // Every row gets top padding and only the last also gets bottom padding, so one pad
            // separates rows and one closes the grid.
            int endPadding = c == lines - 1 ? pad : 0;
            row.setPadding(0, pad, 0, endPadding);

            // Row c covers indices columns*c to columns*(c+1)-1; indices past the end are not
            // added, so the last row can be shorter, e.g. only 8 and 9 in the 10-item case.
            for (int i = columns * c; i < (c + 1) * columns; i++) {
                if (i < count) {
                    final MenuActionInfo item = (MenuActionInfo) items.get(i);
                    if (item == null) {
                        btnContainer = new LinearLayout(getContext());
                        btnContainer.setVisibility(View.INVISIBLE);
                    } else {
                        btnContainer = (LinearLayout) inflater.inflate(
                                R.layout.menu_item, null);
                        TextView itemText = (TextView) btnContainer
                                .findViewById(R.id.menu_item_text);
                        ImageView_TH itemImage = (ImageView_TH) btnContainer
                                .findViewById(R.id.menu_item_image);

                        itemText.setText(item.title);
                        itemText.setTextColor(APP.themeManager.getColor(R.color.color_font_box_Subject));
                        itemImage.setBackgroundResource(item.iconRes);

                        btnContainer.setTag(item);
                        btnContainer.setVisibility(item.visibility);
                    }

                    // The cell's id is its list index, whether it is a button or a placeholder.
                    btnContainer.setId(i);
                    btnContainer.setOnClickListener(itemClickListener);
                    row.addView(btnContainer, params);
                }
            }

            addRow(row, c);
        }
    }

    public final void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final void resetColumns() {
        columns = 4;
    }
}
