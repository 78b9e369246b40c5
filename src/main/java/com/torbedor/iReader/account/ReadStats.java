package com.torbedor.iReader.account;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading experience shown on the experience screen: books read and finished, days with
 * reading, seconds read, the share of readers beaten ("80%"), books per class, and the seconds read
 * in each hour of the day (timeline[0..23]).
 */
public final class ReadStats {
    public List<BookTypeStat> bookTypeStats = new ArrayList<BookTypeStat>();
    public String readNum = "0";
    public String readCompleteNum = "0";
    public String dayNum = "0";
    public String secondNum = "0";
    public String beatRate;
    public long[] timeline = new long[24];
}
