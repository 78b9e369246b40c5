/*
 * Filters directory listings by extension. Directories are accepted according to the constructor
 * flag. Files are accepted when their extension after the last dot, uppercased, is in the given
 * set. The static arrays are ready-made extension sets.
 */
package com.torbedor.iReader.local.filebrowser;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class ExtensionFilter
    implements FilenameFilter
{

    public ExtensionFilter(String as[], boolean flag)
    {
        extensions = new HashSet<String>();
        includeDirectories = false;
        includeDirectories = flag;
        if(as != null)
            extensions.addAll(Arrays.asList(as));
    }

    public boolean accept(File file, String s)
    {
        // lastFile and hidden are overwritten on every call, so after a listing they describe only
        // the last name examined, accepted or not.
        lastFile = new File((new StringBuilder(String.valueOf(file))).append(File.separator).append(s).toString());
        hidden = lastFile.isHidden();
        boolean flag;
        if(lastFile.isDirectory())
            flag = includeDirectories;
        else
            if(s.lastIndexOf('.') != -1)
            {
                // The extension is uppercased before lookup, so the set must hold uppercase
                // entries: "notes.txt" yields "TXT", which matches the arrays below; a name with
                // no dot is rejected.
                String s1 = s.substring(1 + s.lastIndexOf('.'), s.length());
                flag = extensions.contains(s1.toUpperCase());
            } else
            {
                flag = false;
            }
        return flag;
    }

    private HashSet extensions;
    private boolean includeDirectories;
    public File lastFile;
    public boolean hidden;
    public static final String DOCUMENT_EXTENSIONS[] = { 
        "EBK","TXT","EPUB","CHM","UMD","PDF"
    };

    public static final String BOOK_EXTENSIONS[] = { 
        "EBK2","EBK3","TXT","EPUB","CHM","UMD","PDF"
    };

    public static final String IMAGE_EXTENSIONS[] = { 
        "JPG", "JPEG", "PNG", "BMP"
    };
}
