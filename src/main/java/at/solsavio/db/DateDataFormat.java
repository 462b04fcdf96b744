/*
 * Converts between Date and Calendar objects, SQL-style strings, display strings, and a long whose
 * decimal digits spell yyyyMMddHHmmss. The long is the hub: SQL strings are parsed and reformatted
 * into it, and it is parsed back into a Calendar before being rendered as SQL, time or compact
 * text. All conversions share five static SimpleDateFormat instances, so the methods that use them
 * are synchronized on the class. The getDate overloads build dates from string fields through the
 * deprecated Date constructor.
 */
package at.solsavio.db;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Datum control
 *
 */

public class DateDataFormat {

    /**
     * Pattern for the compact long form; for example 2 January 2024 13:30:20 becomes the digits
     * 20240102133020.
     */
    public final static String DATE_FORMAT ="yyyyMMddHHmmss";
    public final static String DATUM_FORMAT="dd.MM.yyyy";
    public final static String TIME_FORMAT="HH:mm:ss";

    public final static String SQLDATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static String SQLDATETIMEMIL_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private DateDataFormat(){

    }

    /**
     * SimpleDateFormat holds mutable parse state, so every method that uses these static instances
     * is synchronized on the class.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    private final static SimpleDateFormat datumFormat = new SimpleDateFormat(DATUM_FORMAT);
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
    private final static SimpleDateFormat sqldatetimeFormat = new SimpleDateFormat(SQLDATETIME_FORMAT);
    private final static SimpleDateFormat sqldatetimemilFormat = new SimpleDateFormat(SQLDATETIMEMIL_FORMAT);

    /**
     * Formats the calendar's instant with the compact pattern and parses the digits as a long, so
     * for four-digit years the numbers sort in date order.
     */
    public static synchronized long formatDateTimeAsLong(Calendar calendar){
        return Long.parseLong(dateFormat.format(calendar.getTime()));
    }


    public static synchronized long formatDateAsLong(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return Long.parseLong(dateFormat.format(calendar.getTime()));
    }

    /**
     * Reverses the compact long: 20240102133020 is turned back into its digit string and parsed
     * into a new Calendar; returns null when the digits don't parse.
     */
    public static synchronized Calendar getCalendarFromFormattedLong(long formatted){
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(String.valueOf(formatted)));
            return calendar;
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static synchronized long getSQLDateTimeFormattedLong(String sqlDateTime)
    {
        // A fresh ParsePosition parses from the start of the string and ignores any trailing text,
        // so "2024-01-02 13:30:20" yields 20240102133020.
        Date date = sqldatetimeFormat.parse(sqlDateTime,new ParsePosition(0));
        return Long.parseLong(dateFormat.format(date));
    }

    public static long getDateTimeFormattedLong(String strdate)
    {
        // Expects six dash-separated integers in the order year, month, day, hour, minute, second,
        // e.g. "2024-01-02-13-30-20"; fewer parts throw ArrayIndexOutOfBoundsException and
        // non-numbers throw NumberFormatException.
        String[] strdatesplit = strdate.split("-");
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one; milliseconds keep the current
        // time's value but are dropped by the compact pattern.
        calendar.set(Integer.parseInt(strdatesplit[0]),Integer.parseInt(strdatesplit[1])-1,Integer.parseInt(strdatesplit[2]),
                Integer.parseInt(strdatesplit[3]),Integer.parseInt(strdatesplit[4]),Integer.parseInt(strdatesplit[5]));
        return formatDateTimeAsLong(calendar);
    }


    public static synchronized long getSQLDateTimeMilFormattedLong(String sqlDateTime)
    {
        // Milliseconds are read here, but the compact pattern has no field for them, so
        // "2024-01-02 13:30:20.456" also becomes 20240102133020.
        Date date = sqldatetimemilFormat.parse(sqlDateTime,new ParsePosition(0));
        return Long.parseLong(dateFormat.format(date));
    }

    public static synchronized String getSQLDateTimeFormatted(final long formattedDateTime)
    {
        Calendar calendar = getCalendarFromFormattedLong(formattedDateTime);
        return sqldatetimeFormat.format(calendar.getTime());
    }


    public static synchronized String getSQLDateTimeMilFormatted(final long formattedDateTime)
    {
        // The long carries whole seconds only, so the millisecond part of the output is always
        // .000.
        Calendar calendar = getCalendarFromFormattedLong(formattedDateTime);
        return sqldatetimemilFormat.format(calendar.getTime());
    }

    public static synchronized String getTimeFormatted(final long formattedDateTime)
    {
        Calendar calendar = getCalendarFromFormattedLong(formattedDateTime);
        return timeFormat.format(calendar.getTime());
    }

    /**
     * Parsing and reformatting with the same pattern normalises the digits; lenient parsing rolls
     * out-of-range fields over, so 20240132000000 comes back as 20240201000000.
     */
    public static synchronized String getDateTimeFormatted(final long formattedDateTime)
    {
        Calendar calendar = getCalendarFromFormattedLong(formattedDateTime);
        return dateFormat.format(calendar.getTime());
    }


    /**
     * Uses the SQL pattern here, not the compact one, e.g. 2024-01-02 13:30:20.
     */
    public static synchronized String getDateTimeFormatted(final Date date)
    {
        return sqldatetimeFormat.format(date);
    }

    public static synchronized String getDatum(final Date date)
    {
        return datumFormat.format(date);
    }

    public static synchronized String getZeit(final Date date)
    {
        return timeFormat.format(date);
    }


    /**
     * Get Date from input Datum 01.02.2024, 20240102 or 240102 and Zeit 133020
     * A six digit Datum gets "20" prefixed to its year; parts not given are taken from the current time
     */
    public static Date getDate(final String inputDatum, final String inputZeit) {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so the month default is made one-based to match the
        // parsed inputs; HOUR_OF_DAY is the twenty-four-hour field.
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(c.get(Calendar.MINUTE));
        String second = String.valueOf(c.get(Calendar.SECOND));

        // Ten characters with a dot at index 2 are read as dd.MM.yyyy, so "01.02.2024" gives day
        // 01, month 02, year 2024; the second dot's position is not checked.
        if (inputDatum.length() == 10 && inputDatum.substring(2, 3).equals(".")) {
            day = inputDatum.substring(0, 2);
            month = inputDatum.substring(3, 5);
            year = inputDatum.substring(6, 10);
        }

        // Eight characters are read as yyyyMMdd without checking for digits; "20240102" gives year
        // 2024, month 01, day 02.
        if (inputDatum.length() == 8) {
            year = inputDatum.substring(0, 4);
            month = inputDatum.substring(4, 6);
            day = inputDatum.substring(6, 8);
        }

        // "240102" yields 2024-01-02; a Datum of any other length, including empty, keeps today's
        // date.
        if (inputDatum.length() == 6) {
            year = "20" + inputDatum.substring(0, 2);
            month = inputDatum.substring(2, 4);
            day = inputDatum.substring(4, 6);
        }

        // Only a six-character time replaces hour, minute and second; "133020" gives 13:30:20, and
        // anything else keeps the current time of day.
        if (inputZeit.length() == 6) {
            hour = inputZeit.substring(0, 2);
            minute = inputZeit.substring(2, 4);
            second = inputZeit.substring(4, 6);
        }

        return getDate(year, month, day, hour, minute, second);
    }

    public static Date getDate(String year, String month, String day, String hour, String min, String sec) {
        // The deprecated Date constructor adds 1900 to the year and treats month as zero-based, so
        // both are adjusted here; out-of-range fields roll over.
        Date eventDate = new Date(Integer.parseInt(year) - 1900,
                Integer.parseInt(month) - 1,
                Integer.parseInt(day),
                Integer.parseInt(hour),
                Integer.parseInt(min),
                Integer.parseInt(sec));
        return eventDate;
    }


    public static Date getDate(final long formattedDateTime)
    {
        // When the long doesn't parse, the helper returns null and this call throws
        // NullPointerException.
        return getCalendarFromFormattedLong(formattedDateTime).getTime();
    }

    public static Date getDateNow()
    {
        return Calendar.getInstance().getTime();
    }

}
