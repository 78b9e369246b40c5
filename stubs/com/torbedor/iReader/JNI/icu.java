package com.torbedor.iReader.JNI;

import android.icu.text.Transliterator;

/**
 * Stand-in for the native ICU helper (JNI.icu), which is not rebuilt here. It holds only
 * getPinYinStr, which BookRecord and database/BookManager call: the name written in lower-case
 * pinyin without tones or spaces, through the platform's Han-Latin transliterator.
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
}
