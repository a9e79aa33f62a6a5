package com.rentalix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Fixed-width text formatting for the reports. The width is a minimum: a longer value is never
 * truncated. Values are right-justified unless a flag says otherwise.
 */
public class F {
    /** right-justify in the field (the default) */
    public static final short STRING_RIGHT = 1;
    /** left-justify in the field */
    public static final short STRING_LEFT = 2;
    /** centre in the field */
    public static final short STRING_CENTER = 4;
    /** group thousands with ',' */
    public static final short STRING_THOUSANDS = 8;
    /** repeat the string width times */
    public static final short STRING_REPEAT = 16;

    /**
     * US symbols fix ',' as grouping and '.' as decimal point whatever the default locale is.
     */
    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

    public static String f(String s, int w, short flags) {
        // Repeat ignores justification; w is a count, not a width: f("-", 3, STRING_REPEAT) gives
        // "---".
        if ((flags & STRING_REPEAT) != 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < w; i++) {
                buf.append(s);
            }
            return buf.toString();
        }
        int pad = w - s.length();
        // The width is a minimum, so a longer value is returned whole.
        if (pad <= 0) {
            return s;
        }
        // Left is tested before centre, so with both flags set the value is left-justified.
        if ((flags & STRING_LEFT) != 0) {
            return s + f(' ', pad);
        }
        if ((flags & STRING_CENTER) != 0) {
            // An odd pad puts the extra space on the right: "ab" in width 5 gives " ab  ".
            return f(' ', pad / 2) + s + f(' ', pad - pad / 2);
        }
        return f(' ', pad) + s;
    }

    public static String f(String s, int w) {
        return f(s, w, STRING_RIGHT);
    }

    public static String f(int n, int w, short flags) {
        // With grouping, 1234567 in width 12 gives "   1,234,567".
        return f((flags & STRING_THOUSANDS) != 0 ? new DecimalFormat("#,##0", SYMBOLS).format(n) : Integer.toString(n), w, flags);
    }

    public static String f(int n, int w) {
        // No flags here, so there is no grouping.
        return f(Integer.toString(n), w);
    }

    public static String f(int n) {
        return Integer.toString(n);
    }

    public static String f(double d, int w, int decimals, short flags) {
        // decimals 2 gives the pattern "0.00", so 3.14159 prints as "3.14"; decimals 0 gives whole
        // numbers.
        StringBuffer pattern = new StringBuffer((flags & STRING_THOUSANDS) != 0 ? "#,##0" : "0");
        if (decimals > 0) {
            pattern.append('.').append(f('0', decimals));
        }
        return f(new DecimalFormat(pattern.toString(), SYMBOLS).format(d), w, flags);
    }

    public static String f(double d, int w, int decimals) {
        return f(d, w, decimals, STRING_RIGHT);
    }

    public static String f(char c, int n) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < n; i++) {
            buf.append(c);
        }
        return buf.toString();
    }
}
