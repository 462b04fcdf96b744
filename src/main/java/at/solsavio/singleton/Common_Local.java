/*
 * Keeps the layout tree of locals, their places and the persons at each place as a singleton, and
 * turns it into LPP_Holder objects for display. getLPP resolves one local/place/person ID path to
 * a single holder. The holder carries the names, colours and grid position of the deepest level
 * found, and raw IDs fill in for any level that was not found. getLPPList lists the children of
 * one level and writes a heading into the shared LPPHolder field, skipping entries whose name
 * Add2List rejects. setToNewTable writes a new table name into the first open level of a holder.
 * The Full_T thresholds depend on each other and must be set in order T1, T2, T3.
 */
package at.solsavio.singleton;

import at.solsavio.buildver.Clock;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.LocalPlaceDetail;
import at.solsavio.define.LocalPlacePersDetail;
import at.solsavio.define.User;

import java.util.ArrayList;
import java.util.Locale;

public class Common_Local {
    private static Common_Local mInstance;
    private static final String TAG = Common_Local.class.getSimpleName();

    private ArrayList<LocalDetail> mLocal_List;
    private int Full_T1, Full_T2, Full_T3;
    public int FullBGColor, FullColor, FullBGColor_T1, FullColor_T1, FullBGColor_T2, FullColor_T2, FullBGColor_T3, FullColor_T3;
    public boolean IsToNewTable = false;
    public static final String PREFS_NAME = "ssis_local_prefences";
    public static final String NEWTABLE = "NEWTABLE";
    public static final String KN_SEARCH = "KN+SEARCH";
    public static final String KN_KUNDEN = "KN+KUNDEN";
    /**
     * Shared holder whose MainTitle getLPPList rewrites on each call; getLPP declares a local
     * variable of the same name and does not touch this field.
     */
    public LPP_Holder LPPHolder = new LPP_Holder();
    public LPP_Holder LPPSplitHolder = new LPP_Holder();

    public static synchronized Common_Local getInstance() {
        if (mInstance == null) {
            mInstance = new Common_Local();
        }
        return mInstance;
    }

    private Common_Local() {
        mLocal_List = null;
        FullBGColor = 0;
        FullColor = 0;
    }

    public void setFull_T1(int pFullOrder_T1) {
        Full_T1 = pFullOrder_T1;
    }

    /**
     * Zero defaults to 30, and a value below Full_T1 is shifted up by Full_T1. With Full_T1 = 20,
     * an input of 10 gives 30, and an input of 0 gives 30 (30 < 20 is false). setFull_T1 must run
     * first.
     */
    public void setFull_T2(int pFullOrder_T2) {
        Full_T2 = pFullOrder_T2 == 0 ? 30 : pFullOrder_T2;
        Full_T2 = Full_T2 < Full_T1 ? Full_T2 + Full_T1 : Full_T2;
    }

    /**
     * Zero defaults to 60, and a value below Full_T2 is raised by Full_T1 + Full_T2. With Full_T1
     * = 20 and Full_T2 = 30, an input of 25 gives 25 + 20 + 30 = 75, and an input of 0 stays 60.
     */
    public void setFull_T3(int pFullOrder_T3) {
        Full_T3 = pFullOrder_T3 == 0 ? 60 : pFullOrder_T3;
        Full_T3 = Full_T3 < Full_T2 ? Full_T3 + Full_T1 + Full_T2 : Full_T3;
    }


    public ArrayList<LocalDetail> getLocals() {
        return mLocal_List;
    }

    public void LocalList_Clear() {
        if (mLocal_List != null) mLocal_List.clear();
        mLocal_List = null;
    }

    /**
     * Returns the index of the new entry, which is the list size minus one after adding; the list
     * is created on the first add after construction or LocalList_Clear.
     */
    public int AddLocal(LocalDetail pLocalDet) {
        if (mLocal_List == null) mLocal_List = new ArrayList<>();
        mLocal_List.add(pLocalDet);
        return mLocal_List.size() - 1;
    }

    /**
     * Linear search returning the first local whose ID matches, or null when the list is null or
     * nothing matches.
     */
    public LocalDetail getLocal(String iLocalID) {
        if (mLocal_List == null) return null;
        for (LocalDetail actLoc : mLocal_List) {
            if (actLoc.LocalID.equals(iLocalID)) return actLoc;
        }
        return null;
    }

    /**
     * Each deeper match overwrites colours, position and Main_Name and appends " / text" to
     * Complete_Name, so the holder reflects the deepest level found. All three IDs must be
     * non-null, and the new holder's ID fields must be non-null strings, because isEmpty is called
     * on them.
     */
    public LPP_Holder getLPP(String iLocalID, String iPlaceID, String iPersID) {
        LPP_Holder LPPHolder = new LPP_Holder();

        if (mLocal_List != null) {
            Oloop:
            for (LocalDetail actLoc : mLocal_List) {
                if (actLoc.LocalID.equals(iLocalID)) {
                    LPPHolder.LocalID = iLocalID;
                    LPPHolder.Local_Name = actLoc.Text;
                    LPPHolder.Main_Name = actLoc.Text;
                    LPPHolder.Complete_Name = actLoc.Text;
                    LPPHolder.BGColor = actLoc.BackColor;
                    LPPHolder.Color = actLoc.ForeColor;
                    LPPHolder.Page = actLoc.Page;
                    LPPHolder.Col = actLoc.Col;
                    LPPHolder.Row = actLoc.Row;
                    LPPHolder.Width = actLoc.Width;
                    LPPHolder.Height = actLoc.Height;
                    if (actLoc.getLPs() != null) {
                        for (LocalPlaceDetail actLocPlc : actLoc.getLPs()) {
                            if (actLocPlc.LocalPlaceID.equals(iPlaceID)) {
                                LPPHolder.PlaceID = iPlaceID;
                                LPPHolder.Place_Name = actLocPlc.Text;
                                LPPHolder.Main_Name = actLocPlc.Text;
                                LPPHolder.Complete_Name += " / " + actLocPlc.Text;
                                LPPHolder.BGColor = actLocPlc.BackColor;
                                LPPHolder.Color = actLocPlc.ForeColor;
                                LPPHolder.Page = actLocPlc.Page;
                                LPPHolder.Col = actLocPlc.Col;
                                LPPHolder.Row = actLocPlc.Row;
                                LPPHolder.Width = actLocPlc.Width;
                                LPPHolder.Height = actLocPlc.Height;
                                if (actLocPlc.getLPPs() != null) {
                                    for (LocalPlacePersDetail actLocPlcPers : actLocPlc.getLPPs()) {
                                        if (actLocPlcPers.LocalPlacePersID.equals(iPersID)) {
                                            LPPHolder.PersID = iPersID;
                                            LPPHolder.Pers_Name = actLocPlcPers.Text;
                                            LPPHolder.Main_Name = actLocPlcPers.Text;
                                            LPPHolder.Complete_Name += " / " + actLocPlcPers.Text;
                                            LPPHolder.BGColor = actLocPlcPers.BackColor;
                                            LPPHolder.Color = actLocPlcPers.ForeColor;
                                            LPPHolder.Page = actLocPlcPers.Page;
                                            LPPHolder.Col = actLocPlcPers.Col;
                                            LPPHolder.Row = actLocPlcPers.Row;
                                            LPPHolder.Width = actLocPlcPers.Width;
                                            LPPHolder.Height = actLocPlcPers.Height;
                                            // A matching person ends the outer search at once.
                                            break Oloop;
                                        }
                                    }
                                }
                                // A place match ends the outer search whether or not a person
                                // matched, so only the first matching place is used.
                                break Oloop;
                            }
                        }
                    }
                    // The first matching local ends the loop even if none of its places matched.
                    break;
                }
            }
        }
        // Any requested level that was not found is filled with its raw ID. For example, a local
        // "L1" with text "Hall" and an unknown place "P9" gives Main_Name "P9" and Complete_Name
        // "Hall / P9".
        if (LPPHolder.LocalID.isEmpty() && !iLocalID.isEmpty()) {
            LPPHolder.LocalID = iLocalID;
            LPPHolder.Local_Name = iLocalID;
            LPPHolder.Main_Name = iLocalID;
            LPPHolder.Complete_Name = iLocalID;
        }
        if (LPPHolder.PlaceID.isEmpty() && !iPlaceID.isEmpty()) {
            LPPHolder.PlaceID = iPlaceID;
            LPPHolder.Place_Name = iPlaceID;
            LPPHolder.Main_Name = iPlaceID;
            LPPHolder.Complete_Name += " / " + iPlaceID;
        }
        if (LPPHolder.PersID.isEmpty() && !iPersID.isEmpty()) {
            LPPHolder.PersID = iPersID;
            LPPHolder.Pers_Name = iPersID;
            LPPHolder.Main_Name = iPersID;
            LPPHolder.Complete_Name += " / " + iPersID;
        }

        return LPPHolder;
    }

    /**
     * Which ID is empty selects the level to list. An empty local ID lists every local (Typ 0). An
     * empty place ID lists the places of that local (Typ 1). An empty person ID lists the persons
     * at that place (Typ 2). With all three IDs given, the result is an empty list. Search_Name
     * joins the IDs with "#", e.g. "L1#P9#X".
     */
    public ArrayList<LPP_Holder> getLPPList(String iLocalID, String iPlaceID, String iPersID) {
        ArrayList<LPP_Holder> tmpArray = new ArrayList<LPP_Holder>();
        LPP_Holder lPPHolder;

        User CurrentUser = Common_User.getInstance().getUser(Common_User.getInstance().getUserID());

        if (iLocalID.equals("")) {
            if (CurrentUser != null) {
                // The user name is only set when a current user exists; the mobile name, plus
                // RealTime when it is not "", is appended to MainTitle in either case.
                LPPHolder.MainTitle = CurrentUser.Name;
            }
            if (!Clock.getInstance().RealTime().equals("")) {
                LPPHolder.MainTitle += " - " + Common_Settings.getInstance().getMobilName() +
                        Clock.getInstance().RealTime();
            } else {
                LPPHolder.MainTitle += " - " + Common_Settings.getInstance().getMobilName();
            }


            if (mLocal_List != null) {
                for (LocalDetail actLoc : mLocal_List) {
                    lPPHolder = new LPP_Holder();
                    lPPHolder.OrigBGColor = actLoc.BackColor;
                    lPPHolder.OrigColor = actLoc.ForeColor;
                    lPPHolder.BGColor = actLoc.BackColor;
                    lPPHolder.Color = actLoc.ForeColor;
                    lPPHolder.Page = actLoc.Page;
                    lPPHolder.Col = actLoc.Col;
                    lPPHolder.Row = actLoc.Row;
                    lPPHolder.Width = actLoc.Width;
                    lPPHolder.Height = actLoc.Height;
                    lPPHolder.Typ = 0;
                    lPPHolder.LocalID = actLoc.LocalID;
                    lPPHolder.Local_Name = actLoc.Text;
                    lPPHolder.Main_Name = actLoc.Text;
                    lPPHolder.Complete_Name = actLoc.Text;
                    lPPHolder.Search_Name = actLoc.LocalID;
                    if (Add2List(lPPHolder)) tmpArray.add(lPPHolder);
                }
            }
        } else {
            if (iPlaceID.equals("")) {
                LocalDetail findLoc = getLocal(iLocalID);
                if (findLoc != null) {
                    // The local's text is set first and stays as the title when the local has no
                    // places list; for persons it is replaced by "local / place" once the place is
                    // found.
                    LPPHolder.MainTitle = findLoc.Text;
                    if (findLoc.getLPs() != null) {
                        for (LocalPlaceDetail actLocPlc : findLoc.getLPs()) {
                            lPPHolder = new LPP_Holder();

                            lPPHolder.OrigBGColor = actLocPlc.BackColor;
                            lPPHolder.OrigColor = actLocPlc.ForeColor;
                            lPPHolder.BGColor = actLocPlc.BackColor;
                            lPPHolder.Color = actLocPlc.ForeColor;
                            lPPHolder.Page = actLocPlc.Page;
                            lPPHolder.Col = actLocPlc.Col;
                            lPPHolder.Row = actLocPlc.Row;
                            lPPHolder.Width = actLocPlc.Width;
                            lPPHolder.Height = actLocPlc.Height;
                            lPPHolder.Typ = 1;
                            lPPHolder.LocalID = findLoc.LocalID;
                            lPPHolder.Local_Name = findLoc.Text;
                            lPPHolder.PlaceID = actLocPlc.LocalPlaceID;
                            lPPHolder.Place_Name = actLocPlc.Text;
                            lPPHolder.Main_Name = actLocPlc.Text;
                            lPPHolder.Complete_Name = findLoc.Text + " / " + actLocPlc.Text;
                            lPPHolder.Search_Name = findLoc.LocalID + "#" + actLocPlc.LocalPlaceID;
                            if (Add2List(lPPHolder)) tmpArray.add(lPPHolder);
                        }
                    }
                }
            } else {
                if (iPersID.equals("")) {
                    LocalDetail findLoc = getLocal(iLocalID);
                    if (findLoc != null) {
                        LPPHolder.MainTitle = findLoc.Text;
                        // If the local or place is not found, an empty list is returned and
                        // MainTitle keeps whatever was last written to it.
                        LocalPlaceDetail findLocPlc = findLoc.getLocalPlace(iPlaceID);
                        if (findLocPlc != null) {
                            LPPHolder.MainTitle = findLoc.Text + " / " + findLocPlc.Text;
                            if (findLocPlc.getLPPs() != null) {
                                for (LocalPlacePersDetail actPers : findLocPlc.getLPPs()) {
                                    lPPHolder = new LPP_Holder();

                                    lPPHolder.OrigBGColor = actPers.BackColor;
                                    lPPHolder.OrigColor = actPers.ForeColor;
                                    lPPHolder.BGColor = actPers.BackColor;
                                    lPPHolder.Color = actPers.ForeColor;
                                    lPPHolder.Page = actPers.Page;
                                    lPPHolder.Col = actPers.Col;
                                    lPPHolder.Row = actPers.Row;
                                    lPPHolder.Width = actPers.Width;
                                    lPPHolder.Height = actPers.Height;
                                    lPPHolder.Typ = 2;
                                    lPPHolder.LocalID = findLoc.LocalID;
                                    lPPHolder.Local_Name = findLoc.Text;
                                    lPPHolder.PlaceID = findLocPlc.LocalPlaceID;
                                    lPPHolder.Place_Name = findLocPlc.Text;
                                    lPPHolder.PersID = actPers.LocalPlacePersID;
                                    lPPHolder.Pers_Name = actPers.Text;
                                    lPPHolder.Main_Name = actPers.Text;
                                    lPPHolder.Complete_Name = findLoc.Text + " / " + findLocPlc.Text + " / " + actPers.Text;
                                    lPPHolder.Search_Name = findLoc.LocalID + "#" + findLocPlc.LocalPlaceID + "#" + actPers.LocalPlacePersID;
                                    if (Add2List(lPPHolder)) tmpArray.add(lPPHolder);
                                }
                            }
                        }
                    }
                }
            }
        }
        return tmpArray;
    }


    /**
     * Compares the upper-cased and trimmed Main_Name, using the default locale, against two fixed
     * names, so " print " is dropped as well; every other entry is kept.
     */
    private boolean Add2List(LPP_Holder actLPPHolder) {
        String mainTxt = actLPPHolder.Main_Name.toUpperCase(Locale.getDefault()).trim();
        if (mainTxt.equals("NACHRICHT")) return false;
        if (mainTxt.equals("PRINT")) return false;
        return true;
    }


    /**
     * Fills the first level whose ID is empty or equal to NEWTABLE, checking local, then place,
     * then person, and appends " / name" to Complete_Name. For example, a holder with LocalID "L1"
     * and PlaceID "" gets PlaceID "T5". When all three levels are already set, the holder is left
     * unchanged.
     */
    public static void setToNewTable(LPP_Holder pLPP_Holder, String iNewTableName) {
        if (pLPP_Holder.LocalID.isEmpty() || pLPP_Holder.LocalID.equals(NEWTABLE)) {
            pLPP_Holder.LocalID = iNewTableName;
            pLPP_Holder.Local_Name = iNewTableName;
            pLPP_Holder.Complete_Name += " / " + iNewTableName;
        } else if (pLPP_Holder.PlaceID.isEmpty() || pLPP_Holder.PlaceID.equals(NEWTABLE)) {
            pLPP_Holder.PlaceID = iNewTableName;
            pLPP_Holder.Place_Name = iNewTableName;
            pLPP_Holder.Complete_Name += " / " + iNewTableName;
        } else if (pLPP_Holder.PersID.isEmpty() || pLPP_Holder.PersID.equals(NEWTABLE)) {
            pLPP_Holder.PersID = iNewTableName;
            pLPP_Holder.Pers_Name = iNewTableName;
            pLPP_Holder.Complete_Name += " / " + iNewTableName;
        }
    }
}
