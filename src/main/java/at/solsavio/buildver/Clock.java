/*
 * Singleton that keeps an offset between an externally supplied time and the device clock, and
 * reports "now" shifted by it. setTime records the offset twice. One copy is in milliseconds, for
 * shifting. The other is a difference of DateDataFormat long values, for the RealTime threshold.
 * getNowTimeFormattedLong and getNowCalendar read the shifted time. changeSystemTime instead sets
 * the device clock itself through a root shell.
 */
package at.solsavio.buildver;

import android.util.Log;

import at.solsavio.connect.db.DateDataFormat;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Clock {
    private static Clock mInstance;
    /**
     * _different is a difference of DateDataFormat longs, not milliseconds, used only by RealTime;
     * _differentMillis is the true millisecond offset applied to "now".
     */
    private long _different = 0;
    private long _differentMillis = 0;
    /**
     * "HH" is the 24-hour field, so times are parsed without an AM/PM marker.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private long Now(){
        return DateDataFormat.formatDateTimeAsLong(Calendar.getInstance());
    }

    /**
     * Device time plus the offset; if the set time was 5000 ms ahead, every later read is 5000 ms
     * ahead too.
     */
    private Calendar shiftedNow(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis() + _differentMillis);
        return calendar;
    }

    public long setTime(String newDateTime){
        // An unparsable string falls back to the device's current time in getDate, which leaves
        // both offsets near zero.
        return setTime(getDate(newDateTime));
    }

    public long setTime(Date newDateTime){
        // Both offsets come from separate clock reads, so they agree only to within the time
        // between those reads.
        _different = (DateDataFormat.formatDateAsLong(newDateTime) - Now());
        _differentMillis = newDateTime.getTime() - System.currentTimeMillis();

        return _different;
    }

    public String RealTime(){
        // A shifted time string is returned only when the formatted difference exceeds 500 in
        // either direction; otherwise callers get an empty string.
        if(_different > 500 || _different < -500){
            return DateDataFormat.getSQLDateTimeFormatted(getNowTimeFormattedLong());
        }else {
            return "";
        }
    }

    public Date getDate(String dateAsString){
        try {
            return simpleDateFormat.parse(dateAsString);
        }catch(Exception e){
            return java.util.Calendar.getInstance().getTime();
        }
    }

    public long getNowTimeFormattedLong(){
        return DateDataFormat.formatDateTimeAsLong(shiftedNow());
    }

    public Calendar getNowCalendar(){
        // The shifted time makes a round trip through the formatted long, so the Calendar keeps
        // only the precision that format holds.
        return DateDataFormat.getCalendarFromFormattedLong(getNowTimeFormattedLong());
    }

    /**
     * Lazy creation is synchronized so concurrent first calls share one instance; the private
     * constructor blocks other instances.
     */
    public static synchronized Clock getInstance() {
        if (mInstance == null) {
            mInstance = new Clock();
        }
        return mInstance;
    }

    /* Set as root */
    /* Changes the external Time */
    public static void changeSystemTime(String year, String month, String day, String hour, String minute, String second){
        // only digits may reach the root shell
        for (String part : new String[]{year, month, day, hour, minute, second}) {
            if (part == null || !part.matches("\\d+")) {
                Log.e("command", "invalid date part");
                return;
            }
        }

        try{
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());

            // Parts are joined with no separators or padding, so callers must pass parts already
            // zero-padded to fixed width.
            String GO = "date -s " + year + month + day + "." + hour + minute + second + "\n";

            Log.d("command", GO);

            os.writeBytes(GO);
            os.flush();
            // exit closes the root shell so waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            // Blocks the calling thread until the su process ends; exceptions are only printed, so
            // callers get no sign of failure.
            process.waitFor();
        }catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Clock() {
    }

}
