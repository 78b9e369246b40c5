package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

/**
 * A row of buttons, one per item; a tap selects the item and reports its index and value.
 */
public class BaseGroupButton extends LinearLayout {
    int selectedIndex = -1;
    ButtonChangeListener changeListener;
    CharSequence[] items;
    Object[] values;

    public BaseGroupButton(Context context) {
        super(context);
    }

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompoundChangeListener(ButtonChangeListener listener) {
        changeListener = listener;
    }

    public void setItemValue(Object[] itemValues) {
        values = itemValues;
    }

    /** Builds one button per item; the buttons share the row's width. */
    protected void setItems(CharSequence[] texts) {
        removeAllViews();
        items = texts;
        selectedIndex = -1;
        for (CharSequence text : texts) {
            Button button = new Button(getContext());
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new GroupButtonClickListener(this));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Leaves no button selected, so the next tap on any button is reported. */
    protected void clearSelection() {
        selectedIndex = -1;
    }

    int indexOfView(View view) {
        return indexOfChild(view);
    }

    /** The value bound to the selected button, or its text where no values were given. */
    public Object getItemValue() {
        if (selectedIndex < 0)
            return null;
        if (values != null && selectedIndex < values.length)
            return values[selectedIndex];
        return items[selectedIndex];
    }
}
