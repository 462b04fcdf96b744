/*
 * Extends the price-list root record with groups, materials and time options, loads itself from a
 * database row and decides whether the price list is active now. setFromCursor fills the inherited
 * fields, derives Week from the seven day flags and then calls LoadTimeOptions, which queries the
 * option table for the same MandantID and PrcLstID. checkActiv must run after that load and before
 * IsActiv, which only returns the cached _IsActiv flag. The helpers treat date and time longs as a
 * date part times 1,000,000 plus HHMMSS, and they go through Calendar where day roll-over matters.
 */
package at.solsavio.define;

import android.database.Cursor;
import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.connect.db.DateDataFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class PrcLstDetail extends PrcLstDetailRoot
{
    /**
     * Starts empty and is refilled by LoadTimeOptions with only the option rows whose key contains
     * _TIME; when it is non-empty, it alone decides checkActiv.
     */
    private ArrayList<PrcLstOption> mPriceListTimeOptions = new ArrayList<PrcLstOption>();
    /**
     * Null until the first AddGroup, so getGroups can return null.
     */
    private ArrayList<PrcLstGrpDetail> mPriceListGroupDetails = null;
    private ArrayList<PrcLstMatDetail> mPrcLstMatDetails = null;
    /**
     * Result of the last checkActiv call; false until checkActiv runs.
     */
    private boolean _IsActiv;
    
    /**
     * Returns the live list, not a copy, or null when no group has been added.
     */
    public ArrayList<PrcLstGrpDetail> getGroups()
    {
        return mPriceListGroupDetails;
    }
    
    /**
     * Creates the list lazily and returns the new group's position, e.g. 0 for the first add and 2
     * for the third.
     */
    public int AddGroup(PrcLstGrpDetail srcPriceListGroupDetail)
    {
        if (mPriceListGroupDetails == null)
        {
            mPriceListGroupDetails = new ArrayList<PrcLstGrpDetail>();
           
        }
        mPriceListGroupDetails.add(srcPriceListGroupDetail);
        return mPriceListGroupDetails.size() - 1;
    }
    
    /**
     * Linear scan that returns the first group whose PrcLstGrp equals the argument; null when none
     * matches or no group was added.
     */
    public PrcLstGrpDetail getPrcLstGroup(final String PrcLstGrp)
    {
        
        if (mPriceListGroupDetails != null) {
            for (int i = 0; i < mPriceListGroupDetails.size(); i++) {
                if (mPriceListGroupDetails.get(i).PrcLstGrp.equals(PrcLstGrp)) {
                    return mPriceListGroupDetails.get(i);
                }
            }
        }
        return null;
    }
    
    /**
     * Same lazy creation and returned position as AddGroup, for material entries.
     */
    public int AddMaterial(PrcLstMatDetail srcPrcLstMatDetail)
    {
        if (mPrcLstMatDetails == null)
        {
            mPrcLstMatDetails = new ArrayList<PrcLstMatDetail>();
           
        }
        mPrcLstMatDetails.add(srcPrcLstMatDetail);
        return mPrcLstMatDetails.size() - 1;
    }
    
    public ArrayList<PrcLstMatDetail> getMaterials()
    {
        return mPrcLstMatDetails;
    }

    public PrcLstDetail() {
    }
    
    /**
     * Overloads rather than overrides the root's Clone, so it runs when the argument's static type
     * is PrcLstDetail, and it copies the root fields itself.
     */
    public void Clone(PrcLstDetail srcPrcLstDetail)
    {
        this.MandantID = srcPrcLstDetail.MandantID;
        this.PrcLstID = srcPrcLstDetail.PrcLstID;
        this.Type = srcPrcLstDetail.Type;
        this.PrcLstName = srcPrcLstDetail.PrcLstName;
        this.Nachbuch = srcPrcLstDetail.Nachbuch;
        this.FromDate = srcPrcLstDetail.FromDate;
        this.FromTime = srcPrcLstDetail.FromTime;
        this.ToDate = srcPrcLstDetail.ToDate;
        this.ToTime = srcPrcLstDetail.ToTime;
        this.Seq = srcPrcLstDetail.Seq;
        this.Description = srcPrcLstDetail.Description;
        this.Week = srcPrcLstDetail.Week;
        this.MoAct = srcPrcLstDetail.MoAct;
        this.DiAct = srcPrcLstDetail.DiAct;
        this.MiAct = srcPrcLstDetail.MiAct;
        this.DoAct = srcPrcLstDetail.DoAct;
        this.FrAct = srcPrcLstDetail.FrAct;
        this.SaAct = srcPrcLstDetail.SaAct;
        this.SoAct = srcPrcLstDetail.SoAct;
        this.CurrencyID = srcPrcLstDetail.CurrencyID;
        this.AbPerc = srcPrcLstDetail.AbPerc;
        this.FixPrice = srcPrcLstDetail.FixPrice;
        this.SysMsg1 = srcPrcLstDetail.SysMsg1;
        this.SysMsg2 = srcPrcLstDetail.SysMsg2;
        this.HotKey = srcPrcLstDetail.HotKey;
        this.AddMat = srcPrcLstDetail.AddMat;
        this.AddPrcLst = srcPrcLstDetail.AddPrcLst;
        this.PrcLstColor = srcPrcLstDetail.PrcLstColor;
        this.PrcLstForeColor = srcPrcLstDetail.PrcLstForeColor;
        // Time options are copied as references, so both objects share the same PrcLstOption
        // instances.
        this.mPriceListTimeOptions.clear();
        this.mPriceListTimeOptions.addAll(srcPrcLstDetail.mPriceListTimeOptions);
        // Groups and materials are cloned into new objects and appended after any entries this
        // object already holds.
        if (srcPrcLstDetail.getGroups() != null) {
            for (PrcLstGrpDetail prcLstSrcDetail : srcPrcLstDetail.getGroups()
            ) {
                PrcLstGrpDetail prcLstDestDetail = new PrcLstGrpDetail();
                prcLstDestDetail.Clone(prcLstSrcDetail);
                this.AddGroup(prcLstDestDetail);
            }
        }

        if (srcPrcLstDetail.getMaterials() != null) {
            for (PrcLstMatDetail prcLstMatSrcDetail : srcPrcLstDetail.getMaterials()) {
                PrcLstMatDetail prcLstMatDestDetail = new PrcLstMatDetail();
                prcLstMatDestDetail.Clone(prcLstMatSrcDetail);
                this.AddMaterial(prcLstMatDestDetail);
            }
        }

    }

    /**
     * Reads the cursor's current row by column name; the caller positions the cursor, and index is
     * stored as given in Index.
     */
    public void setFromCursor(Cursor dbData, int index)
    {
        this.Index = index;
        this.MandantID = dbData.getString(dbData.getColumnIndex("MandantID"));
        this.PrcLstID = dbData.getString(dbData.getColumnIndex("PrcLstID"));
        // Upper-cased so that checkActiv's comparisons with STD, FLYMIX and INT match whatever
        // case the row uses.
        this.Type = dbData.getString(dbData.getColumnIndex("Type")).toUpperCase();
        this.PrcLstName = dbData.getString(dbData.getColumnIndex("PrcLstName"));
        this.Nachbuch = dbData.getInt(dbData.getColumnIndex("Nachbuch"));
        // Converted to formatted longs; combineDateAndTime and the divisions by 1,000,000 rely on
        // the date sitting above the last six digits.
        this.FromDate = DateDataFormat.getSQLDateTimeFormattedLong(dbData.getString(dbData.getColumnIndex("FromDate")));
        this.FromTime = DateDataFormat.getSQLDateTimeFormattedLong(dbData.getString(dbData.getColumnIndex("FromTime")));
        this.ToDate = DateDataFormat.getSQLDateTimeFormattedLong(dbData.getString(dbData.getColumnIndex("ToDate")));
        this.ToTime = DateDataFormat.getSQLDateTimeFormattedLong(dbData.getString(dbData.getColumnIndex("ToTime")));
        this.Seq = dbData.getInt(dbData.getColumnIndex("Seq"));
        this.Description = dbData.getString(dbData.getColumnIndex("Description"));
        this.MoAct = dbData.getInt(dbData.getColumnIndex("MoAct"));
        this.DiAct = dbData.getInt(dbData.getColumnIndex("DiAct"));
        this.MiAct = dbData.getInt(dbData.getColumnIndex("MiAct"));
        this.DoAct = dbData.getInt(dbData.getColumnIndex("DoAct"));
        this.FrAct = dbData.getInt(dbData.getColumnIndex("FrAct"));
        this.SaAct = dbData.getInt(dbData.getColumnIndex("SaAct"));
        this.SoAct = dbData.getInt(dbData.getColumnIndex("SoAct"));
        // Week becomes 1 only when all seven day flags are non-zero; any 0 sets it to 0, which
        // makes isDayOfWeekActive check the single day's flag.
        this.Week = 1;
        if ((this.MoAct == 0)
            || (this.DiAct == 0)
            || (this.MiAct == 0)
            || (this.DoAct == 0)
            || (this.FrAct == 0)
            || (this.SaAct == 0)
            || (this.SoAct == 0))
        {
            this.Week = 0;
        }
        this.CurrencyID = dbData.getString(dbData.getColumnIndex("CurrencyID"));
        this.AbPerc = dbData.getDouble(dbData.getColumnIndex("AbPerc"));
        this.FixPrice = dbData.getDouble(dbData.getColumnIndex("FixPrice"));
        this.SysMsg1 = dbData.getString(dbData.getColumnIndex("SysMsg1"));
        this.SysMsg2 = dbData.getString(dbData.getColumnIndex("SysMsg2"));
        this.HotKey = dbData.getInt(dbData.getColumnIndex("HotKey"));
        this.AddMat = dbData.getString(dbData.getColumnIndex("AddMat"));
        this.AddPrcLst = dbData.getString(dbData.getColumnIndex("AddPrcLst"));
        this.PrcLstColor = dbData.getInt(dbData.getColumnIndex("PrcLstColor"));
        this.PrcLstForeColor = dbData.getInt(dbData.getColumnIndex("PrcLstForeColor"));
        this.AddExtra1_Pass = dbData.getString(dbData.getColumnIndex("AddExtra1"));

        // Runs last because the query needs MandantID and PrcLstID, and the options' base flags
        // need the day flags read above.
        LoadTimeOptions();

    }

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    private void LoadTimeOptions()
    {
        // Cleared first so a second load replaces rather than appends; a null cursor or an
        // exception leaves whatever rows were added so far.
        mPriceListTimeOptions.clear();
        try {
            String selectQuery = "SELECT * FROM x_PriceList_Option ";
            selectQuery += "WHERE MandantID='" + escapeSql(this.MandantID) + "' ";
            selectQuery += "AND PrcLstID='" + escapeSql(this.PrcLstID) + "'";
            
            Cursor cursor = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDB(selectQuery);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PrcLstOption prcLstTempOption = new PrcLstOption();
                        prcLstTempOption.setFromCursor(cursor);

                        // Rows whose key lacks _TIME are dropped. A key containing both _TIME and
                        // MO_ gets MoAct as its base flag, and likewise for each day; if a key
                        // contains several day prefixes, the last matching check wins.
                        if (prcLstTempOption.PrcLstKey.contains("_TIME")) {
                            if (prcLstTempOption.PrcLstKey.contains("MO_")) {
                                prcLstTempOption.set_BaseActiv(this.MoAct);
                            }
                            if (prcLstTempOption.PrcLstKey.contains("DI_")) {
                                prcLstTempOption.set_BaseActiv(this.DiAct);
                            }
                            if (prcLstTempOption.PrcLstKey.contains("MI_")) {
                                prcLstTempOption.set_BaseActiv(this.MiAct);
                            }
                            if (prcLstTempOption.PrcLstKey.contains("DO_")) {
                                prcLstTempOption.set_BaseActiv(this.DoAct);
                            }
                            if (prcLstTempOption.PrcLstKey.contains("FR_")) {
                                prcLstTempOption.set_BaseActiv(this.FrAct);
                            }
                            if (prcLstTempOption.PrcLstKey.contains("SA_")) {
                                prcLstTempOption.set_BaseActiv(this.SaAct);
                            }
                            if (prcLstTempOption.PrcLstKey.contains("SO_")) {
                                prcLstTempOption.set_BaseActiv(this.SoAct);
                            }

                            mPriceListTimeOptions.add(prcLstTempOption);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // Failures are logged and swallowed, so callers cannot tell a failed load from a price
            // list without time options.
            Log.e(TAG, "LoadTimeOptions", e);
        }
    }
    
    /**
     * True when there are no options or when at least one option reports itself active.
     */
    private boolean IsOptionDayTimeActiv()
    {
        if (mPriceListTimeOptions.size() == 0)
        {
            return true;
        }
        for (PrcLstOption prcLstOption : mPriceListTimeOptions)
        {
            if (prcLstOption.IsActiv())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Recomputes _IsActiv from the current clock. Time options, when present, decide alone;
     * otherwise the path depends on Type, and any case not matched below leaves _IsActiv false.
     */
    public void checkActiv() {
        _IsActiv = false;

        if (!mPriceListTimeOptions.isEmpty()) {
            _IsActiv = IsOptionDayTimeActiv();
            return;
        }

        Calendar nowCal = Clock.getInstance().getNowCalendar();
        long now = Clock.getInstance().getNowTimeFormattedLong();

        // The valid range runs from FromDate's date with FromTime's clock time to ToDate's date
        // with ToTime's clock time, inclusive at both ends.
        long priceListValidFrom = combineDateAndTime(this.FromDate, this.FromTime);
        long priceListValidTo = combineDateAndTime(this.ToDate, this.ToTime);

        // STD, FLYMIX and types containing INT treat FromTime to ToTime as a daily clock window.
        // Example: FromTime 22:00, ToTime 02:00, now 01:00; today's window opens later at 22:00
        // and fails, but yesterday 22:00 to today 02:00 contains now, so yesterday's weekday is
        // checked.
        if ("STD".equals(this.Type) || "FLYMIX".equals(this.Type) || this.Type.contains("INT")) {
            _IsActiv = (now >= priceListValidFrom) && (now <= priceListValidTo);
            if (_IsActiv) {
                _IsActiv = isInBusinessWindow(nowCal, 0) || isInBusinessWindow(nowCal, -1);
            }
            return;
        }

        // For other types ToTime acts as a duration added to a start rather than as a clock time;
        // the upper bound is the later of validFrom plus that duration and ToDate plus it.
        long binDateStart = addDateAndTime(priceListValidFrom, this.ToTime);
        combineDateAndTime(this.ToDate, this.FromTime);
        long binDateEnd = addDateAndTime(this.ToDate, this.ToTime);

        if ((now >= priceListValidFrom) && (now <= ((binDateStart > binDateEnd) ? binDateStart : binDateEnd))) {
            // Today's date with FromTime; if that lies in the future, the window started
            // yesterday. Example: FromTime 22:00, ToTime 03:00, now 01:00 gives a start of
            // yesterday 22:00 and an end of today 01:00, so now equals the end and counts as
            // inside.
            long priceListDateWithStartTime = combineDateAndTime(now, this.FromTime);
            if (priceListDateWithStartTime > now) {
                priceListDateWithStartTime = addDate(priceListDateWithStartTime, -1);
            }

            long lastBusinessDate = addDateAndTime(priceListDateWithStartTime, this.ToTime);
            if (now >= priceListDateWithStartTime && now <= lastBusinessDate) {
                // The weekday checked is that of the window's start, not of now.
                _IsActiv = isDayOfWeekActive(DateDataFormat.getCalendarFromFormattedLong(priceListDateWithStartTime));
            }
        }
    }

    /**
     * Returns the cached value, which stays stale until checkActiv is called again.
     */
    public boolean IsActiv()
    {
        return _IsActiv;
    }

    // ================================================================
    // INTERNAL HELPER METHODS
    // ================================================================
    
    private boolean isInBusinessWindow(Calendar cal, int offsetDays) {
        // Builds a window that opens at FromTime on cal's date shifted by offsetDays; when ToTime
        // is not after FromTime, the window ends on the following day.
        Calendar windowStart = (Calendar) cal.clone();
        windowStart.add(Calendar.DAY_OF_MONTH, offsetDays);
        applyTimeToCalendar(windowStart, FromTime);

        Calendar windowEnd = (Calendar) windowStart.clone();
        if (this.ToTime <= this.FromTime) {
            windowEnd.add(Calendar.DAY_OF_MONTH, 1);
        }
        applyTimeToCalendar(windowEnd, ToTime);

        // Both bounds are exclusive, so a time exactly at the opening or closing second falls
        // outside.
        if (!cal.after(windowStart) || !cal.before(windowEnd)) {
            return false;
        }

        // Dividing by 1,000,000 keeps only the date part, so the window's start date must lie
        // between the dates of FromDate and ToDate, inclusive.
        long calDate = DateDataFormat.formatDateTimeAsLong(windowStart) / 1000000L;
        long fromDate = this.FromDate / 1000000L;
        long toDate = this.ToDate / 1000000L;

        if (calDate < fromDate || calDate > toDate) {
            return false;
        }

        return isDayOfWeekActive(windowStart);
    }

    private boolean isInBusinessWindowAction(Calendar cal, int offsetDays) {
        Calendar windowStart = (Calendar) cal.clone();
        windowStart.add(Calendar.DAY_OF_MONTH, offsetDays);
        applyTimeToCalendar(windowStart, FromTime);

        Calendar windowEnd = (Calendar) windowStart.clone();
        if (this.FromTime + this.ToTime <= this.FromTime) {
            windowEnd.add(Calendar.DAY_OF_MONTH, 1);
        }
        applyTimeToCalendar(windowEnd, ToTime);

        if (!cal.after(windowStart) || !cal.before(windowEnd)) {
            return false;
        }

        long calDate = DateDataFormat.formatDateTimeAsLong(windowStart) / 1000000L;
        long fromDate = this.FromDate / 1000000L;
        long toDate = this.ToDate / 1000000L;

        if (calDate < fromDate || calDate > toDate) {
            return false;
        }

        return isDayOfWeekActive(windowStart);
    }

    /**
     * If the time cannot be parsed, the target keeps its existing clock time.
     */
    private void applyTimeToCalendar(Calendar target, long timeValue) {
        Calendar timeSource = DateDataFormat.getCalendarFromFormattedLong(timeValue);
        if (timeSource != null) {
            target.set(Calendar.HOUR_OF_DAY, timeSource.get(Calendar.HOUR_OF_DAY));
            target.set(Calendar.MINUTE, timeSource.get(Calendar.MINUTE));
            target.set(Calendar.SECOND, timeSource.get(Calendar.SECOND));
            target.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * Example: any date with a time of 14:30:05 yields the date part times 1,000,000 plus 143005.
     * An unparsable time yields midnight. Plain arithmetic works here because the time replaces
     * the time of day rather than adding to it.
     */
    private long combineDateAndTime(long dateValue, long timeValue) {
        Calendar timeCalendar = DateDataFormat.getCalendarFromFormattedLong(timeValue);
        int hour = 0, minute = 0, second = 0;
        if (timeCalendar != null) {
            hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
            minute = timeCalendar.get(Calendar.MINUTE);
            second = timeCalendar.get(Calendar.SECOND);
        }

        long datePart = (dateValue / 1000000L) * 1000000L;
        return datePart + (hour * 10000L) + (minute * 100L) + second;
    }

    /**
     * Adds the time's hours, minutes and seconds through Calendar so that days and months roll
     * over, e.g. 23:00 plus 02:00 becomes 01:00 on the next day; an unparsable date is returned
     * unchanged.
     */
    private long addDateAndTime(long dateValue, long timeValue) {
        Calendar dateCalendar = DateDataFormat.getCalendarFromFormattedLong(dateValue);
        if (dateCalendar == null) {
            return dateValue;
        }

        Calendar timeCalendar = DateDataFormat.getCalendarFromFormattedLong(timeValue);
        if (timeCalendar != null) {
            dateCalendar.add(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            dateCalendar.add(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            dateCalendar.add(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        }

        return DateDataFormat.formatDateTimeAsLong(dateCalendar);
    }

    /**
     * Shifts by days times 24 hours, and a negative count moves back, as checkActiv does with -1.
     * An unparsable value is returned unchanged.
     */
    private long addDate(long dateValue, int days) {
        Calendar dateCalendar = DateDataFormat.getCalendarFromFormattedLong(dateValue);
        if (dateCalendar == null) {
            return dateValue;
        }

        dateCalendar.add(Calendar.HOUR, days * 24);
        return DateDataFormat.formatDateTimeAsLong(dateCalendar);
    }

    /**
     * Null gives false and Week 1 accepts every day; otherwise that day's flag must be exactly 1.
     */
    private boolean isDayOfWeekActive(Calendar cal) {
        if (cal == null) {
            return false;
        }

        if (this.Week == 1) {
            return true;
        }

        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return this.MoAct == 1;
            case Calendar.TUESDAY:
                return this.DiAct == 1;
            case Calendar.WEDNESDAY:
                return this.MiAct == 1;
            case Calendar.THURSDAY:
                return this.DoAct == 1;
            case Calendar.FRIDAY:
                return this.FrAct == 1;
            case Calendar.SATURDAY:
                return this.SaAct == 1;
            case Calendar.SUNDAY:
                return this.SoAct == 1;
            default:
                return false;
        }
    }

    // ================================================================
    // FIELDS
    // ================================================================
    private static String TAG = "PrcLstDetail";
}
