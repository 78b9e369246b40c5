package com.torbedor.iReader.ui.extension.view.listener;

/** A button of a group or dialog was chosen: its index and the value bound to it. */
public interface ButtonChangeListener {
    void onChange(int index, Object value);
}
