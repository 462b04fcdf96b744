/*
 * Static helpers for laying out fixed-width text: padding, centring, truncation, masking, a
 * reference-format check and divider lines; they share no state and none calls another.
 */
package at.elteria.helper;

import java.util.regex.Pattern;

public class StringHelper {

    public static boolean isNullOrEmpty(String s) {
        boolean result = s == null || s.length() == 0;

        return result;
    }

    /**
     * Width n goes into a format such as "%1$5s", which right-aligns s: padLeft("7", 3) gives "
     * 7", and longer text is not cut.
     */
    public static String padLeft(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }

    public static String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    public static String centerString(String input, int lineLength) {
        String[] split = input.split("\\r?\\n");
        String finalString = "";

        for (String aSplit : split) {
            String center  = new String();

            // Integer halves: lineLength 10 and "abc" give 5 - 1 = 4 spaces; a line longer than
            // lineLength gets none.
            int indentSize = lineLength / 2 - aSplit.length() / 2;
            for (int i = 0; i < indentSize; i++) {
                center += " ";
            }

            center += aSplit;

            // With several lines each one, the last too, ends in the platform separator; a single
            // line gets none.
            if (split.length > 1) {
                finalString += center + System.lineSeparator();
            } else {
                finalString += center;
            }
        }

        return finalString;
    }

    public static String truncate(String input, int length) {
        if (input == null) {
            return null;
        }
        // A negative length throws StringIndexOutOfBoundsException.
        return (input.substring(0, Math.min(length, input.length())));
    }

    /**
     * Clamps start to 0 and end to the length, then masks start to end-1: ("1234567890", 2, 6,
     * '*') gives "12****7890"; a start beyond end gives an empty string.
     */
    public static String maskString(String strText, int start, int end, char maskChar) {
        if (strText == null || strText.equals("")) {
            return "";
        } else if (start < 0) {
            start = 0;
        }

        if (end > strText.length()) {
            end = strText.length();
        }

        if (start > end) {
            return "";
        }

        int maskLength = end - start;

        if (maskLength == 0) {
            return strText;
        }

        StringBuilder sbMaskString = new StringBuilder(maskLength);

        for (int i = 0; i < maskLength; i++) {
            sbMaskString.append(maskChar);
        }

        return strText.substring(0, start)
            + sbMaskString.toString()
            + strText.substring(start + maskLength);
    }

    public static boolean checkReference(String refNumber) {
        // Zero to 20 characters from the listed set, space included.
        String pattern = "[a-zA-Z0-9\\-_+*#.()/%!\"$\\\\/=?:,;\\{\\[\\]}~<>| ]{0,20}";

        return Pattern.matches(pattern, refNumber);
    }

    /**
     * Builds length copies of divisionChar; a negative length throws NegativeArraySizeException.
     */
    public static String writeDivider(char divisionChar, int length) {
        return new String(new char[length]).replace('\0', divisionChar);
    }

}
