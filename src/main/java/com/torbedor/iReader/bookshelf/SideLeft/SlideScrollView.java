/*
 * Vertical scrolling list of side-menu groups. setItems creates one vertical container as the
 * scroll view's only child. populate then walks the groups map in insertion order and, for each
 * list, adds a SlideRectItemView row when it holds more than one entry or a SlideSingleItemView
 * line when it holds exactly one. Every row shares the given SlideItemListener.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torbedor.iReader.util.CommonUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class SlideScrollView extends ScrollView {

    /**
     * Maps each group to its LinkedList of SlideItemData. The keys are not used.
     */
    private LinkedHashMap groups;
    /**
     * Counts only the single-entry groups added. It is reset to 0 by setItems.
     */
    private int itemCount;
    private LinearLayout container;
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams fullParams;

    public SlideScrollView(Context context) {
        super(context);
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void populate(SlideItemListener listener) {
        if (groups != null && !groups.isEmpty()) {
            Set<Map.Entry> entrySet = groups.entrySet();
            if (entrySet != null && !entrySet.isEmpty()) {

                // Iteration follows the LinkedHashMap's insertion order, so the groups appear in
                // the order they were put into the map.
                for (Map.Entry<String, LinkedList<SlideItemData>> entry : entrySet) {
                    LinkedList<SlideItemData> items = entry.getValue();
                    // A group with two or more entries becomes a tile row without side margins. An
                    // empty list falls through both branches and adds nothing.
                    if (items.size() > 1) {

                        SlideRectItemView rectView = new SlideRectItemView(
                                this.getContext());

                        container.addView(rectView, fullParams);

                        rectView.setItems(items);
                        rectView.setListener(listener);

                    } else if (items.size() == 1) {

                        SlideSingleItemView lineView = new SlideSingleItemView(
                                this.getContext());

                        lineView.setItems(items);
                        container.addView(lineView, itemParams);
                        lineView.setListener(listener);
                        itemCount++;
                    }
                }
            }
        }
    }

    /**
     * Must be called only once per scroll view unless its children are cleared first, because a
     * second container would be a second direct child.
     */
    public final void setItems(LinkedHashMap groups, SlideItemListener listener) {

        container = new LinearLayout(this.getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        fullParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // 20dp is converted to pixels, so at density 2.0 this is 40 px on each side.
        itemParams.leftMargin = CommonUtil.dipToPxInt(getContext(), 20);
        itemParams.rightMargin = itemParams.leftMargin;

        // The container is attached before populate fills it.
        this.addView(container, fullParams);

        itemCount = 0;

        this.groups = groups;

        populate(listener);
    }
}
