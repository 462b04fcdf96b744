/*
 * Holds one price list's header row and its groups, and decides whether the list applies at the
 * current moment. setFromCursor fills the header from the cursor's current row and derives Week
 * from the seven day flags. Groups are then added with AddPrcLstGroup or copied by Clone, and are
 * looked up by their PrcLstGrp code. IsActiv reads only header fields, combining the
 * FromDate–ToDate range, a daily FromTime–ToTime window that may cross midnight, and the day
 * flags.
 */
package at.solsavio.activity_prclst;

import android.database.Cursor;

import at.solsavio.db.DateDataFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class PrcLstDetail {
	public String MandantID;
	public String PrcLstID;
	public String Type;
	public String PrcLstName;
	public int Nachbuch;
	
	public long FromDate;
	public long FromTime;
	public long ToDate;
	public long ToTime;
	public int Seq;
	public String Description;
	
	/**
	 * Set to 1 by setFromCursor only when all seven day flags are nonzero, else 0; IsActiv skips
	 * the per-day check when it is 1.
	 */
	public int Week;
	public int MoAct;
	public int DiAct;
	public int MiAct;
	public int DoAct;
	public int FrAct;
	public int SaAct;
	public int SoAct;
	public String CurrencyID;
	public double AbPerc;
	public double FixPrice;
	public String SysMsg1;
	public String SysMsg2;
	public int HotKey;
	
	public String AddMat;
	public String AddPrcLst;
	public int PrcLstColor;
	public int PrcLstForeColor;

    public String MemoryGroupID = "";
	/**
	 * Set by setFromCursor from its caller's argument; Clone copies neither this nor
	 * MemoryGroupID.
	 */
	public int Index; 
	
	/**
	 * Created by the constructor and returned as the same list by getGroups, so changes a caller
	 * makes through getGroups show up here.
	 */
	private ArrayList<PrcLstGrpDetail> mPriceListGroupDetails = null;
	
	
	
	public PrcLstDetail()
	{
		mPriceListGroupDetails = new ArrayList<PrcLstGrpDetail>();
	}
	
	public ArrayList<PrcLstGrpDetail> getGroups()
	{
		return mPriceListGroupDetails;
	}
	
	/**
	 * Appends without checking for an existing group with the same PrcLstGrp, and returns the new
	 * group's index, e.g. 0 for the first group added.
	 */
	public int AddPrcLstGroup(PrcLstGrpDetail myGrp)
	{
		if (mPriceListGroupDetails == null)
			mPriceListGroupDetails = new ArrayList<PrcLstGrpDetail>();
		mPriceListGroupDetails.add(myGrp);
		return mPriceListGroupDetails.size()-1;
	}
	
	
	/**
	 * Linear search that returns the first group whose PrcLstGrp equals the argument, or null when
	 * none matches; with duplicate codes, the later groups are never returned.
	 */
	public PrcLstGrpDetail getPrcLstGroup(String PrcLstGrp)
	{
		if (mPriceListGroupDetails != null)
		{
			for (int iPos = 0;iPos < mPriceListGroupDetails.size();iPos++)
			{
				if (mPriceListGroupDetails.get(iPos).PrcLstGrp.equals(PrcLstGrp) == true)
					return mPriceListGroupDetails.get(iPos);
			}
		}
		return null;
	}
	
	
	/**
	 * Copies every header field except Index and MemoryGroupID. It then appends copies of the
	 * source's groups to this list without clearing it, so cloning into an object that already has
	 * groups leaves both sets in the list.
	 */
	public void Clone(PrcLstDetail oPD)
	{
		MandantID = oPD.MandantID;
		PrcLstID = oPD.PrcLstID;
		Type = oPD.Type;
		PrcLstName = oPD.PrcLstName;
		Nachbuch = oPD.Nachbuch;
		
		FromDate = oPD.FromDate;
		FromTime = oPD.FromTime;
		ToDate = oPD.ToDate;
		ToTime = oPD.ToTime;
		Seq = oPD.Seq;
		Description = oPD.Description;
		
		Week = oPD.Week;
		MoAct = oPD.MoAct;
		DiAct = oPD.DiAct;
		MiAct = oPD.MiAct;
		DoAct = oPD.DoAct;
		FrAct = oPD.FrAct;
		SaAct = oPD.SaAct;
		SoAct = oPD.SoAct;
		CurrencyID = oPD.CurrencyID;
		AbPerc = oPD.AbPerc;
		FixPrice = oPD.FixPrice; 
		SysMsg1 = oPD.SysMsg1;
		SysMsg2 = oPD.SysMsg2;
		HotKey = oPD.HotKey;
		
		AddMat = oPD.AddMat;
		AddPrcLst = oPD.AddPrcLst;
		PrcLstColor = oPD.PrcLstColor;
		PrcLstForeColor = oPD.PrcLstForeColor;
		
		if (oPD.getGroups() != null)
		{
			if (mPriceListGroupDetails == null)
				mPriceListGroupDetails = new ArrayList<PrcLstGrpDetail>();
			
			for (int iGroupPos = 0;iGroupPos < oPD.getGroups().size();iGroupPos++)
			{
				// Each group becomes a new object, so changing the copy's groups or their
				// materials leaves the source's unchanged.
				PrcLstGrpDetail myGroup = new PrcLstGrpDetail();
				// PrcLstGrpDetail.Clone already copies the group's materials
				myGroup.Clone(oPD.getGroups().get(iGroupPos));
				mPriceListGroupDetails.add(myGroup);
			}
		}		
	}
	
	
	/**
	 * Reads the cursor's current row, so the caller must position the cursor first, and every
	 * named column must be in the query result. Dates and times are stored as DateDataFormat
	 * formatted longs, the form that IsActiv compares with the current time.
	 */
	public void setFromCursor(Cursor crPrcLst, int Index)
	{
		this.Index = Index;
		this.MandantID	= crPrcLst.getString(crPrcLst.getColumnIndex("MandantID"));
		this.PrcLstID	= crPrcLst.getString(crPrcLst.getColumnIndex("PrcLstID"));
		this.Type		= crPrcLst.getString(crPrcLst.getColumnIndex("Type"));
		this.PrcLstName	= crPrcLst.getString(crPrcLst.getColumnIndex("PrcLstName"));
		this.Nachbuch	= crPrcLst.getInt(crPrcLst.getColumnIndex("Nachbuch"));
		
		this.FromDate	= DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("FromDate")));
		this.FromTime	= DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("FromTime")));
		this.ToDate		= DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("ToDate")));
		this.ToTime		= DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("ToTime")));
		this.Seq		= crPrcLst.getInt(crPrcLst.getColumnIndex("Seq"));
		this.Description= crPrcLst.getString(crPrcLst.getColumnIndex("Description"));
		
		this.MoAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("MoAct"));
		this.DiAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("DiAct"));
		this.MiAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("MiAct"));
		this.DoAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("DoAct"));
		this.FrAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("FrAct"));
		this.SaAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("SaAct"));
		this.SoAct		= crPrcLst.getInt(crPrcLst.getColumnIndex("SoAct"));
		// Example: flags 1,1,1,1,1,1,0 give Week 0, so IsActiv then checks the flag that matches
		// today's weekday.
		this.Week		= 1;
		if (this.MoAct == 0 || this.DiAct == 0 || this.MiAct == 0 || this.DoAct == 0 || this.FrAct == 0 || this.SaAct == 0 || this.SoAct == 0)
			this.Week = 0;
		
		this.CurrencyID	= crPrcLst.getString(crPrcLst.getColumnIndex("CurrencyID"));
		this.AbPerc		= crPrcLst.getDouble(crPrcLst.getColumnIndex("AbPerc"));
		this.FixPrice	= crPrcLst.getDouble(crPrcLst.getColumnIndex("FixPrice"));

		this.SysMsg1	= crPrcLst.getString(crPrcLst.getColumnIndex("SysMsg1"));
		this.SysMsg2	= crPrcLst.getString(crPrcLst.getColumnIndex("SysMsg2"));
		this.HotKey		= crPrcLst.getInt(crPrcLst.getColumnIndex("HotKey"));
		
		this.AddMat			= crPrcLst.getString(crPrcLst.getColumnIndex("AddMat"));
		this.AddPrcLst		= crPrcLst.getString(crPrcLst.getColumnIndex("AddPrcLst"));
		this.PrcLstColor	= crPrcLst.getInt(crPrcLst.getColumnIndex("PrcLstColor"));
		this.PrcLstForeColor= crPrcLst.getInt(crPrcLst.getColumnIndex("PrcLstForeColor"));
	}
	
	
	/**
	 * True only when now is inside the FromDate–ToDate range, inside today's FromTime–ToTime
	 * window, and on an enabled day. FromTime and ToTime contribute only their time of day; the
	 * date part comes from today.
	 */
	public boolean IsActiv()
	{
		// lNow and the lStart and lEnd derived below are all DateDataFormat formatted longs, so
		// they are compared as plain numbers.
		long lNow = DateDataFormat.getNowTimeFormattedLong();
		Calendar dtNow = Calendar.getInstance();
		
		Calendar dtStart = Calendar.getInstance(); 
		Calendar dtEnd = Calendar.getInstance();
		long lStart = 0;
		long lEnd = 0;

		boolean bTimeOkay = false;
		boolean bDayOkay = false;
		
		//Prüfe Gültigkeit des Datums
		if (!(this.FromDate <= lNow && lNow <= this.ToDate))
			return false;

		// Builds today's date with FromTime's hour, minute and second; dtEnd is built the same way
		// from ToTime.
		Calendar dtTemp = DateDataFormat.getCalendarFromFormattedLong(this.FromTime);
		dtStart.set(dtNow.get(Calendar.YEAR), dtNow.get(Calendar.MONTH), dtNow.get(Calendar.DATE), dtTemp.get(Calendar.HOUR_OF_DAY), dtTemp.get(Calendar.MINUTE), dtTemp.get(Calendar.SECOND));
		lStart = DateDataFormat.formatDateTimeAsLong(dtStart);

		Calendar dtTemp1 = DateDataFormat.getCalendarFromFormattedLong(this.ToTime);
		dtEnd.set(dtNow.get(Calendar.YEAR), dtNow.get(Calendar.MONTH), dtNow.get(Calendar.DATE), dtTemp1.get(Calendar.HOUR_OF_DAY), dtTemp1.get(Calendar.MINUTE), dtTemp1.get(Calendar.SECOND));
		lEnd = DateDataFormat.formatDateTimeAsLong(dtEnd);

		if (lStart != lEnd)
		{
			// A start later than the end means the window crosses midnight. Take 22:00–02:00: at
			// 01:00 the start is still ahead, so it moves back to yesterday 22:00; at 23:00 the
			// end moves forward to tomorrow 02:00.
			if (lStart > lEnd)
			{
				if (lStart > lNow)
					dtStart.add(Calendar.DAY_OF_MONTH, -1);
				else
					dtEnd.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		else
		{
			if (lStart == lEnd)
			{
				// Equal times make the window a full day, ending one second before the same time
				// tomorrow.
				dtEnd.add(Calendar.DAY_OF_MONTH, 1);
				dtEnd.add(Calendar.SECOND, -1);
			}
		}
			
		// Recomputed because the day shifts above changed the calendars. The check below uses
		// exclusive bounds: with 08:00–17:00, a now of exactly 08:00 or 17:00 counts as outside.
		lStart = DateDataFormat.formatDateTimeAsLong(dtStart);		
		lEnd = DateDataFormat.formatDateTimeAsLong(dtEnd);
		
		//Prüfe Uhrzeit , konkatenier aus jetzigem Datum, Anfangsdatum und Anfangszeit
		if (this.FromTime == this.ToTime)  //Wenn gleich soll immer eingereiht sein
			bTimeOkay = true;
		else if (lNow > lStart && lNow < lEnd) //Nimm das aktuelle Datum, packe Uhrzeit dazu und prüfe ob UZ zwischen
			bTimeOkay = true;
		
		//Prüfe Wochentag => Week == 1 bedeutet alle Tage aktiv
		if (this.Week == 1)
			bDayOkay = true;
		else
		{
			// When the start was moved to yesterday, now's day of year is larger, so dtNow steps
			// back a day and the start day's flag decides. For a Friday 22:00 to Saturday 02:00
			// window, Saturday 01:00 checks the Friday flag.
			if (dtNow.get(Calendar.DAY_OF_YEAR) > dtStart.get(Calendar.DAY_OF_YEAR))
				dtNow.add(Calendar.DAY_OF_MONTH, -1);
			
			// Only a flag of exactly 1 enables a day, while Week treats any nonzero value as set.
			switch (dtNow.get(Calendar.DAY_OF_WEEK))
			{
				case Calendar.SUNDAY: if (this.SoAct == 1) bDayOkay = true; break;
				case Calendar.MONDAY: if (this.MoAct == 1) bDayOkay = true; break;
				case Calendar.TUESDAY: if (this.DiAct == 1) bDayOkay = true; break;
				case Calendar.WEDNESDAY: if (this.MiAct == 1) bDayOkay = true; break;
				case Calendar.THURSDAY: if (this.DoAct == 1) bDayOkay = true; break;
				case Calendar.FRIDAY: if (this.FrAct == 1) bDayOkay = true; break;
				case Calendar.SATURDAY: if (this.SaAct == 1) bDayOkay = true; break;
			}
		}

		return (bDayOkay && bTimeOkay);
	}
}
