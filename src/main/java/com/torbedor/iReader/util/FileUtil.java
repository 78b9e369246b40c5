package com.torbedor.iReader.util;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** File and path helpers. */
public final class FileUtil {
    private FileUtil() {
    }

    /** True when something (file or folder) stands at the path; false for a null or empty path. */
    public static boolean exists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }

    /** True for a path on the file system, false for a classpath resource under "/res/raw/". */
    public static boolean isLocalFile(String path) {
        return !path.startsWith("/res/raw/");
    }

    /** Deletes a file, or a folder with everything in it. A missing path counts as deleted. */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteTree(new File(path));
    }

    private static boolean deleteTree(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
        }
        return file.delete();
    }

    /** Moves src to dst, replacing a file already at dst. */
    public static boolean renameFile(String src, String dst) {
        if (!exists(src) || dst == null) {
            return false;
        }
        File to = new File(dst);
        if (to.isFile()) {
            to.delete();
        }
        return new File(src).renameTo(to);
    }

    /** Copies the file src to dst; returns the number of bytes copied, or -1 on failure. */
    public static long copyFile(String src, String dst) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                total += read;
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Writes the whole stream to a file at path (creating its folders), then closes the stream. A
     * null stream writes nothing.
     */
    public static boolean copyResource(InputStream in, String path) {
        if (in == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            prepareFile(path);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Creates the folder and any missing parents. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the folders a file at path needs; the file itself is not created. */
    public static boolean prepareFile(String path) {
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** The last segment of the path, extension included: "/a/b.epub" gives "b.epub". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name without its extension: "/a/b.epub" gives "b". */
    public static String getNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the file name without the dot, as written: "/a/b.EPUB" gives "EPUB"; "" if none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** A name for files derived from a path: the same path always gives the same name. */
    public static String hashPath(String path) {
        return String.valueOf(path.hashCode());
    }

    /** The file's length in bytes, 0 when it is missing. */
    public static long getFileSize(String path) {
        if (!exists(path)) {
            return 0;
        }
        return new File(path).length();
    }

    /**
     * Reads len bytes from offset of the file into dst at dstOffset. False when the file is
     * missing or holds fewer bytes.
     */
    public static boolean readBytes(String path, int offset, int len, byte[] dst, int dstOffset) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            file.readFully(dst, dstOffset, len);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Deletes the chapter files kept for a book. */
    public static void deleteBookData(long bookId) {
        File[] files = new File(PATH.getChapDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (PATH.getBookIDByChapPathName(file.getPath()) == bookId) {
                file.delete();
            }
        }
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
