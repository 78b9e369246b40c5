package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.JNI.icu;

import java.util.ArrayList;

/**
 * Splits a text into search tokens: each Han character becomes a type 2 token holding the
 * character in name and its pinyin in path; each run of other characters stays as it is, a type 1
 * token with the run in name.
 */
public final class PinyinIndex {
    private static PinyinIndex instance;

    public static synchronized PinyinIndex getInstance() {
        if (instance == null) {
            instance = new PinyinIndex();
        }
        return instance;
    }

    public ArrayList<SearchEntry> getTokens(String text) {
        ArrayList<SearchEntry> tokens = new ArrayList<SearchEntry>();
        if (text == null) {
            return tokens;
        }
        StringBuilder other = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    tokens.add(new SearchEntry(1, other.toString(), null));
                    other.setLength(0);
                }
                tokens.add(new SearchEntry(2, ch, icu.getPinYinStr(ch)));
            } else {
                other.append(ch);
            }
            i += ch.length();
        }
        if (other.length() > 0) {
            tokens.add(new SearchEntry(1, other.toString(), null));
        }
        return tokens;
    }
}
