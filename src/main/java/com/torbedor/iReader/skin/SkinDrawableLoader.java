/*
 * Builds Drawables from image files in a skin directory. decodeBitmap decodes a file through
 * BitmapCache, scaling it from 240 dpi to the screen density, and loadBitmap160 then tags the
 * result as 160 dpi. toNinePatchDrawable wraps a bitmap that carries a nine-patch chunk.
 * parseStateList walks a selector XML from the app's resources and, for each item, loads the skin
 * file that has the same name as the drawable it references. The owning skin maps resource IDs to
 * file names and tells which resources are nine-patches.
 */
package com.torbedor.iReader.skin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.torbedor.iReader.image.cache.BitmapCache;

import java.util.LinkedHashMap;

/**
 * Generate Drawable through path, BitmapDrawable, NinePatch and XML drawable (StateListDrawable)
 * are currently supported.
 *
 */
final class SkinDrawableLoader {

    private Context context;

    /**
     * Maps selector attribute names to framework state attribute IDs. Only these six state
     * attributes are recognized in an item.
     */
    private LinkedHashMap stateAttrs;

    private SkinBase skin;

    protected SkinDrawableLoader(Context context, SkinBase skin) {
        this.context = context;
        this.skin = skin;
        stateAttrs = new LinkedHashMap();
        stateAttrs.put("state_pressed", android.R.attr.state_pressed);
        stateAttrs.put("state_enabled", android.R.attr.state_enabled);
        stateAttrs.put("state_focused", android.R.attr.state_focused);
        stateAttrs.put("state_selected", android.R.attr.state_selected);
        stateAttrs.put("state_window_focused", android.R.attr.state_window_focused);
        stateAttrs.put("state_checked", android.R.attr.state_checked);

    }

    /**
     * Returns null when the bitmap is null or carries no valid nine-patch chunk. Any exception
     * thrown while parsing or building the drawable is swallowed, so it also yields null.
     */
    protected static Drawable toNinePatchDrawable(Bitmap bmp) {
        NinePatchDrawable ninePatchDrawable = null;
        if (bmp == null) return null;
        try {
            byte[] chunk = bmp.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchChunk ninePatchChunk = NinePatchChunk.parse(chunk);
                // The padding parsed from the chunk becomes the drawable's content padding.
                ninePatchDrawable = new NinePatchDrawable(bmp, chunk, ninePatchChunk.padding,
                        "XML 9-patch");
            }
        } catch (Exception e) {/*nothing*/}
        return ninePatchDrawable;
    }

    /**
     * Get Bitmap from the input path and adjust Bitmap Density to DENSITY_DEFAULT
     *
     * @param path Image path
     */
    protected final Bitmap loadBitmap160(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmap(path);
            // The density is overwritten to 160 after decodeBitmap has already scaled the pixels.
            // If decoding returned null, this call throws and the catch leaves null as the result.
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        } catch (Exception e) {
            String message = "====getBitmapByPath160 Error====" + path;
        }
        return bitmap;
    }

    /**
     * Load a multistate StateListDrawable through XML.
     *
     * @param xmlParser Resource parser of the selector XML
     * @param path      Batch resource file storage directory
     */
    protected final StateListDrawable parseStateList(XmlResourceParser xmlParser, String path) {
        StateListDrawable drawable = null;
        // The trailing slash lets path + fileName join into one valid file path.
        if (!path.endsWith("/")) path += "/";
        try {
            // Parse the contents of the xml file
            while (xmlParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // Only item start tags contribute; every other event just advances the parser at
                // the bottom of the loop.
                if (xmlParser.getEventType() == XmlResourceParser.START_TAG) { // Read
                    // head
                    if (xmlParser.getName().equalsIgnoreCase("item") == true) {
                        int attrCount = xmlParser.getAttributeCount();

                        // For each recognized state attribute, its slot holds the state ID when
                        // the value is true and the negated ID when it is false; StateListDrawable
                        // reads a negative ID as "state must be absent". Slots for other
                        // attributes stay 0.
                        int[] stateset = new int[attrCount - 1];

                        for (int i = 0; attrCount > i; i++) {
                            String attrName = xmlParser.getAttributeName(i);
                            if (stateAttrs.containsKey(attrName)) {
                                int stateId = ((Integer) stateAttrs.get(attrName)).intValue();
                                stateset[i] = xmlParser.getAttributeBooleanValue(i, false) ? stateId : -stateId;
                            }
                            // If the attribute is the drawable attribute, it is parsed.
                            if (attrName.equalsIgnoreCase("drawable") == true) {
                                // Compiled XML returns a resource reference as "@" followed by the
                                // decimal ID, so "@2130837504" becomes "2130837504" and is parsed
                                // by parseInt below.
                                String value = xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "drawable");
                                if (value.startsWith("@")) {
                                    value = value.substring(1, value.length());
                                } else {
                                    if (value != null && !value.equals("")) {
                                        // For a type/name form, only the segment after the first
                                        // slash is kept.
                                        String[] values = value.split("/");
                                        if (values.length >= 2) {
                                            value = values[1];
                                        }
                                    }
                                }
                                int resourceId = Integer.parseInt(value);
                                // The skin file shares the packaged resource's file name. For
                                // example a btn_pressed.png drawable is loaded as path +
                                // "btn_pressed.png".
                                String fileName = skin.getResourceFileName(resourceId);
                                Bitmap bm = loadBitmap160(path + fileName);
                                if (bm != null) {
                                    Drawable img;
                                    if (skin.isNinePatch(resourceId)) {
                                        img = SkinDrawableLoader.toNinePatchDrawable(bm);
                                    } else {
                                        img = new BitmapDrawable(bm);
                                    }
                                    if (drawable == null) {
                                        drawable = new StateListDrawable();
                                    }
                                    // The StateListDrawable is created lazily, so a selector whose
                                    // images are all missing from the skin returns null. States
                                    // are added in XML order, and that order decides which state
                                    // matches first.
                                    drawable.addState(stateset, img);
                                }
                            }
                        }
                    }
                }// end if
                xmlParser.next();
            }// end while
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or load failure discards the states gathered so far.
            drawable = null;
        }
        return drawable;
    }

    protected final Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Skin images are treated as 240 dpi. On a screen with density 2.0 the target is 320, so a
        // 240 px wide file decodes to 320 px.
        options.inDensity = 240;
        float d = context.getResources().getDisplayMetrics().density;
        options.inTargetDensity = (int) (DisplayMetrics.DENSITY_DEFAULT * d);
        options.inScaled = true;
        return BitmapCache.getInstance().loadFileWith(path, options);
    }
}
