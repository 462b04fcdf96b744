/*
 * Converts between Calendar/Date values, a long whose decimal digits spell yyyyMMddHHmmss, and
 * several text patterns. Longs are decoded by getCalendarFromFormattedLong, which the
 * string-producing overloads call before formatting, so a value it rejects turns into an empty
 * string. The parse and format methods return 0 or "" for null or empty input, while the getDate
 * overloads throw instead.
 */
package at.solsavio.connect.db;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateDataFormat {
  public static final String DATE_SHORT = "yyMMdd";
  public static final String DATE_FORMAT = "yyyyMMddHHmmss";
  public static final String DATUM_FORMAT = "dd.MM.yyyy";
  public static final String TIME_FORMAT = "HH:mm:ss";
  public static final String SQLDATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  public static final String SQLDATETIMEMIL_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

  /**
   * SimpleDateFormat keeps mutable state while formatting or parsing, which is why each method
   * using these shared instances is static synchronized or locks DateDataFormat.class; a new
   * method must do the same.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
  private static final SimpleDateFormat datumFormat = new SimpleDateFormat(DATUM_FORMAT);
  private static final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
  private static final SimpleDateFormat sqldatetimeFormat = new SimpleDateFormat(SQLDATETIME_FORMAT);
  private static final SimpleDateFormat sqldatetimemilFormat = new SimpleDateFormat(SQLDATETIMEMIL_FORMAT);
  private static final SimpleDateFormat dateShort = new SimpleDateFormat(DATE_SHORT);

  private DateDataFormat(){}

  /**
   * The result's digits follow DATE_FORMAT, so 14:30:05 on any day ends in ...143005 and the whole
   * value has 14 digits; a null calendar gives 0.
   */
  public  static long formatDateTimeAsLong(Calendar cal) {
    synchronized (DateDataFormat.class) {
      if (cal != null) {
        return Long.parseLong(dateFormat.format(cal.getTime()));
      }
    }

    return 0;
  }

  public static long formatDateAsLong(Date date) {
    synchronized (DateDataFormat.class) {
      if (date != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return Long.parseLong(dateFormat.format(cal.getTime()));
      }
    }

    return 0;
  }

  /**
   * Decodes by digit count: 14 digits are parsed with DATE_FORMAT, and up to 6 digits are read as
   * HHmmss on today's date. Values of 7 to 13 digits, and short values with out-of-range fields,
   * go to DATE_FORMAT and give null if it throws ParseException. Zero and negatives give null.
   */
  public static synchronized Calendar getCalendarFromFormattedLong(long formattedDate) {
    if (formattedDate <= 0) {
      return null;
    }

    try {
      final String dateStr = String.valueOf(formattedDate);
      final Calendar cal = Calendar.getInstance();

      if (dateStr.length() == 14) {
        cal.setTime(dateFormat.parse(dateStr));
      } else if (dateStr.length() <= 6) {
        // Splits by arithmetic, so leading zeros lost in the long do not matter: 143005 gives 14,
        // 30, 5 and 930 gives 0, 9, 30.
        final int hh = (int)(formattedDate / 10000);
        final int mm = (int)(formattedDate % 10000 / 100);
        final int ss = (int)(formattedDate % 100);

        if (hh >= 0 && hh < 24 && mm >= 0 && mm < 60 && ss >= 0 && ss < 60) {
          cal.set(Calendar.HOUR_OF_DAY, hh);
          cal.set(Calendar.MINUTE, mm);
          cal.set(Calendar.SECOND, ss);
          cal.set(Calendar.MILLISECOND, 0);
        } else {
          // An out-of-range short value such as 996000 falls through to the 14-digit pattern.
          cal.setTime(dateFormat.parse(dateStr));
        }
      } else {
        cal.setTime(dateFormat.parse(dateStr));
      }

      return cal;
    } catch (ParseException e) {

      return null;
    }
  }

  /**
   * Parsing with a ParsePosition returns null instead of throwing, and stops at the end of the
   * pattern, so trailing text such as a .SSS part is ignored.
   */
  public static synchronized long getSQLDateTimeFormattedLong(String strFormatted) {
    if (strFormatted == null || strFormatted.trim().isEmpty()) {
      return 0;
    }

    Date date = sqldatetimeFormat.parse(strFormatted, new ParsePosition(0));
    if (date == null) {
      return 0;
    }

    return Long.parseLong(dateFormat.format(date));
  }

  public static synchronized long getDateTimeFormattedLong(String strFormatted) {
    if (strFormatted == null || strFormatted.trim().isEmpty()) {
      return 0;
    }

    // Expects six '-'-separated numbers: year, month, day, hour, minute, second. With fewer parts
    // it returns 0, and a non-numeric part throws NumberFormatException.
    final String[] aStr_datum = strFormatted.split("-");
    if (aStr_datum.length  <  6) {
      return 0;
    }

    Calendar cal = Calendar.getInstance();
    // Month is stored 0-based, hence the -1; the lenient Calendar rolls out-of-range values over
    // instead of rejecting them.
    cal.set(Integer.parseInt(aStr_datum[0]), Integer.parseInt(aStr_datum[1]) - 1, Integer.parseInt(aStr_datum[2]), Integer.parseInt(aStr_datum[3]), Integer.parseInt(aStr_datum[4]), Integer.parseInt(aStr_datum[5]));

    return formatDateTimeAsLong(cal);
  }

  public static synchronized long getSQLDateTimeMilFormattedLong(String strFormatted) {
    if (strFormatted == null || strFormatted.trim().isEmpty()) {
      return 0;
    }

    Date date = sqldatetimemilFormat.parse(strFormatted, new ParsePosition(0));
    if (date == null) {
      return 0;
    }

    return Long.parseLong(dateFormat.format(date));
  }

  public static synchronized String getSQLDateTimeFormatted(long formattedDate) {
    final Calendar cal = DateDataFormat.getCalendarFromFormattedLong(formattedDate);
    if (cal == null) {
      return "";
    }

    return sqldatetimeFormat.format(cal.getTime());
  }

  /**
   * The decoded calendar always has zero milliseconds, so the .SSS part always reads 000.
   */
  public static synchronized String getSQLDateTimeMilFormatted(long formattedDate) {
    final Calendar cal = DateDataFormat.getCalendarFromFormattedLong(formattedDate);
    if (cal == null) {
      return "";
    }

    return sqldatetimemilFormat.format(cal.getTime());
  }

  public static synchronized String getTimeFormatted(long formattedDate) {
    final Calendar cal = DateDataFormat.getCalendarFromFormattedLong(formattedDate);
    if (cal == null) {
      return "";
    }

    return timeFormat.format(cal.getTime());
  }

  /**
   * Gibt ein formatiertes Datum zurück
   * @param formattedDate - formatiertes Long
   * @return Formatiertes Datum
   */
  public static synchronized String getDateTimeFormatted(long formattedDate) {
    final Calendar cal = DateDataFormat.getCalendarFromFormattedLong(formattedDate);
    if (cal == null) {
      return "";
    }

    return dateFormat.format(cal.getTime());
  }

  /**
   * Gibt ein formatiertes Datum zurück
   * @param date - Datum
   * @return Formatiertes Datum
   */
  public static synchronized String getDateTimeFormatted(Date date) {
    if (date == null) {
      return "";
    }

    return sqldatetimeFormat.format(date);
  }

  /**
   * Gibt ein formatiertes Datum zurück
   * @param date - Datum
   * @return Formatiertes Datum
   */
  public static synchronized String getDatum(Date date) {
    if (date == null) {
      return "";
    }

    return datumFormat.format(date);
  }

  public static synchronized String getZeit(Date date) {
    if (date == null) {
      return "";
    }

    return timeFormat.format(date);
  }

  public static synchronized String getDatumShort(Date date) {
    if (date == null) {
      return "";
    }

    return dateShort.format(date);
  }

  /**
   * Gibt ein Datum zurück
   * Wenn das Format nicht übereinstimmt wird das aktuelle Datum verwendet
   * @param date - Datum im Format dd.mm.yyyy, yyyymmdd, yymmdd
   * @param time - Zeit im Format hhmmss
   * @return Datum
   */
  public static Date getDate(final String date, final String time)
  {
    Calendar cal = Calendar.getInstance();
    String yyyy = String.valueOf(cal.get(Calendar.YEAR));
    String  mm  = String.valueOf(cal.get(Calendar.MONTH) + 1);
    String  dd  = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

    String  hh  = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
    String  mi  = String.valueOf(cal.get(Calendar.MINUTE));
    String  ss  = String.valueOf(cal.get(Calendar.SECOND));

    // The three length checks exclude each other, so at most one date layout applies; a
    // 10-character date without '.' at index 2 keeps today's date.
    if (date.length() == 10 && date.substring(2, 3).equals("."))
    {
      dd = date.substring(0, 2);
      mm = date.substring(3, 5);
      yyyy = date.substring(6, 10);
    }

    if (date.length() == 8)
    {
      yyyy = date.substring(0, 4);
      mm = date.substring(4, 6);
      dd = date.substring(6, 8);
    }

    if (date.length() == 6)
    {
      // Six-digit dates are always placed in the 2000s.
      yyyy = "20" + date.substring(0, 2);
      mm = date.substring(2, 4);
      dd = date.substring(4, 6);
    }

    if (time.length() == 6)
    {
      hh = time.substring(0, 2);
      mi = time.substring(2, 4);
      ss = time.substring(4, 6);
    }

    return  getDate(yyyy, mm, dd, hh,mi,ss);
  }

  /**
   * Gibt ein Datum zurück
   * @param yyyy - Jahr 4-stellig
   * @param MM   - Monat 2-stellig
   * @param dd   - Tag 2-stellig
   * @param hh   - Stunden 2-stellig
   * @param mm   - Minuten 2-stellig
   * @param ss   - Sekunden 2-stellig
   * @return Datum
   */
  public static Date getDate(final String yyyy, final String MM, final String dd, final String hh ,final String mm,final String ss)
  {
    Calendar cal = Calendar.getInstance();

    // Calendar is lenient by default, so month 13 rolls into January of the next year rather than
    // failing.
    cal.set(Integer.parseInt(yyyy), Integer.parseInt(MM) - 1, Integer.parseInt(dd), Integer.parseInt(hh), Integer.parseInt(mm), Integer.parseInt(ss));
    cal.set(Calendar.MILLISECOND, 0);

    return cal.getTime();
  }

  public static Date getDate(long formattedDate) {
    // A long that decodes to null (0, negative or unparsable) makes this throw
    // NullPointerException rather than return a default.
    return getCalendarFromFormattedLong(formattedDate).getTime();
  }

  /**
   * Gibt das aktuelle Datum zurück
   * @return Das aktuelle Datum
   */
  public static Date getDateNow() {
    return Calendar.getInstance().getTime();
  }
}
