/*
 * Static string utilities for fixed-width text output: padding, centering, truncation, masking,
 * divider lines and a reference-format check.
 */
package at.evronix.helper;

import java.util.regex.Pattern;

public class StringHelper {

    public StringHelper() {

    }

    public static boolean isNullOrEmpty(final String s) {

        return s == null || s.length() == 0;
    }

    /**
     * Uses a format width, so shorter strings gain leading spaces and longer ones come back whole;
     * n must be positive.
     */
    public static String padLeft(final String s, final int n) {

        return String.format("%1$" + n + "s", s);
    }

    public static String padRight(final String s, final int n) {

        return String.format("%1$-" + n + "s", s);
    }

    /**
     * Each line gets width/2 - length/2 leading spaces with integer division; for example, width
     * 20 and "ABC" give 10 - 1 = 9, and lines longer than the width get none. For multi-line
     * input, every line including the last ends with the system line separator; single-line input
     * gets none.
     */
    public static String centerString(final String string, final int width) {

        final String[] lines = string.split("\\r?\\n");
        String total = "";

        for (String line : lines) {
            String spaces = new String();
            for (int i = 0; i < width / 2 - line.length() / 2; i++) {
                spaces = spaces + " ";
            }
            total = total + spaces + line + (lines.length > 1 ? System.lineSeparator() : "");
        }
        return total;
    }

    /**
     * A negative maxLength makes substring throw.
     */
    public static String truncate(final String s, final int maxLength) {

        if (s == null) {
            return null;
        } else {
            return s.substring(0, Math.min(maxLength, s.length()));
        }
    }

    /**
     * Replaces the characters from start up to but not including end, after clamping start to 0
     * and end to the length; for example, ("1234567890", 2, 6, '*') gives "12****7890". If start
     * still exceeds end, the result is an empty string, not the input.
     */
    public static String maskString(final String strText, int start, int end, final char maskChar) {
        if (strText == null || strText.equals("")) {
            return "";
        }
        if (start < 0) {
            start = 0;
        }
        if (end > strText.length()) {
            end = strText.length();
        }
        if (start > end) {
            return "";
        }

        final int maskLength = end - start;
        if (maskLength == 0) {
            return strText;
        }

        final StringBuilder stringMaskBuilder = new StringBuilder(maskLength);
        for (int i = 0; i < maskLength; i++) {
            stringMaskBuilder.append(maskChar);
        }

        return strText.substring(0, start) + stringMaskBuilder.toString() + strText.substring(start + maskLength);
    }

    public static boolean checkReference(final String reference) {

        // Accepts 0 to 20 characters from the listed letters, digits, space and punctuation, so an
        // empty reference matches.
        final String pattern = "[a-zA-Z0-9\\-_+*#.()/%!\"$\\\\/=?:,;\\{\\[\\]}~<>| ]{0,20}";

        return Pattern.matches(pattern, reference);
    }

    public static String writeDivider(final char divisionChar, final int length) {

        // The new char array is filled with '\0', which replace turns into the divider character;
        // a negative length throws NegativeArraySizeException.
        return new String(new char[length]).replace('\0', divisionChar);
    }
}
