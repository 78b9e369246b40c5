package com.torbedor.iReader.bookshelf.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class PinyinIndexTest {

    /** The shelf sorts book names by this key: Han characters by their pinyin, the rest as written. */
    @Test
    public void pinyinKeySortsChineseAndLatinNamesTogether() {
        assertEquals("sanguoyanyi", ShelfTextUtil.getPinyinKey("\u300a\u4e09\u56fd\u6f14\u4e49\u300b"));
        assertEquals("javabiancheng 2", ShelfTextUtil.getPinyinKey("Java\u7f16\u7a0b 2"));
        assertEquals("", ShelfTextUtil.getPinyinKey(""));

        ArrayList<String> names = new ArrayList<String>(Arrays.asList(
                "\u5f20\u4e09\u7684\u6545\u4e8b", "Moby Dick", "\u963f\u5e86"));
        Collections.sort(names, new Comparator<String>() {
            public int compare(String a, String b) {
                return ShelfTextUtil.getPinyinKey(a).compareTo(ShelfTextUtil.getPinyinKey(b));
            }
        });
        assertEquals(Arrays.asList("\u963f\u5e86", "Moby Dick", "\u5f20\u4e09\u7684\u6545\u4e8b"), names);
    }
}
