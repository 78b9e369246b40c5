package com.torbedor.iReader.account;

/**
 * One book class of the reading experience: its name and how many books of it were read. Sorted,
 * the classes with more books come first.
 */
public final class BookTypeStat implements Comparable<BookTypeStat> {
    public String typeName;
    public String count;

    @Override
    public final int compareTo(BookTypeStat other) {
        return Float.compare(parse(other.count), parse(this.count));
    }

    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
