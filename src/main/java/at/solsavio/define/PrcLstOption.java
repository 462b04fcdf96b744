package at.solsavio.define;

import android.database.Cursor;

import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DateDataFormat;

import java.util.Calendar;

/**
 * One row of x_PriceList_Option. A key such as "MO_TIME" is a time window (OPDate1 to OPDate2,
 * time of day) on that weekday (MO DI MI DO FR SA SO); a window whose end is not after its start
 * runs past midnight.
 */
public class PrcLstOption {
    /**
     * Indexed by DAY_OF_WEEK - 1: SUNDAY (1) gives "SO_", SATURDAY (7) gives "SA_".
     */
    private static final String[] DAYS = {"SO_", "MO_", "DI_", "MI_", "DO_", "FR_", "SA_"};

    public String MandantID = "";
    public String PrcLstID = "";
    public String PrcLstKey = "";
    public String PrcLstGrp = "";
    public String PrcLstVal = "";
    public long OPDate1 = 0;
    public long OPDate2 = 0;

    private int _BaseActiv = 0;

    public void setFromCursor(Cursor c) {
        this.MandantID = c.getString(c.getColumnIndex("MandantID"));
        this.PrcLstID = c.getString(c.getColumnIndex("PrcLstID"));
        this.PrcLstKey = c.getString(c.getColumnIndex("PrcLstKey"));
        this.PrcLstGrp = c.getString(c.getColumnIndex("PrcLstGrp"));
        this.PrcLstVal = c.getString(c.getColumnIndex("PrcLstVal"));
        this.OPDate1 = DateDataFormat.getSQLDateTimeFormattedLong(c.getString(c.getColumnIndex("OPDate1")));
        this.OPDate2 = DateDataFormat.getSQLDateTimeFormattedLong(c.getString(c.getColumnIndex("OPDate2")));
    }

    /**
     * The weekday flag of the price list for the key's day (MoAct ...); 0 switches the window off.
     */
    public void set_BaseActiv(int baseActiv) {
        this._BaseActiv = baseActiv;
    }

    /**
     * Only the time of day of OPDate1 and OPDate2 counts. E.g. FR_ from 22:00 to 02:00 is active
     * Friday 23:00 and Saturday 01:00, through yesterday's day. Equal times run from that time for
     * 24 hours.
     */
    public boolean IsActiv() {
        if (_BaseActiv == 0) {
            return false;
        }
        Calendar now = Clock.getInstance().getNowCalendar();
        int nowTime = timeOfDay(now);
        int from = timeOfDay(DateDataFormat.getCalendarFromFormattedLong(OPDate1));
        int to = timeOfDay(DateDataFormat.getCalendarFromFormattedLong(OPDate2));

        // A clone, so now keeps today's date.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        if (to > from) {
            return isDay(now) && nowTime >= from && nowTime < to;
        }
        return (isDay(now) && nowTime >= from) || (isDay(yesterday) && nowTime < to);
    }

    private boolean isDay(Calendar cal) {
        // Any key containing the day's prefix matches.
        return PrcLstKey != null && PrcLstKey.contains(DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    private static int timeOfDay(Calendar cal) {
        // A missing date counts as midnight.
        if (cal == null) {
            return 0;
        }
        return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
    }
}
