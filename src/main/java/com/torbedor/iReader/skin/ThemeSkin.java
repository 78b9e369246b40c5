/*
 * A skin backed by a directory under the skin root, chosen with setSkinName. setSkinName prepares
 * the typedValue, the loader and the color map that the lookups rely on. getDrawable picks the
 * kind of drawable from the packaged resource's file name (.xml selector, .9.png, or a plain
 * image) and loads the file with the same name from the skin directory. It returns null when the
 * directory is missing or any step fails. getColor delegates to ColorResolver, and the static
 * unzipSkin extracts a skin archive into one flat directory.
 */
package com.torbedor.iReader.skin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Topic skin resources, passed by unzipping it to the corresponding directory
 *
 */
public final class ThemeSkin extends SkinBase {
    /**
     * Created in the constructor and re-created in setSkinName if it is still null.
     */
    private ColorResolver colorResolver;

    /**
     * themeName is used only by matches. Skin files are always located through skinName.
     */
    public ThemeSkin(String themeName, Context context) {
        this.themeName = themeName;
        this.context = context;
        colorResolver = new ColorResolver();
        String libDir = PATH.getSkinDir();
        if (libDir != null && !libDir.equals("")) {
            new File(libDir).exists();
        }
    }

    /**
     * Returns false when any exception occurs, leaving in place the files already extracted.
     */
    public static boolean unzipSkin(File zip, String libPath, String tempName) {
        boolean ret = true;
        ZipFile file = null;
        try {
            file = new ZipFile(zip);
            Enumeration<? extends ZipEntry> e = file.entries();
            byte[] b = new byte[256];
            String themeDir = "";
            while (e.hasMoreElements()) {
                ZipEntry zEntry = e.nextElement();
                // Every directory entry maps to the same libPath + tempName directory. mkdir
                // creates only that last level, and themeDir is set only here.
                if (zEntry.isDirectory()) {
                    themeDir = libPath + tempName + File.separator;
                    File f = new File(themeDir);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    continue;
                }

                // Deal with the Chinese character decoding problem of the ZIP file
                String name = zEntry.getName();
                // Only the second path segment is kept. For example "blue/bg.png" is written as
                // themeDir + "bg.png".
                String[] names = name.split("/");
                name = names[1];
                byte[] filenamebytes = name.getBytes("8859_1");
                name = new String(filenamebytes, "GB2312"); // Decode the file name as GB2312
                name = themeDir + name;
                File temp = new File(name);
                // Skips any entry whose canonical path falls outside the theme directory, for
                // example a name containing "..".
                if (!isInsideDir(new File(themeDir), temp)) {
                    continue;
                }
                // An existing file with the same name is replaced.
                if (temp.exists()) {
                    temp.delete();
                }
                OutputStream out = new BufferedOutputStream(
                        new FileOutputStream(temp));
                InputStream bis = new BufferedInputStream(
                        file.getInputStream(zEntry));
                // Copies in 256-byte chunks until read reports end of stream with -1.
                while (true) {
                    int read = bis.read(b, 0, 256);
                    if (read == -1) break;
                    out.write(b, 0, read);
                }
                bis.close();
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }

    /**
     * The trailing separator stops a sibling path from matching by prefix. With it,
     * "/skins/blue2/x" doesn't count as inside "/skins/blue".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Load polygonal selector through XML
     *
     * @param themeName  The name of the skin directory holding the resource files
     * @param resourceID The resource ID of the polygonal selector
     */
    private Drawable loadXmlDrawable(String themeName, int resourceID) {
        StateListDrawable stateListDrawable = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(resourceID);
            String basePath = PATH.getSkinDir() + themeName;
            // The selector structure comes from the app's resources, while its images come from
            // the skin directory at basePath.
            stateListDrawable = loader.parseStateList(parser, basePath);
        } catch (Exception e) {
            e.printStackTrace();
            String message = " iReader theme skin load error themeName:" + themeName
                    + " itemXmlID:" + resourceID;
        }
        return stateListDrawable;
    }


    /**
     * Despite its name, this loads any image through loadThemeBitmap, which tags the bitmap as 160
     * dpi. It returns null when the skin directory is absent.
     */
    private Bitmap loadNinePatch(int drawableId) {
        Bitmap image = null;
        if (FileUtil.exists(PATH.getSkinDir() + skinName))
            try {
                File file = new File(PATH.getSkinDir() + skinName);
                if (file.exists()) {
                    image = loadThemeBitmap(drawableId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return image;
    }

    @Override
    public final Drawable getDrawable(int drawableId) {
        Drawable d = null;
        if (loader == null) {
            loader = new SkinDrawableLoader(context, this);
        }

        if (FileUtil.exists(PATH.getSkinDir() + skinName))
            try {
                // The XML check comes first. Nine-patch files are recognized by the ".9.png"
                // suffix of the packaged resource, and anything else is treated as a plain bitmap.
                if (this.isXmlDrawable(drawableId)) {
                    d = loadXmlDrawable(skinName, drawableId);
                } else if (this.isNinePatch(drawableId)) {
                    Bitmap bitmap = loadNinePatch(drawableId);
                    if (bitmap != null) {
                        d = loader.toNinePatchDrawable(bitmap);
                    }
                } else {
                    // Plain images use the same density-tagged loading as nine-patches.
                    Bitmap bitmap = loadNinePatch(drawableId);
                    if (bitmap != null) {
                        d = new BitmapDrawable(bitmap);
                    }
                }
            } catch (Exception e) {/*nothing*/}
        return d;
    }

    /**
     * Set skin
     *
     * @param name The name of the skin directory after unzipping
     */
    @Override
    public final void setSkinName(String name) {
        skinName = name;
        if (colorResolver == null) colorResolver = new ColorResolver();
        if (typedValue == null) typedValue = new TypedValue();
        // The loader is also created lazily in getDrawable, so either path may build it first.
        if (loader == null) loader = new SkinDrawableLoader(context, this);
        // The color map is reloaded on every skin switch, which also updates SkinBase.version.
        colorResolver.loadColorFile(skinName);
    }

    @Override
    public final Bitmap getBitmap(int id) {
        Bitmap bitmap = null;
        if (FileUtil.exists(PATH.getSkinDir() + skinName))
            try {
                File file = new File(PATH.getSkinDir() + skinName);
                // getBitmap goes through loadSkinBitmap, which skips the 160 dpi density reset
                // applied by loadThemeBitmap.
                if (file.exists())bitmap = loadSkinBitmap(skinName, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return bitmap;
    }

    @Override
    public final boolean matches(String tag) {
        // A null themeName accepts every tag.
        return themeName == null || themeName.equals(tag);
    }

    @Override
    public final int getColor(int id) {
        // Colors are resolved against skinName, not themeName.
        return colorResolver.getColor2(skinName, id);
    }
}
