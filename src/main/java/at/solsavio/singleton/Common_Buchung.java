/*
 * Holds the booking state for one app process as a singleton: the selected price list root, the
 * booking user, course menu labels and the window and price list of an event. There are two ways
 * to set the price list root. One looks up a PrcLstDetail through Common_PrcLst and clones it. The
 * other clones a given root. Both then store ConvertPos and the amount in LimitUsed. getBA_User
 * resolves the stored user ID through Common_User and falls back to that singleton's current user.
 * clearBA and clearALL reset the state between bookings.
 */
package at.solsavio.singleton;

import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.define.User;

import java.util.ArrayList;
import java.util.List;

public class Common_Buchung {
    private static final String TAG = Common_Buchung.class.getSimpleName();

    /**
     * Created lazily by getInstance, which is synchronized so that simultaneous first calls still
     * produce a single instance.
     */
    private static Common_Buchung mInstance;

    /**
     * Null until a setBA call succeeds, replaced by every successful setBA call, and set back to
     * null by clearBA.
     */
    private PrcLstDetailRoot BA_PrcLst;
    private String BA_UserID;
    /**
     * Null until the first setCourseMenus call, which creates the list; nothing in this class
     * empties it afterwards.
     */
    private ArrayList<String> CourseMenus;

    public String FromPrcLstID, FromPrcLstGrp, AddPrcLstID;
    public String CurrentPrcLstID = "", CurrentPrcLstGrp = "";

    private String Event_MandantID = "", Event_PrcLstTyp = "", Event_PrcLstName = "", Event_PcrLstID = "";
    private long lEvent_Start, lEvent_End;
    public int CourseMenu;
    public int UseFlag;
    public long UseDate;
    public List<String> getCourseMenus;

    public static synchronized Common_Buchung getInstance() {
        if (mInstance == null) {
            mInstance = new Common_Buchung();
        }
        return mInstance;
    }

    private Common_Buchung() {
        clearBA();
    }

    public PrcLstDetailRoot getBA_PrcLst() {
        return BA_PrcLst;
    }

    /**
     * If the lookup by BA_UserID returns null, for example after clearALL has set the ID to "",
     * the user of Common_User's current user ID is returned instead; the result can still be null
     * if that lookup also fails.
     */
    public User getBA_User() {
        Log.v(TAG, "getBA_User");
        User user = Common_User.getInstance().getUser(BA_UserID);
        if (user == null) {
            user = Common_User.getInstance().getUser(Common_User.getInstance().getUserID());
        }
        return user;
    }

    public void setBA_User(String pUserID) {
        BA_UserID = pUserID;
    }

    /**
     * Appends rather than replaces, so calling it twice with {"A","B"} leaves four entries and
     * index 2 is "A" again; the array must not be null because its length is read for the log
     * line.
     */
    public void setCourseMenus(String[] pCourseMenus) {
        Log.v(TAG, "setCourseMenus: " + pCourseMenus.length);
        if (CourseMenus == null) CourseMenus = new ArrayList<String>();
        for (String pCourse : pCourseMenus) {
            CourseMenus.add(pCourse);
        }
    }

    /**
     * Returns "" when no menus were set or the index is at or past the end, e.g. 3 with two
     * entries; a negative index is not guarded and reaches ArrayList.get.
     */
    public String getCourseMenu(int iCourseMenuNumber) {
        Log.v(TAG, "getCourseMenu: " + iCourseMenuNumber);
        if (CourseMenus == null) return "";
        if (iCourseMenuNumber < CourseMenus.size()) {
            return CourseMenus.get(iCourseMenuNumber);
        }
        return "";
    }

    /**
     * Resets UseFlag to 1, UseDate to 0 and the user ID to "", so the next getBA_User call falls
     * back to the current user of Common_User.
     */
    public void clearALL() {
        Log.v(TAG, "clearALL");
        clearBA();
        UseFlag = 1;
        UseDate = 0;
        BA_UserID = "";
    }

    public void clearBA() {
        Log.v(TAG, "clearBA");
        Clock.getInstance().getNowTimeFormattedLong();
        BA_PrcLst = null;
        Event_PcrLstID.equals("");
    }

    /**
     * The price list is looked up by mandant and ID, and a fresh root is filled from it by Clone;
     * the previous BA_PrcLst is discarded even if the lookup found nothing.
     */
    public void setBA(String pMandantID, String pPrcLstID, boolean ConvertPos, final double pBestAmount) {
        Log.v(TAG, "setBA: " + pMandantID + " - " + pPrcLstID + " - " + ConvertPos + " - " + pBestAmount);
        PrcLstDetail pPrcLst = Common_PrcLst.getInstance().getPrcLst(pMandantID, pPrcLstID);
        BA_PrcLst = new PrcLstDetailRoot();
        BA_PrcLst.Clone(pPrcLst);
        BA_PrcLst.ConvertPos = ConvertPos;
        BA_PrcLst.LimitUsed = pBestAmount;
    }

    public void setBA(PrcLstDetailRoot pPrcLstRoot, boolean ConvertPos, final double pBestAmount) {
        // A null root leaves the previously selected price list in place.
        if (pPrcLstRoot == null) return;
        Log.v(TAG, "setBA: " + pPrcLstRoot.PrcLstName + " - " + ConvertPos + " - " + pBestAmount);
        BA_PrcLst = new PrcLstDetailRoot();
        BA_PrcLst.Clone(pPrcLstRoot);
        BA_PrcLst.ConvertPos = ConvertPos;
        BA_PrcLst.LimitUsed = pBestAmount;
    }

    /**
     * The start and end times are stored in every case; a null price list blanks all four event
     * strings so that no values from an earlier event remain.
     */
    public void setEvent(long lStart, long lEnd, PrcLstDetail pPrcLst) {
        Log.v(TAG, "setEvent");
        lEvent_Start = lStart;
        lEvent_End = lEnd;
        if (pPrcLst != null) {
            Event_MandantID = pPrcLst.MandantID;
            Event_PcrLstID = pPrcLst.PrcLstID;
            Event_PrcLstTyp = pPrcLst.Type;
            Event_PrcLstName = pPrcLst.PrcLstName;
        } else {
            Event_MandantID = "";
            Event_PcrLstID = "";
            Event_PrcLstTyp = "";
            Event_PrcLstName = "";
        }
    }

}
