package com.fenvevo.merchant.reader.util;

import androidx.annotation.Nullable;

/** Comparisons of dotted software versions such as "3.3.12.1". */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true when {@code version} is lower than {@code minimum}; an unknown version counts as
     * lower
     */
    public static boolean isLessThanSoftwareVersion(String minimum, @Nullable String version) {
        if (version == null || version.isEmpty()) {
            return true;
        }
        // For example, minimum "3.3.12" and version "3.3.9" compare 9 < 12, giving true.
        return compareVersions(version, minimum) < 0;
    }

    /** @return true when both versions name the same release ("3.3" equals "3.3.0") */
    public static boolean areBothSemanticVersionsEqual(@Nullable String first, @Nullable String second) {
        if (first == null || second == null) {
            // Two nulls are equal; a single null never equals a version.
            return first == null && second == null;
        }
        return compareVersions(first, second) == 0;
    }

    /** {@code value}, or {@code alternative} when value is null or empty. */
    public static String getAltString(@Nullable String value, String alternative) {
        return com.fenvevo.base.common.util.StringUtils.getAltString(value, alternative);
    }

    private static int compareVersions(String first, String second) {
        // Missing parts count as 0, so "3.3" equals "3.3.0".
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parsePart(a[i]) : 0;
            int y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                // Parts compare as numbers: "3.10" is above "3.9".
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Only leading digits count: "12-beta" reads 12, "rc1" reads 0.
     */
    private static int parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        // A digit run beyond int range makes parseInt throw NumberFormatException.
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }
}
