package com.torbedor.iReader.ui.extension.filechooser.model;

/**
 * One item of a MenuItemGrid: its label, icon, visibility and the action id its listener switches
 * on.
 */
public final class MenuActionInfo {

    public CharSequence title;
    public int iconRes;
    public int visibility;
    public int actionId;

    public MenuActionInfo(CharSequence title, int iconRes, int visibility, int actionId) {
        this.title = title;
        this.iconRes = iconRes;
        this.visibility = visibility;
        this.actionId = actionId;
    }
}
