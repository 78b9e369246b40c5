package com.torbedor.iReader.account.ui;

/**
 * Numbers that arrive as text.
 */
public final class DurationUtil {
    private DurationUtil() {
    }

    /** The number in the text, or 0 when it is empty or not a number. */
    public static float parseFloat(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
