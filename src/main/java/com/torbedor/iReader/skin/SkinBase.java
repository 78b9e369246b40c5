package com.torbedor.iReader.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.File;

/**
 * Base class of a skin, resolving skin resources by resource ID
 *
 */
public abstract class SkinBase implements SkinFilter {

    /**
     * Version read from the theme_color tag of the theme color file
     */
    public static String version = "";
    /**
     * Tag accepted by {@link SkinFilter#matches(String)}
     */
    protected String themeName;
    /**
     * Directory name under PATH.getSkinDir() that the skin files are read from; set through
     * setSkinName.
     */
    protected String skinName;
    /**
     * Shared scratch value that every getValue call below overwrites. It stays null until
     * ThemeSkin.setSkinName creates it, so the resource checks need that call first.
     */
    protected TypedValue typedValue;
    protected Context context;
    protected SkinDrawableLoader loader;

    /**
     * Check whether the input string is empty (null string or zero-length string)
     *
     * @param cs The input string to be checked
     * @return If the input string is empty, returns true
     */
    private static boolean isEmpty(CharSequence cs) {
        return (cs == null || cs.equals(""));
    }

    public abstract Bitmap getBitmap(int id);

    public abstract Drawable getDrawable(int id);

    public abstract int getColor(int id);

    public abstract void setSkinName(String name);

    /**
     * Switches to the skin directory of this name (the name settings store as the reader theme).
     */
    public final void setTheme(String name) {
        setSkinName(name);
    }

    /**
     * The skin's drawable for this resource, or null when the skin has none.
     */
    public final Drawable loadDrawable(int id) {
        return getDrawable(id);
    }

    /**
     * Check whether the resource is NinePatch
     *
     * @param id The resource ID, such as R.drawable.dialog_alert_icon
     */
    public final boolean isNinePatch(int id) {
        // With resolveRefs true, string holds the resource's file path. It is null for values that
        // have no file, which makes the check return false.
        APP.getAppContext().getResources().getValue(id, typedValue, true);
        if (!isEmpty(typedValue.string))
            return ((String) typedValue.string).endsWith(".9.png");
        else
            return false;
    }

    /**
     * Check whether the resource is xml drawable
     *
     * @param id The resource ID, such as R.drawable.dialog_alert_icon
     */
    public final boolean isXmlDrawable(int id) {
        APP.getAppContext().getResources().getValue(id, typedValue, true);
        if (!isEmpty(typedValue.string))
            return ((String) typedValue.string).endsWith(".xml");
        else
            return false;
    }

    /**
     * Get the corresponding resource file name from the resource ID, such as dialog_alert_icon.png
     *
     * @param id The resource ID, such as R.drawable.dialog_alert_icon
     */
    public final String getResourceFileName(int id) {
        // A value such as "res/drawable-hdpi/dialog_alert_icon.png" gives "dialog_alert_icon.png".
        // A resource with no file path gives "".
        APP.getAppContext().getResources().getValue(id, typedValue, true);
        String retV = "";
        if (!isEmpty(typedValue.string)) {
            retV = ((String) typedValue.string);
            retV = retV.substring(retV.lastIndexOf("/") + 1, retV.length());
        }
        return retV;
    }

    /**
     * Load skin pictures by themeName and resource ID
     *
     * @param themeName  Skin themeName
     * @param drawableId Resource ID, such as R.drawable.dialog_alert_icon
     */
    protected final Bitmap loadSkinBitmap(String themeName, int drawableId) {
        // Any failure, such as a missing file, yields null. Scaling follows decodeBitmap's density
        // options.
        Bitmap bm = null;
        try {
            String fileName = getResourceFileName(drawableId);
            String basePath = PATH.getSkinDir() + themeName + File.separator;
            bm = loader.decodeBitmap(basePath + fileName);
        } catch (Exception e) {
            String message = " iReader ninePath theme skin load error themeName:" + themeName
                    + " drawableId:" + drawableId;
        }
        return bm;
    }

    /**
     * Reads from skinName instead of a passed theme, and marks the result as 160 dpi through
     * loadBitmap160. Failures yield null.
     */
    protected final Bitmap loadThemeBitmap(int drawableId) {
        Bitmap bm = null;
        try {
            String fileName = getResourceFileName(drawableId);
            String basePath = PATH.getSkinDir() + this.skinName + File.separator;
            bm = loader.loadBitmap160(basePath + fileName);
        } catch (Exception e) {
            String message = " iReader ninePath theme skin load error themeName:" + this.skinName
                    + " drawableId:" + drawableId;
        }
        return bm;
    }
}
