package com.torbedor.iReader.PDF.ui;

import android.view.View;

/**
 * A colour tapped in the picker: it is framed and handed to the picker's listener.
 */
final class ColorClickListener implements View.OnClickListener {
    final ColorPickerView picker;

    ColorClickListener(ColorPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        int color = ((Integer) v.getTag()).intValue();
        picker.selectColor(color);
        if (picker.listener != null) {
            picker.listener.onColorPicked(color);
        }
    }
}
