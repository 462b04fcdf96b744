/*
 * Formats and parses dates, both for display and as GMT timestamps. Fixed US-locale formatters are
 * built once, and the static block pins the GMT ones to GMT and makes them lenient.
 * Locale-dependent formatters sit in static fields that only configChanged fills, and the
 * constructor also calls it. The locale format methods read those fields, so configChanged must
 * run before them. Every formatter is a shared static instance, so the zone that formatDateShort
 * sets stays in place between calls.
 */
package com.fenvevo.base.common.util;

import com.fenvevo.android.logging.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains different useful functions for date/time.
 */
public class TimeUtils {

    /**
     * Milliseconds per second; getGMT divides by it to turn a millisecond offset into seconds.
     */
    public static final long SECONDS_TO_MILLISECONDS = 1000;

    /**
     * Zone label patterns filled with hours and minutes, each zero-padded to two digits, so -330
     * minutes gives "GMT-05:30".
     */
    private static final String GMT_MINUS_FORMAT = "GMT-%02d:%02d";
    private static final String GMT_PLUS_FORMAT = "GMT+%02d:%02d";

    /**
     * These fields stay null until configChanged runs; it sets them from the default locale in
     * effect at that moment.
     */
    private static DateFormat sLocaleDateFormat;
    private static DateFormat sLocaleShortDateFormat;
    private static DateFormat sLocaleTimeFormat;
    private static SimpleDateFormat sLocaleMonthYearFormat;
    private static SimpleDateFormat sLocaleWeekNameFormat;
    private static SimpleDateFormat sLocaleDayMonthNameFormat;

    public static final SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static final SimpleDateFormat DAY_MONTH_YEAR_FORMAT =
        new SimpleDateFormat("dd.MM.yyyy", Locale.US);

    public static final SimpleDateFormat GMT_FORMAT_FULL = new SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public static final SimpleDateFormat GMT_FORMAT_FULL_MILLI =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ",
            Locale.US);

    private static final SimpleDateFormat GMT_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        // Pinning these formatters to GMT makes their output and parse results independent of the
        // device time zone.
        GMT_FORMAT_FULL.setTimeZone(TimeZone.getTimeZone("GMT"));
        GMT_FORMAT_FULL.setLenient(true);
        GMT_FORMAT_FULL_MILLI.setTimeZone(TimeZone.getTimeZone("GMT"));
        GMT_FORMAT_FULL_MILLI.setLenient(true);
        GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        GMT_FORMAT.setLenient(true);
    }

    /**
     * Creating an instance fills the locale formatters, just as a direct call to configChanged
     * does.
     */
    public TimeUtils() {
        configChanged();
    }

    /**
     * Parses a GMT timestamp with or without milliseconds into a {@link Date}.
     * Falls back to the current date if the value cannot be parsed.
     */
    public static Date asDateWithMs(String dateMilli) {
        Date gmtDateMilli = null;
        // Every Z in the string is replaced with the numeric offset +0000, so the offset pattern
        // letters can parse a trailing Z.
        if (dateMilli != null && dateMilli.contains("Z")) {
            dateMilli = dateMilli.replace("Z", "+0000");
        }

        if ((dateMilli != null) && !dateMilli.isEmpty()) {
            try {
                // Tried first, for input shaped like yyyy-MM-ddTHH:mm:ss.SSS+0000 with fractional
                // seconds.
                gmtDateMilli = GMT_FORMAT_FULL_MILLI.parse(dateMilli);
            } catch (Exception e) {
                try {
                    // Retry without milliseconds
                    Log.d("Failed to parse " + dateMilli
                        + ". Trying without the milliseconds");
                    // Fallback for input without milliseconds; if this also fails, the exception
                    // logged is the first one, not e2.
                    gmtDateMilli = GMT_FORMAT_FULL.parse(dateMilli);
                } catch (Exception e2) {
                    Log.e(
                        "asDateWithMs could not parse"
                            + " the input value: " + dateMilli, e);
                }
            }
        }

        // Null, empty and unparseable input all end here and return the current time, so callers
        // cannot tell a failed parse from a real now.
        if (gmtDateMilli == null) {
            gmtDateMilli = new Date();
        }
        return gmtDateMilli;
    }

    /**
     * Call this again after a locale change; each call builds fresh formatters from the default
     * locale, which also drops any zone that formatDateShort set.
     */
    public static void configChanged() {
        sLocaleShortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        sLocaleDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        sLocaleTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        sLocaleMonthYearFormat = new SimpleDateFormat("MMMM yyyy",
            Locale.getDefault());
        sLocaleWeekNameFormat = new SimpleDateFormat("EEE ",
            Locale.getDefault());
        sLocaleDayMonthNameFormat = new SimpleDateFormat("dd MMM",
            Locale.getDefault());
    }

    public static String formatDate(Date date) {
        return sLocaleDateFormat.format(date);
    }

    public static String formatDateDayMonthName(Date date) {
        return sLocaleDayMonthNameFormat.format(date);
    }

    public static String formatDateIn12HrFormat(Date date) {
        // Built on each call from the current default locale rather than shared; an
        // IllegalArgumentException from format yields an empty string.
        DateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
        try {
            return format.format(date);
        } catch (IllegalArgumentException ignored) {
            return "";
        }
    }

    public static String formatDateShort(Date date) {
        return formatDateShort(date, null);
    }

    public static String formatDateShort(Date date, TimeZone timeZone) {
        // The zone on the shared formatter is set again on every call; a null zone falls back to
        // the device default.
        if (timeZone != null) {
            // The zone is set on the shared formatter; calls without a zone reset it to the
            // default zone.
            sLocaleShortDateFormat.setTimeZone(timeZone);
        } else {
            sLocaleShortDateFormat.setTimeZone(TimeZone.getDefault());
        }
        return sLocaleShortDateFormat.format(date);
    }

    public static String formatDateWeekName(Date date) {
        return sLocaleWeekNameFormat.format(date);
    }

    public static String formatDateWithoutDays(Date date) {
        return sLocaleMonthYearFormat.format(date);
    }

    public static String formatDateWithoutTime(Date date) {
        return DATE_FORMAT.format(date);
    }

    public static String formatDayMonthYear(Date date) {
        return DAY_MONTH_YEAR_FORMAT.format(date);
    }

    /**
     * Format time to the device's locale preference
     *
     * @param date A valid non-null date.
     * @return The time according to user's locale settings
     */
    public static String formatTime(Date date) {
        return sLocaleTimeFormat.format(date);
    }

    public static String getCurrentDateAndTime() {
        // Current instant in GMT, so the numeric offset in the result is +0000.
        return GMT_FORMAT_FULL.format(new Date());
    }

    public static SimpleDateFormat getFormatterDateDayMonthName() {
        return sLocaleDayMonthNameFormat;
    }

    public static SimpleDateFormat getFormatterDateWeekName() {
        return sLocaleWeekNameFormat;
    }

    public static String getGMT() {
        // create a Date object
        Date currentDate = new Date();
        TimeZone timeZone = TimeZone.getDefault();
        // Offset in milliseconds at the current instant, daylight saving included; for example,
        // -19800000 becomes -19800 seconds and then -330 minutes, giving hours 5 and minutes 30
        // under the minus pattern.
        int offset = timeZone.getOffset(currentDate.getTime());
        int gmtMinutes = offset / (int) SECONDS_TO_MILLISECONDS;
        gmtMinutes /= 60;
        return String.format(Locale.ENGLISH, gmtMinutes < 0 ? GMT_MINUS_FORMAT : GMT_PLUS_FORMAT,
            Math.abs(gmtMinutes / 60), Math.abs(gmtMinutes % 60));
    }

    public static String getGMTDateAndTime(long time) {
        return getGMTDateAndTime(new Date(time));
    }

    public static String getGMTDateAndTime(Date date) {
        return GMT_FORMAT_FULL.format(date);
    }
}
