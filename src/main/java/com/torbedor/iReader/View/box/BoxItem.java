/*
 * Serializable holder for one displayed entry, with public fields that callers set directly; each
 * constructor fills only backgroundRes, value, and either label or an icon.
 */
package com.torbedor.iReader.View.box;

import java.io.Serializable;

/*
 * 用来存储要显示的数据项，类似于 item对象
 */
public final class BoxItem implements Serializable {
    public String label;
    public int primaryColor;
    public int secondaryColor;
    public int backgroundRes;
    public int width;
    public int height;
    public int value;
    public int position;
    public String tag;

    public int count;

    public BoxItem(String label, int bgRes, int value) {
        this.label = label;
        this.backgroundRes = bgRes;
        this.value = value;
    }

    /**
     * The first argument is stored in primaryColor and the second in backgroundRes, so both hold
     * resource ids here.
     */
    public BoxItem(int leftIcon, int rightIcon, int value) {
        this.primaryColor = leftIcon;
        this.backgroundRes = rightIcon;
        this.value = value;
    }

}
