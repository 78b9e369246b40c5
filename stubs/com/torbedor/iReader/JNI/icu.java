// Stand-in for the native ICU helper (JNI.icu): a name's pinyin (lower case, no tones or spaces) through Android's Han-Latin transliterator, and a file's CRC-32.
package com.torbedor.iReader.JNI;

import android.icu.text.Transliterator;

/**
 * Stand-in for the native ICU helper (JNI.icu), which is not rebuilt here. getPinYinStr, which
 * BookRecord and database/BookManager call: the name written in lower-case pinyin without tones or
 * spaces, through the platform's Han-Latin transliterator; getCRC, which PluginInfo calls.
 */
public final class icu {
    private static Transliterator toPinyin;

    public static synchronized String getPinYinStr(String text) {
        if (text == null) {
            return null;
        }
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return toPinyin.transliterate(text).replaceAll("\\s+", "");
    }

    // CRC-32 of a file's bytes (plugin download check, PluginInfo.isCrcValid); 0 when unreadable.
    public static long getCRC(String path) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
        } catch (java.io.IOException e) {
            return 0;
        }
        return crc.getValue();
    }
}
