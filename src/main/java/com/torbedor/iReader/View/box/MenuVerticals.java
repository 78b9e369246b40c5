/*
 * Vertical menu that turns a list of BoxItem entries into stacked Line_SlideText rows. Call
 * setItemTextSize and setItemListener before populate, because each row copies those values when
 * it is built and later changes don't reach rows that already exist. Each row spans the full
 * width, is centered, is tagged with its BoxItem and takes the caller's gravity for its left side.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

public class MenuVerticals extends ABSPluginView {
    /**
     * Passed to each row's setIndent, and stays 0 until setItemTextSize is called.
     */
    private int itemTextSize;
    private AliquotItemListener itemListener;

    public MenuVerticals(Context context) {
        this(context, null);
    }

    public MenuVerticals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setItemTextSize(int textSize) {
        this.itemTextSize = textSize;
    }

    @Override
    protected final void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        // 设置为垂直方向
        this.setOrientation(LinearLayout.VERTICAL);
    }


    public final void setItemListener(AliquotItemListener listener) {
        this.itemListener = listener;
    }

    public final void populate(ArrayList dataList, int gravity) {
        // A null list builds no rows; existing children are kept, so new rows are added after
        // them.
        int size = dataList == null ? 0 : dataList.size();
        LinearLayout.LayoutParams itemLp;

        this.setOrientation(VERTICAL);

        for (int i = 0; i < size; i++) {
            // Every element must be a BoxItem, or the cast throws.
            BoxItem box = (BoxItem) dataList.get(i);
            itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 子项居中
            itemLp.gravity = Gravity.CENTER;
            Line_SlideText lstv = new Line_SlideText(getContext());
            lstv.setIndent(this.itemTextSize);
            lstv.setTexts(box.label, "");
            // Here primaryColor holds the right icon resource id and secondaryColor the left one,
            // and 0 means no icon; either icon adds 10dp of right padding.
            if (box.primaryColor != 0) {
                lstv.setRightPadding(CommonUtil.dipToPxInt(this.getContext(), 10));
                lstv.setRightIconRes(box.primaryColor);
            }
            if (box.secondaryColor != 0) {
                lstv.setRightPadding(CommonUtil.dipToPxInt(this.getContext(), 10));
                lstv.setLeftIconRes(box.secondaryColor);
            }
            lstv.setLeftGravity(gravity);
            lstv.setListener(this.itemListener);
            lstv.setTag(box);
            // A value of 0 keeps the row's default background.
            if (box.backgroundRes != 0) {
                lstv.setBackgroundResource(box.backgroundRes);
            }
            this.addView(lstv, itemLp);
        }
    }
}
