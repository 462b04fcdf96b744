/*
 * Keeps booking state in static fields shared across the app: the active price list (BA) and an
 * optional event price list with a start and end time. clearBA resets the active list to empty, or
 * to the event list when one is set and the current time falls inside the event window. For the
 * event list to take effect, setEvent has to run before clearBA. setBA overrides the active list
 * directly.
 */
package at.solsavio.define;

import at.solsavio.db.DateDataFormat;

public class Common_Buchung {
    public static String FromPrcLstGrp;
    public static String FromPrcLstID;
    public static String AddPrcLstID;
    public static int CourseMenu;
    private static boolean BA_ConvertPos = false;
    private static String BA_MandantID;
    private static String BA_PrcLstID;
    private static String BA_PrcLstTyp;
    private static String BA_PrcLstName;
    public static String UseDate;
    public static int UseFlag;

    private static String Event_MandantID = "";
    private static String Event_PcrLstID = "";
    private static String Event_PrcLstTyp = "";
    private static String Event_PrcLstName = "";
    private static long lEvent_Start;
    private static long lEvent_End;

    /**
     * Constructing an instance drops only the event's price-list id, which is enough to stop
     * clearBA from falling back to the event list; the other event fields keep their values.
     */
    public Common_Buchung() {
        Event_PcrLstID = "";
        clearBA();
    }

    public static void clearALL() {
        clearBA();
        UseFlag = 1;
        UseDate = "";
    }

    public static void clearBA() {
        long lNow = DateDataFormat.getNowTimeFormattedLong();

        BA_MandantID = "";
        BA_PrcLstID = "";
        BA_PrcLstTyp = "";
        BA_PrcLstName = "";
        BA_ConvertPos = false;

        if (!Event_PcrLstID.equals("")) {
            // Both bounds are inclusive: with start 1000 and end 2000, a now of 2000 still selects
            // the event list. lNow is compared directly with the values given to setEvent.
            if (lEvent_Start <= lNow && lNow <= lEvent_End) {
                BA_MandantID = Event_MandantID;
                BA_PrcLstID = Event_PcrLstID;
                BA_PrcLstTyp = Event_PrcLstTyp;
                BA_PrcLstName = Event_PrcLstName;
            }
        }
    }

    public static String getBA_MandantID()
    {
        return BA_MandantID;
    }

    public static String getBA_PrcLstID()
    {
        return BA_PrcLstID;
    }

    public static String getBA_PrcLstTyp()
    {
        return BA_PrcLstTyp;
    }

    public static String getBA_PrcLstName()
    {
        return BA_PrcLstName;
    }

    public static boolean getBA_Convert()
    {
        return BA_ConvertPos;
    }

    public static void setBA(String MandantID, String PrcLstID, String PrcLstTyp, String PrcLstName, boolean Convert) {
        BA_MandantID = MandantID;
        BA_PrcLstID = PrcLstID;
        BA_PrcLstTyp = PrcLstTyp;
        BA_PrcLstName = PrcLstName;
        BA_ConvertPos = Convert;
    }

    public static void clearUse111() {
        UseFlag = 1;
        UseDate = "";
    }

    /**
     * A null price list clears the event id and names, which disables the fallback in clearBA even
     * though the times are still stored.
     */
    public static void setEvent(long EventStart, long EventEnd, PrcLstDetail EventPrcLst) {
        lEvent_Start = EventStart;
        lEvent_End = EventEnd;
        if (EventPrcLst != null) {
            Event_MandantID = EventPrcLst.MandantID;
            Event_PcrLstID = EventPrcLst.PrcLstID;
            Event_PrcLstTyp = EventPrcLst.Type;
            Event_PrcLstName = EventPrcLst.PrcLstName;
        } else {
            Event_MandantID = "";
            Event_PcrLstID = "";
            Event_PrcLstTyp = "";
            Event_PrcLstName = "";
        }
    }
}
