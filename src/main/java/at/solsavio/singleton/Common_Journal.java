/*
 * Keeps the journal of one open booking as two lists: lines parsed from server rows go into
 * OldJournal, lines booked on this device go into NewJournal. The Add methods, Add_SZ and
 * Journal_Add_Split append to NewJournal and stamp each line with a strictly increasing CrtDat.
 * IsInNew, Remove and Sub later use that CrtDat as the line's key. getShow groups text and add-on
 * lines under their main line, merges equal groups and orders them by course; for the NEW list it
 * also rebuilds NewJournal in that order, and Move relies on the ListPos values it assigns.
 * getNewToSend and getSplitJournals write the lists as '|'-separated, '*'-terminated records, the
 * sum methods total prices, and booking price lists and limits come from the state held by
 * Common_Buchung.
 */
package at.solsavio.singleton;

import android.util.Log;

import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.JournalWithAdds;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.tools.ArrayListClone;
import at.solsavio.tools.NumTools;
import at.solsavio.db.StringFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Process-wide singleton; only getInstance is synchronized, so the journal lists are shared by
 * every caller without locking.
 */
public class Common_Journal {
    private static Common_Journal mInstance = null;

    /**
     * Creates the single instance lazily on the first call; every later call returns the same
     * object and its state.
     */
    public static synchronized Common_Journal getInstance() {
        if (mInstance == null) {
            mInstance = new Common_Journal();
        }
        return mInstance;
    }

    /**
     * Lines parsed by Add_FromServer; they carry IsNew 0 and get ListPos -1 in getJournal.
     */
    private ArrayList<JournalDetail> OldJournal;
    /**
     * Lines booked locally with IsNew 1; getShow(NEW) replaces its contents with clones in display
     * order.
     */
    private ArrayList<JournalDetail> NewJournal;

    /**
     * Copy of the line most recently added or increased; Last_JDMat returns it while IsInNew still
     * finds a matching line.
     */
    private JournalDetail LastAddJD;
    /**
     * Index in NewJournal of that line, or -1; Last_JDMat_Index falls back to a search once it is
     * -1 or past the end.
     */
    private int LastAddJDIndex;

    /**
     * Object filled by setFromPrcLstMaterial; null until that is first called, and Clear does not
     * reset it.
     */
    private PrcLstMatDetail FromPrcLstMaterial;

    /**
     * Marker put into PriceLstID of text lines by Add_SZ; getShow, Last_JDMat, Sub and
     * IsInNewAndNoSZ test for it, and getNewToSend writes it into course header records.
     */
    public static final String SZ = "SZEICHEN"; // Sonderzeichen

    private static final String TAG = Common_Journal.class.getSimpleName();

    private Common_Journal() {
        // Init
        this.LastAddJD = null;
        this.LastAddJDIndex = -1;
        // Clear creates both lists, so the object is usable right after construction.
        this.Clear();
    }

    /**
     * Selects the list a query works on; ALL puts old lines before new ones.
     */
    public enum ListType {
        NEW,
        OLD,
        ALL
    }

    /**
     * Last CrtDat handed out; Clear does not reset it, so stamps keep rising for the life of the
     * process.
     */
    private long mlCrtDat = 0;

    /**
     * Returns the clock value unless it is not greater than the last stamp, in which case it
     * returns the last stamp plus one. Example: last 500 and clock 500 give 501; clock still 500
     * on the next call gives 502; clock 510 then gives 510. This keeps CrtDat unique even when
     * several lines are booked within one clock tick.
     */
    private long getNewCrtDat() {
        long CrtDat = Clock.getInstance().getNowTimeFormattedLong();
        if (mlCrtDat >= CrtDat) {
            mlCrtDat++;
            return mlCrtDat;
        } else {
            mlCrtDat = CrtDat;
            return CrtDat;
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter the journal; after Clear it is no
     * longer the list in use.
     */
    public ArrayList<JournalDetail> get_OldJournal() {
        return OldJournal;
    }

    public ArrayList<JournalDetail> get_NewJournal() {
        return NewJournal;
    }

    /**
     * Assigns new list objects instead of emptying the old ones, so lists obtained earlier keep
     * their content.
     */
    public void Clear() {
        Log.v(TAG, "Clear");
        OldJournal = new ArrayList<JournalDetail>();
        NewJournal = new ArrayList<JournalDetail>();
        LastAddJD = null;
        LastAddJDIndex = -1;
    }

    /**
     * Maps one server row, already split into fields, onto a new OldJournal line; fields 0 and 1
     * are not read and the row needs at least 40 fields. Numeric fields go through parseInt or
     * parseDouble, so a non-numeric value throws NumberFormatException and nothing is added.
     */
    public void Add_FromServer(String[] s) {
        // X_JOURNAL§1§001§2025-04-02 01:10:32.193§KA0000001§§OPEN§BOSS§0§L0003§1|22|L 0,33|FL§LO0000064§§§PR0000229§1§108§STD§A00126§Coca Cola§AF§§§§D-BAR§0§FL§FL§1§0.7§3.8§1§3.8§3.17§20§0§BAR§0§0§2900-01-01 00:00:00.000§

        JournalDetail JD = new JournalDetail();
        JD.MandantID = s[2];
        // Both the parsed long and the raw text are kept; getNewToSend and getSplitJournals send
        // the raw text back unchanged.
        JD.CrtDat = DateDataFormat.getSQLDateTimeMilFormattedLong(s[3]);
        JD.sqlCrtDat = s[3];
        JD.KassaID = s[4];
        JD.BelegNum = s[5];
        JD.Status = s[6];
        JD.CrtUsr = s[7];
        JD.UseFlag = Integer.parseInt(s[8]);
        JD.StockID = s[9];
        JD.Stocks = s[10];
        JD.LocalID = s[11];
        JD.LocalPlaceID = s[12];
        JD.LocalPlacePersID = s[13];
        JD.PriceLstID = s[14];
        JD.PrcLstGrp = s[15];
        JD.Seq = Integer.parseInt(s[16]);
        JD.PriceLstTyp = s[17];
        JD.MaterialID = s[18];
        JD.MaterialName = s[19];
        JD.MatGrp1 = s[20];
        JD.MatGrp2 = s[21];
        JD.MatGrp3 = s[22];
        JD.MatGrp4 = s[23];
        JD.MatGrp5 = s[24];
        JD.IsRecipe = Integer.parseInt(s[25]);
        JD.EHID = s[26];
        JD.PrcLstEHID = s[27];
        JD.PrcLstQty = Double.parseDouble(s[28]);
        JD.EKPrice = Double.parseDouble(s[29]);
        JD.PriceVK = Double.parseDouble(s[30]);
        JD.Qty = Double.parseDouble(s[31]);
        JD.PriceBrutto = Double.parseDouble(s[32]);
        JD.PriceNetto = Double.parseDouble(s[33]);
        JD.Tax1 = Double.parseDouble(s[34]);
        JD.Tax2 = Double.parseDouble(s[35]);
        JD.PayID = s[36];
        JD.Discount1 = Double.parseDouble(s[37]);
        JD.Discount2 = Double.parseDouble(s[38]);
        JD.CloseDat = DateDataFormat.getSQLDateTimeMilFormattedLong(s[39]);
        JD.sqlCloseDat = s[39];
        JD.IsNew = 0;
        JD.IsStorno = 0;
        // A row whose closing value is the sentinel text counts as a plain line with IsAddPrcLst
        // 0; any other closing value sets IsAddPrcLst 1, as in the last row of TestDataLoad.
        if (s[39].equals("2900-01-01 00:00:00.000")) {
            JD.IsAddPrcLst = 0;
        } else {
            JD.IsAddPrcLst = 1;
        }
        // Server rows carry no booking price list or split quantity, so these start empty or zero.
        JD.BA_PriceLstID = "";
        JD.BA_PriceLstTyp = "";
        JD.SplitQty = 0;
        OldJournal.add(JD);
    }

    /**
     * Sorts the list built by ArrayListClone.JournalDetail(NewJournal) by CrtDat ascending and
     * returns it.
     */
    private ArrayList<JournalDetail> SortCrtDat(ArrayList<JournalDetail> JD) {
        ArrayList<JournalDetail> NewTmpList = ArrayListClone.JournalDetail(NewJournal);
        Collections.sort(NewTmpList, new Comparator<JournalDetail>() {
            @Override
            public int compare(JournalDetail JD1, JournalDetail JD2) {
                return Long.valueOf(JD1.CrtDat).compareTo(JD2.CrtDat);
            }
        });
        return NewTmpList;
    }

    /**
     * Like SortCrtDat, but orders by ascending CourseMenu first and breaks ties by CrtDat.
     */
    private ArrayList<JournalDetail> SortCMCrtDat(ArrayList<JournalDetail> JD) {
        ArrayList<JournalDetail> NewTmpList = ArrayListClone.JournalDetail(NewJournal);
        Collections.sort(NewTmpList, new Comparator<JournalDetail>() {
            @Override
            public int compare(JournalDetail JD1, JournalDetail JD2) {
                if (JD1.CourseMenu != JD2.CourseMenu) {
                    return (JD1.CourseMenu - JD2.CourseMenu);
                } else {
                    return Long.valueOf(JD1.CrtDat).compareTo(JD2.CrtDat);
                }
            }
        });
        return NewTmpList;
    }

    /**
     * Builds the outgoing string from the journal as rebuilt by getShow(NEW). That call rebuilds NewJournal, so calling this
     * method also regroups the journal.
     */
    public String getNewToSend() {
        // CRTDAT|CRTUSR|USEFLAG|PRICELSTID|PRCLSTGRP|SEQ|MATERIALID|QTY|PRICELSTID|PRICEVK|DISPLAYTEXT|LOCALNAME|LOCALPLACE|PLACEPERSONNAME|STOCKID|GROUP|DISPLAYTEXT|EHID|PRCLSTQTY*

        Log.v(TAG, "getNewToSend");

        // Records are separated by '*' and their fields by '|'.
        StringBuilder SB = new StringBuilder();

        // Tracks the course of the previous line; starting at 0 means lines of course 0 at the top
        // get no header record.
        int CourseMenuID = 0;
        int OLastCouseMenu = -1;

        // Rebuilds NewJournal grouped and ordered by course, so the records below come out course
        // by course, with each main line before its add-on and text lines.
        getShow(ListType.NEW);
        ArrayList<JournalDetail> NewTmpList = NewJournal;

        for (JournalDetail JD : NewTmpList) {
            OLastCouseMenu = CourseMenuID;

            // A header record is written each time the course differs from the previous line's.
            // Example: courses 0, 0, 2, 2, 3 give a header before the first course-2 line and one
            // before the course-3 line.
            if (JD.CourseMenu != OLastCouseMenu) {
                CourseMenuID = JD.CourseMenu;

                // The header reuses this line's timestamp and user, puts SZ in the price-list
                // field, zeros for quantity and price, and the course name between dashes as
                // display text.
                SB.append(JD.sqlCrtDat).append("|");
                SB.append(JD.CrtUsr).append("|");
                SB.append("").append("|");
                SB.append(SZ).append("|");
                SB.append("").append("|");
                SB.append("").append("|");
                SB.append("").append("|");
                SB.append("0").append("|");
                SB.append("").append("|");
                SB.append("0").append("|");
                SB.append("--- ");
                SB.append(Common_Buchung.getInstance().getCourseMenu(CourseMenuID));
                SB.append(" ---|");
                SB.append(SZ).append("|");
                SB.append(SZ).append("|");
                SB.append(SZ).append("|");
                SB.append(SZ).append("|");
                SB.append(SZ).append("*");
            }

            SB.append(JD.sqlCrtDat).append("|");
            SB.append(JD.CrtUsr).append("|");
            SB.append(JD.UseFlag).append("|");
            SB.append(JD.PriceLstID).append("|");
            SB.append(JD.PrcLstGrp).append("|");
            SB.append(JD.Seq).append("|");
            SB.append(JD.MaterialID).append("|");
            SB.append(JD.Qty).append("|");
            SB.append(JD.BA_PriceLstID).append("|");
            SB.append(JD.PriceVK).append("|");
            // '|' and '*' inside a name become '-', so the name cannot split a field or end a
            // record; the name is written twice, once for each display-text field.
            SB.append(JD.MaterialName.replace("|", "-").replace("*", "-")).append("|");
            SB.append(JD.MatGrp1).append("|");
            SB.append(JD.MatGrp2).append("|");
            SB.append(JD.MatGrp3).append("|");
            SB.append(JD.MatGrp4).append("|");
            SB.append(JD.MatGrp5).append("|");
            SB.append(JD.MaterialName.replace("|", "-").replace("*", "-")).append("|");
            SB.append(JD.EHID).append("|");
            SB.append(JD.PrcLstQty).append("*");
        }

        return SB.toString();
    }

    /**
     * Uses the CrtDat of the first NewJournal line as the journal key, or 0 when nothing new is
     * booked; after getShow(NEW) that is the first line of the lowest course.
     */
    public long getJournalID() {
        Log.v(TAG, "getJournalID");
        if (NewJournal.size() > 0) {
            return NewJournal.get(0).CrtDat;
        } else {
            return 0;
        }
    }

    /**
     * Writes only OldJournal, nine '|'-separated fields per '*'-terminated record.
     */
    public String getSplitJournals() {
        StringBuilder SB = new StringBuilder();

        for (JournalDetail JD : OldJournal) {
            SB.append(JD.sqlCrtDat).append("|");
            SB.append(JD.CrtUsr).append("|");
            SB.append(JD.UseFlag).append("|");
            SB.append(JD.PriceLstID).append("|");
            SB.append(JD.PrcLstGrp).append("|");
            SB.append(JD.Seq).append("|");
            SB.append(JD.MaterialID).append("|");
            // For TIP_CREDIT lines the price goes into the quantity slot instead of Qty.
            if (JD.MaterialID.equals("TIP_CREDIT")) {
                SB.append(JD.PriceVK).append("|");
            } else {
                SB.append(JD.Qty).append("|");
            }
            SB.append(JD.BA_PriceLstID).append("*");
        }

        Log.d(TAG, "getSplitJournals " + SB.toString());
        return SB.toString();
    }

    /**
     * Returns a new list holding the same line objects and writes ListPos on those objects: new
     * lines are numbered 0, 1, 2 in list order and old lines get -1. For ALL the old lines come
     * first, and numbering of the new lines still starts at 0.
     */
    public ArrayList<JournalDetail> getJournal(ListType lt) {
        Log.v(TAG, "getJournal - " + lt.toString());
        ArrayList<JournalDetail> ShowJournal = new ArrayList<JournalDetail>();
        int ID = 0;
        switch (lt) {
            case NEW:
                for (JournalDetail JD : NewJournal) {
                    JD.ListPos = ID;
                    ShowJournal.add(JD);
                    ID++;
                }
                break;
            case OLD:
                for (JournalDetail JD : OldJournal) {
                    JD.ListPos = -1;
                    ShowJournal.add(JD);
                }
                break;
            case ALL:
            default:
                for (JournalDetail JD : OldJournal) {
                    JD.ListPos = -1;
                    ShowJournal.add(JD);
                }
                for (JournalDetail JD : NewJournal) {
                    JD.ListPos = ID;
                    ShowJournal.add(JD);
                    ID++;
                }
                break;
        }
        return ShowJournal;
    }

    /**
     * Builds the display list and, for NEW, rewrites NewJournal in the same order. It groups each
     * main line with the add-on and SZ lines directly after it and merges groups that IsSame
     * reports as equal, unless the setting asks to add all as new. It then emits the groups course
     * by course in ascending course number, with a header line before each course above 0.
     */
    public ArrayList<JournalDetail> getShow(ListType ListTyp) {
        Log.v(TAG, "getShow - " + ListTyp.toString());

        // When true, every group stays separate instead of being summed into an equal earlier one.
        boolean AddAllAsNew = Common_Settings.getInstance().isAddAllAsNew();

        int ID = 0;

        ArrayList<JournalWithAdds> PreJAddList = new ArrayList<JournalWithAdds>();
        ArrayList<JournalWithAdds> JAddList = new ArrayList<JournalWithAdds>();
        ArrayList<Integer> CouseMenuList = new ArrayList<Integer>();
        ArrayList<JournalDetail> ShowJournal;
        ArrayList<JournalDetail> NewTmpList;

        // Liste nach Materialien gruppieren, zusatzmaterialien werden übersprungen
        NewTmpList = getJournal(ListTyp);
        // A line starts a group unless it follows a main line as an add-on or SZ line. Example: A,
        // sz1, sz2, B, C gives the groups A+[sz1, sz2], B and C. An add-on at the very start of
        // the list becomes a main line itself.
        for (int i = 0; i < NewTmpList.size(); i++) {
            JournalWithAdds JA = new JournalWithAdds(NewTmpList.get(i));
            for (int ii = i + 1; ii < NewTmpList.size(); ii++) {
                if (NewTmpList.get(ii).IsAddJD() || NewTmpList.get(ii).PriceLstID.equals(SZ)) {
                    Log.d(TAG, "Add: " + i + " - AddTo : " + NewTmpList.get(ii).MaterialName);
                    JournalDetail JD = new JournalDetail();
                    JD.Clone(NewTmpList.get(ii));
                    JA.Add(JD);
                    // Advances the outer index past the line just taken, so that line is not
                    // grouped again as a main line.
                    i++;
                } else {
                    break;
                }
            }
            PreJAddList.add(JA);
            // Collects each course that has at least one main line, in order of first appearance;
            // the list is sorted below.
            if (!CouseMenuList.contains(JA.JD_Main.CourseMenu)) {
                CouseMenuList.add(JA.JD_Main.CourseMenu);
            }
        }


        Collections.sort(CouseMenuList);

        // Liste Currimieren
        while (PreJAddList.size() > 0) {
            // Wenn gleiches Mat dann Menge Addieren
            boolean isNew = true;
            // Takes groups off the front one by one; a group equal to one already kept is summed
            // into it and dropped, so the first occurrence keeps its position. Example: groups A,
            // B, A' with A' equal to A leave A (summed) and B.
            if (!AddAllAsNew) {
                for (int i = 0; i < JAddList.size(); i++) {
                    if (JAddList.get(i).IsSame(PreJAddList.get(0))) {
                        isNew = false;
                        JAddList.get(i).Sum(PreJAddList.get(0));
                        break;
                    }
                }
            }
            if (isNew) {
                JAddList.add(PreJAddList.get(0));
            }
            PreJAddList.remove(0);
        }

        // === Liste wird nun Sortiert ===
        ShowJournal = new ArrayList<JournalDetail>();

        // If NEW then Recreate List (Reset)
        if (ListTyp == ListType.NEW) {
            // The lines were already taken out by getJournal above, so NewJournal can be emptied
            // and refilled with clones; the earlier line objects are no longer in it afterwards.
            NewJournal.clear();
        }

        // Je Gang eine Überschrift und die zugehörigen Einträge einfügen
        for (Integer CM : CouseMenuList) {
            // Course 0 gets no header. The header line has Qty -1 and carries the same ListPos as
            // the group after it.
            if (CouseMenuList.size() > 0 && CM > 0) {
                JournalDetail JD = new JournalDetail();
                JD.CourseMenu = CM;
                JD.Qty = -1;
                JD.MaterialName = Common_Buchung.getInstance().getCourseMenu(CM);
                JD.ListPos = ID;
                ShowJournal.add(JD);
            }

            // JAdds des Gangs in ShowJournal einfügen
            for (JournalWithAdds JA : JAddList) {
                // Groups whose main line has Qty 0 are left out, and for NEW they are gone from
                // NewJournal afterwards; Journal_Add_Split creates lines with Qty 0.
                if (JA.JD_Main.CourseMenu == CM && JA.JD_Main.Qty != 0) {
                    JournalDetail JD = new JournalDetail();
                    JD.Clone(JA.JD_Main);
                    // A main line and all its add-on lines share one ListPos, which is the group
                    // number that Move works with.
                    JD.ListPos = ID;
                    ShowJournal.add(JD);

                    // If NEW then Recreate List (Reset)
                    if (ListTyp == ListType.NEW) {
                        NewJournal.add(JD);
                    }

                    // Add
                    for (JournalDetail JD_Add : JA.JD_Adds) {
                        JournalDetail JD_Clone = new JournalDetail();
                        JD_Clone.Clone(JD_Add);
                        JD_Clone.ListPos = ID;
                        ShowJournal.add(JD_Clone);

                        // If NEW then Recreate List (Reset)
                        if (ListTyp == ListType.NEW) {
                            NewJournal.add(JD_Clone);
                        }
                    }
                    // ID counts emitted groups, not lines, so ListPos values are consecutive group
                    // numbers.
                    ID++;
                }
            }
        }

        // Logs NewJournal with each ListPos; for OLD and ALL this is the list as it was.
        for (int i = 0; i < NewJournal.size(); i++) {
            Log.d(TAG, i + " - " + NewJournal.get(i).MaterialName + " - " + NewJournal.get(i).ListPos);
        }
        Log.d(TAG, "======================================================");


        return ShowJournal;
    }

    /**
     * Moves a whole group, meaning all NewJournal lines whose ListPos equals OldPos, in front of
     * the first line whose ListPos equals Newpos, and gives it that line's course. ListPos must
     * come from a prior getShow(NEW) and is not renumbered here. Example: ListPos 0, 0, 1, 2 and
     * Move(0, 2) give 1, 0, 0, 2.
     */
    public void Move(int OldPos, int Newpos) {
        Log.v(TAG, "oldpos: " + OldPos + " newpos: " + Newpos);
        Log.d(TAG, "======================================================");

        for (int i = 0; i < NewJournal.size(); i++) {
            Log.d(TAG, i + " - " + NewJournal.get(i).MaterialName + " - " + NewJournal.get(i).ListPos);
        }

        ArrayList<JournalDetail> TmpJD = new ArrayList<JournalDetail>();
        // Daten ermitteln
        int i = 0;
        // Removing without advancing i keeps the scan on the element that slid into place; the
        // moved lines keep their relative order.
        while (i < NewJournal.size()) {
            if (NewJournal.get(i).ListPos == OldPos) {
                TmpJD.add(NewJournal.get(i));
                NewJournal.remove(i);
            } else {
                i++;
            }
        }

        // Liste durchlaufen, muss eventuell um CouseMenuID wende amcnpassen
        int CourseMenuID = 0;
        i = 0;
        // When no line has ListPos Newpos, CourseMenuID ends up as the course of the last
        // remaining line.
        while (i < NewJournal.size()) {
            if (NewJournal.get(i).ListPos == Newpos) { // Neue Pos Suchen und Daten hier einfügen // Insert
                for (int iii = 0; iii < TmpJD.size(); iii++) {
                    TmpJD.get(iii).CourseMenu = NewJournal.get(i).CourseMenu;
                    NewJournal.add(i + iii, TmpJD.get(iii));
                }
                TmpJD.clear();
                break;
            } else {// CourseMenuID merken
                CourseMenuID = NewJournal.get(i).CourseMenu;
                i++;
            }
        }

        // Einfügen in Neue List bzw. ohne Pos ans Ende der Liste
        for (int iii = 0; iii < TmpJD.size(); iii++) {
            // Runs only when no target was found, because the insert branch clears TmpJD; the
            // group then goes to the end of the list with the last line's course.
            TmpJD.get(iii).CourseMenu = CourseMenuID;
            NewJournal.add(TmpJD.get(iii));
        }

        Log.d(TAG, "======================================================");
        for (i = 0; i < NewJournal.size(); i++) {
            Log.d(TAG, i + " - " + NewJournal.get(i).MaterialName + " - CM:" + NewJournal.get(i).CourseMenu);
        }
        Log.d(TAG, "======================================================");
    }

    /**
     * Adds the PriceBrutto of the chosen list; with WithoutCashPart set, CASH_PART lines are
     * skipped. Only the final sum is rounded to two decimals.
     */
    public double getSUM_PriceBrutto(ListType lt, boolean WithoutCashPart) {
        Log.v(TAG, "getSUM_PriceBrutto: " + lt.toString());
        double Brutto = 0;
        switch (lt) {
            case OLD:
                for (JournalDetail JD_Main : OldJournal) {
                    if (!(WithoutCashPart && JD_Main.PriceLstID.equals("CASH_PART"))) {
                        Brutto += JD_Main.PriceBrutto;
                    }
                }
                break;
            case NEW:
                for (JournalDetail JD_Main : NewJournal) {
                    if (!(WithoutCashPart && JD_Main.PriceLstID.equals("CASH_PART"))) {
                        Brutto += JD_Main.PriceBrutto;
                    }
                }
                break;
            case ALL:
            default:
                for (JournalDetail JD_Main : OldJournal) {
                    if (!(WithoutCashPart && JD_Main.PriceLstID.equals("CASH_PART"))) {
                        Brutto += JD_Main.PriceBrutto;
                    }
                }
                for (JournalDetail JD_Main : NewJournal) {
                    if (!(WithoutCashPart && JD_Main.PriceLstID.equals("CASH_PART"))) {
                        Brutto += JD_Main.PriceBrutto;
                    }
                }
                break;

        }
        return NumTools.round(Brutto, 2);


    }

    /**
     * Totals the new lines booked on one price list, matching either the line's own list or its
     * booking price list. Where PriceBruttoVKWert is set it counts that base price times Qty, so a
     * line the booking list priced at 0 still counts. Example: PriceBruttoVKWert 3.8 and Qty 2 add
     * 7.6.
     */
    public double getSUM_PriceBrutto(String PriceLstID) {
        Log.v(TAG, "getSUM_PriceBrutto: " + PriceLstID);
        double Brutto = 0;
        for (JournalDetail JD_Main : NewJournal) {
            if (JD_Main.PriceLstID.equals(PriceLstID) || JD_Main.BA_PriceLstID.equals(PriceLstID)) {
                if (JD_Main.PriceBruttoVKWert != 0) {
                    Brutto += (JD_Main.PriceBruttoVKWert * JD_Main.Qty);
                } else {
                    Brutto += JD_Main.PriceBrutto; // Bei Anzahl immer Original Preis
                }
            }
        }
        return NumTools.round(Brutto, 2);


    }

    /**
     * Books Anz units of JD. If IsInNew finds a matching new line, that line's quantity grows and
     * its totals are recomputed from its stored PriceVK and EKPrice. Otherwise a copy is priced
     * through the active booking price list and appended. Returns a fresh CrtDat, or 0 when the
     * booking limit would be exceeded and nothing is added.
     */
    public long Add(JournalDetail JD, double Anz) {
        Log.v(TAG, "Journal_Add");
        JournalDetail JournalDet = new JournalDetail();
        int INew = IsInNew(JD);
        long CrtDat = getNewCrtDat();
        LastAddJD = new JournalDetail();
        if (INew != -1) {
            NewJournal.get(INew).Qty += Anz;
            NewJournal.get(INew).PriceBrutto = NewJournal.get(INew).PriceVK * NewJournal.get(INew).Qty;
            NewJournal.get(INew).PriceNetto = NewJournal.get(INew).EKPrice * NewJournal.get(INew).Qty;

            // In the merge case the returned CrtDat is newly issued and is not stored on the line,
            // which keeps its own CrtDat.
            LastAddJD.Clone(NewJournal.get(INew));
            LastAddJDIndex = INew;

            return CrtDat;
        } else {
            JournalDet.Clone(JD);

            // Keeps the unadjusted unit price; getSUM_PriceBrutto and the limit check use it
            // instead of the list price set below.
            JournalDet.PriceBruttoVKWert = JD.PriceVK;
            JournalDet.CrtDat = CrtDat;
            JournalDet.Qty = Anz;
            JournalDet.PriceVK = JD.PriceVK;
            JournalDet.PriceBrutto = JD.PriceVK * JournalDet.Qty;
            JournalDet.PriceNetto = JournalDet.EKPrice * JournalDet.Qty;

            if (Common_Buchung.getInstance().getBA_PrcLst() != null) {
                // Type is matched by substring, so any type text containing INT takes this branch
                // before RABATT is tested.
                if (Common_Buchung.getInstance().getBA_PrcLst().Type.contains("INT")) {
                    PrcLstMatDetail PLMD = Common_PrcLst.getInstance().PriceLst_Material(JournalDet.MandantID, Common_Buchung.getInstance().getBA_PrcLst().PrcLstID, JournalDet.MaterialID, JournalDet.EHID, JournalDet.Qty);
                    JournalDet.BA_PriceLstID = Common_Buchung.getInstance().getBA_PrcLst().PrcLstID;
                    JournalDet.BA_PriceLstTyp = Common_Buchung.getInstance().getBA_PrcLst().Type;
                    // A material missing from the booking list is booked at price 0.
                    if (PLMD == null) {
                        JournalDet.PriceVK = 0;
                        JournalDet.PriceBrutto = 0;
                        JournalDet.PriceNetto = 0;
                    } else {
                        JournalDet.PriceVK = PLMD.PriceVK;
                        JournalDet.PriceBrutto = PLMD.PriceVK * Anz;
                        JournalDet.PriceNetto = JournalDet.EKPrice * Anz;
                    }
                } else if (Common_Buchung.getInstance().getBA_PrcLst().Type.contains("RABATT")) {
                    // For RABATT the list is looked up by MatGrp1 with an empty unit and quantity
                    // 0, and the entry's Tax2 is used as a percentage off.
                    PrcLstMatDetail PLMD = Common_PrcLst.getInstance().PriceLst_Material(JD.MandantID, Common_Buchung.getInstance().getBA_PrcLst().PrcLstID, JournalDet.MatGrp1, "", 0);
                    if (PLMD == null) {
                        JournalDet.PriceVK = JD.PriceVK;
                        JournalDet.PriceBrutto = JournalDet.PriceVK * Anz;
                        JournalDet.PriceNetto = JournalDet.EKPrice * Anz;
                    } else {
                        // Example: PriceVK 3.80 and Tax2 10 give 3.80 * 90 / 100 = 3.42; without a
                        // discount entry the line keeps its normal price.
                        JournalDet.PriceVK = StringFormat.myRound(JournalDet.PriceVK * (100 - PLMD.Tax2) / 100, 2);
                        JournalDet.PriceBrutto = JournalDet.PriceVK * Anz;
                        JournalDet.PriceNetto = JournalDet.EKPrice * Anz;
                    }
                }

                // Checked before the line is added, so the new amount is not counted a second time
                // in the journal total the check reads.
                if (checkLimitIsReached(JournalDet.PriceBruttoVKWert * Anz)) {
                    return 0;
                }

            } else {
                JournalDet.PriceBrutto = JournalDet.PriceVK * Anz;
                JournalDet.PriceNetto = JournalDet.EKPrice * Anz;
            }

            // IsNew 1 lets Sub(String, String, int, int) and the CloseDat search in both Sub
            // methods find this line.
            JournalDet.IsNew = 1;
            JournalDet.IsStorno = 0;
            NewJournal.add(JournalDet);

            LastAddJD.Clone(JournalDet);
            LastAddJDIndex = NewJournal.size() - 1;

            return CrtDat;
        }
    }

    /**
     * Builds a new line from a price-list material for the given place and appends it without
     * merging. The booking price list, if any, decides the unit price as in the other Add, and the
     * limit check can reject the line with a return of 0. UseDate and UseFlag from Common_Buchung
     * decide CloseDat, which Sub uses to find linked lines.
     */
    public long Add(LPP_Holder LPPH, PrcLstMatDetail PLMD, int Anz, boolean AddPrcLst) {
        JournalDetail JD = new JournalDetail();
        Log.v(TAG, "Journal_Add");
        long CrtDat = getNewCrtDat();
        Log.d(TAG, "SQL-Date: " + DateDataFormat.getSQLDateTimeMilFormatted(CrtDat));
        JD.MandantID = Common_Settings.getInstance().getMandantID();
        JD.CrtDat = CrtDat;
        JD.KassaID = Common_Settings.getInstance().getKassaID();
        JD.BelegNum = "";
        JD.Status = "OPEN";
        JD.CrtUsr = Common_Buchung.getInstance().getBA_User().ID;
        JD.UseFlag = Common_Buchung.getInstance().UseFlag;
        JD.StockID = "";
        JD.Stocks = "";
        JD.LocalID = LPPH.LocalID;
        JD.LocalPlaceID = LPPH.PlaceID;
        JD.LocalPlacePersID = LPPH.PersID;
        JD.PriceLstID = PLMD.PrcLstID;
        JD.PrcLstGrp = PLMD.PrcLstGrp;
        JD.Seq = PLMD.Seq;
        JD.PriceLstTyp = PLMD.PrcLstTyp;
        JD.MaterialID = PLMD.MaterialID;
        JD.MaterialName = PLMD.MaterialName;
        JD.MatGrp1 = PLMD.MatGrp1;
        JD.MatGrp2 = PLMD.MatGrp2;
        JD.MatGrp3 = PLMD.MatGrp3;
        JD.MatGrp4 = PLMD.MatGrp4;
        JD.MatGrp5 = PLMD.MatGrp5;
        JD.IsRecipe = PLMD.IsRecipe;
        JD.EHID = PLMD.EHID;
        JD.PrcLstEHID = PLMD.PrcLstEHID;
        JD.PrcLstQty = PLMD.Qty;
        JD.EKPrice = PLMD.PriceEK;

        if (Common_Buchung.getInstance().getBA_PrcLst() == null) {
            JD.PriceVK = PLMD.PriceVK;
            JD.PriceBrutto = PLMD.PriceVK * Anz;
            JD.PriceNetto = PLMD.PriceEK * Anz;
        } else {
            // Unadjusted price kept for sums and the limit check; it is set only while a booking
            // list is active.
            JD.PriceBruttoVKWert = PLMD.PriceVK;

            // Direkte Brutto behandlung bei Add is anders als bei direkt über Material also von Journal_Add
            if (Common_Buchung.getInstance().getBA_PrcLst().Type.contains("INT")) {
                JD.BA_PriceLstID = Common_Buchung.getInstance().getBA_PrcLst().PrcLstID;
                JD.BA_PriceLstTyp = Common_Buchung.getInstance().getBA_PrcLst().Type;
                // Called before the lookup on the same list; its return value is not used here.
                Common_PrcLst.getInstance().getPrcLst(PLMD.MandantID, Common_Buchung.getInstance().getBA_PrcLst().PrcLstID);
                PrcLstMatDetail PLMD2 = Common_PrcLst.getInstance().PriceLst_Material(PLMD.MandantID, Common_Buchung.getInstance().getBA_PrcLst().PrcLstID, PLMD.MaterialID, PLMD.EHID, PLMD.Qty);
                if (PLMD2 == null) {
                    JD.PriceVK = 0;
                    JD.PriceBrutto = 0;
                    JD.PriceNetto = 0;
                } else {
                    JD.PriceVK = PLMD2.PriceVK;
                    JD.PriceBrutto = PLMD2.PriceVK * Anz;
                    JD.PriceNetto = PLMD.PriceEK * Anz;
                }
            } else if (Common_Buchung.getInstance().getBA_PrcLst().Type.contains("RABATT")) {
                PrcLstMatDetail PLMD2 = Common_PrcLst.getInstance().PriceLst_Material(PLMD.MandantID, Common_Buchung.getInstance().getBA_PrcLst().PrcLstID, PLMD.MatGrp1, "", 0);
                // With no discount entry, or a discount of 0 below, the booking list ids are
                // cleared and the line is billed at the normal price.
                if (PLMD2 == null) {
                    JD.BA_PriceLstID = "";
                    JD.BA_PriceLstTyp = "";
                    JD.PriceVK = PLMD.PriceVK;
                    JD.PriceBrutto = PLMD.PriceVK * Anz;
                    JD.PriceNetto = PLMD.PriceVK * Anz;
                } else {
                    if (PLMD2.Tax2 == 0) {
                        JD.BA_PriceLstID = "";
                        JD.BA_PriceLstTyp = "";
                        JD.PriceVK = PLMD.PriceVK;
                        JD.PriceBrutto = PLMD.PriceVK * Anz;
                        JD.PriceNetto = PLMD.PriceEK * Anz;
                    } else {
                        JD.BA_PriceLstID = Common_Buchung.getInstance().getBA_PrcLst().PrcLstID;
                        JD.BA_PriceLstTyp = Common_Buchung.getInstance().getBA_PrcLst().Type;
                        JD.PriceVK = StringFormat.myRound(PLMD.PriceVK * (100 - PLMD2.Tax2) / 100, 2);
                        JD.PriceBrutto = JD.PriceVK * Anz;
                        JD.PriceNetto = PLMD.PriceVK * Anz;
                    }

                }
            } else {
                // Any other list type keeps the normal price but records the booking list on the
                // line.
                JD.BA_PriceLstID = Common_Buchung.getInstance().getBA_PrcLst().PrcLstID;
                JD.BA_PriceLstTyp = Common_Buchung.getInstance().getBA_PrcLst().Type;
                JD.PriceVK = PLMD.PriceVK;
                JD.PriceBrutto = PLMD.PriceVK * Anz;
                JD.PriceNetto = PLMD.PriceEK * Anz;
            }

            if (checkLimitIsReached(JD.PriceBruttoVKWert * Anz)) {
                return 0;
            }
        }
        JD.Qty = Anz;
        JD.Tax1 = PLMD.Tax1;
        JD.Tax2 = PLMD.Tax2;
        JD.PayID = "";
        JD.Discount1 = 0;
        JD.Discount2 = 0;
        // With UseDate 0 the line closes on its own CrtDat. Otherwise, when UseFlag is 1, UseDate
        // becomes this line's CrtDat, so this line and later lines booked with the same UseDate
        // share that CloseDat; Sub uses the shared value to find the linked line.
        if (Common_Buchung.getInstance().UseDate == 0) {
            JD.CloseDat = CrtDat;
            JD.IsAddPrcLst = 0;
        } else {
            if (Common_Buchung.getInstance().UseFlag == 1) {
                Common_Buchung.getInstance().UseDate = CrtDat;
            }
            JD.IsAddPrcLst = 1;
            JD.CloseDat = Common_Buchung.getInstance().UseDate;
        }
        JD.IsNew = 1;
        JD.IsStorno = 0;
        // The course comes from the current booking state, not from PLMD.
        JD.CourseMenu = Common_Buchung.getInstance().CourseMenu;


        LastAddJD = new JournalDetail();
        NewJournal.add(JD);
        LastAddJD.Clone(JD);
        LastAddJDIndex = NewJournal.size() - 1;

        return CrtDat;
    }

    /**
     * Precondition: getBA_PrcLst() is not null. A FixPrice of 0 means no limit. Otherwise the
     * credit left is FixPrice minus the new amount, LimitUsed and what NewJournal already holds on
     * that list. Example: FixPrice 20, LimitUsed 5, journal 12 and new amount 3.8 leave -0.8, so
     * it returns true.
     */
    private boolean checkLimitIsReached(double PreisNeu) {
        Log.v(TAG, "checkLimitIsReached: " + PreisNeu);
        double Guthaben = Common_Buchung.getInstance().getBA_PrcLst().FixPrice;

        // FixPrice <> 0 bedeutet dass Wert mitverrechnet werden muss.
        if (Guthaben != 0) {
            Guthaben = Guthaben - PreisNeu - Common_Buchung.getInstance().getBA_PrcLst().LimitUsed - Common_Journal.getInstance().getSUM_PriceBrutto(Common_Buchung.getInstance().getBA_PrcLst().PrcLstID);
            if (Guthaben < 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Returns the index of a new line matching JD_Check in price list, group, Seq, PriceVK, name
     * and course. An exact CrtDat match is returned at once; otherwise the last match is returned,
     * or -1 when there is none or JD_Check is null. PriceVK is compared with ==, so prices must be
     * exactly equal doubles.
     */
    public int IsInNew(JournalDetail JD_Check) {
        int LastFoundIndex = -1;
        if (JD_Check != null) {
            for (int i = 0; i < NewJournal.size(); i++) {
                if (NewJournal.get(i).PriceLstID.equals(JD_Check.PriceLstID) &&
                        NewJournal.get(i).PrcLstGrp.equals(JD_Check.PrcLstGrp) &&
                        NewJournal.get(i).Seq == JD_Check.Seq &&
                        NewJournal.get(i).PriceVK == JD_Check.PriceVK &&
                        NewJournal.get(i).MaterialName.equals(JD_Check.MaterialName) &&
                        NewJournal.get(i).CourseMenu == JD_Check.CourseMenu) {
                    if (NewJournal.get(i).CrtDat == JD_Check.CrtDat) {
                        // Genauer Treffer
                        Log.v(TAG, "IsInNew " + i);
                        return i;
                    } else {
                        // Richtiges Produkt, aber anderer Eintrag
                        LastFoundIndex = i;
                    }
                }
            }
        }
        Log.v(TAG, "IsInNew " + LastFoundIndex);
        return LastFoundIndex;
    }

    /**
     * Looks only at the first matching line. It is returned when the next line is neither SZ nor
     * has a UseFlag of 10 or more; when such a line follows instead, -1 is returned so the caller
     * adds a new line; a match at the end of the list is returned too. Example: A, sz gives -1 for
     * A; A, B gives 0; B, A gives 1.
     */
    public int IsInNewAndNoSZ(JournalDetail JD) {
        if (JD != null) {
            int LastFoundIndex = -1;
            for (int i = 0; i < NewJournal.size(); i++) {
                if (NewJournal.get(i).PriceLstID.equals(JD.PriceLstID) &&
                        NewJournal.get(i).PrcLstGrp.equals(JD.PrcLstGrp) &&
                        NewJournal.get(i).Seq == JD.Seq &&
                        NewJournal.get(i).PriceVK == JD.PriceVK &&
                        NewJournal.get(i).MaterialName.equals(JD.MaterialName) &&
                        NewJournal.get(i).CourseMenu == JD.CourseMenu &&
                        LastFoundIndex == -1) {
                    if ((i < NewJournal.size() - 1) && !NewJournal.get(i + 1).PriceLstID.equals(SZ) && NewJournal.get(i + 1).UseFlag < 10) {
                        return i; // Treffer ohne SZ
                    } else if ((i < NewJournal.size() - 1) && (NewJournal.get(i + 1).PriceLstID.equals(SZ) || NewJournal.get(i + 1).UseFlag >= 10)) {
                        break; // Neu hinzufügen da SZ bzw. bereits angestoßen
                    } else {
                        LastFoundIndex = i; // Letzter Eintrag
                    }
                }
            }

            return LastFoundIndex;
        } else {
            return -1;
        }
    }

    /**
     * Counts units of the material already in NewJournal by price list, group and Seq. Each Qty is
     * cast to int before adding, so 1.5 and 1.5 give 2.
     */
    public int InOrder(PrcLstMatDetail PLMD) {
        int Anz = 0;
        for (int i = 0; i < NewJournal.size(); i++) {
            if (NewJournal.get(i).PriceLstID.equals(PLMD.PrcLstID) &&
                    NewJournal.get(i).PrcLstGrp.equals(PLMD.PrcLstGrp) &&
                    NewJournal.get(i).Seq == PLMD.Seq) {
                Anz += (int) NewJournal.get(i).Qty;
            }
        }
        return Anz;
    }

    /**
     * The same count over OldJournal.
     */
    public int InAlreadyOrder(PrcLstMatDetail PLMD) {
        int Anz = 0;
        for (int i = 0; i < OldJournal.size(); i++) {
            if (OldJournal.get(i).PriceLstID.equals(PLMD.PrcLstID) &&
                    OldJournal.get(i).PrcLstGrp.equals(PLMD.PrcLstGrp) &&
                    OldJournal.get(i).Seq == PLMD.Seq) {
                Anz += (int) OldJournal.get(i).Qty;
            }
        }
        return Anz;
    }

    /**
     * Removes the first new line with the same MandantID, KassaID and CrtDat; returning right
     * after remove ends the loop before it iterates over the changed list. Returns 1 whether or
     * not a line was found.
     */
    public int Remove(JournalDetail JD) {
        Log.v(TAG, "Journal_Remove");

        for (JournalDetail jd : NewJournal) {
            if (jd.MandantID.equals(JD.MandantID) && jd.KassaID.equals(JD.KassaID) && jd.CrtDat == JD.CrtDat) {
                NewJournal.remove(jd);
                return 1;
            }
        }

        return 1;
    }

    /**
     * Takes one unit off the last matching new line in the current course.
     */
    public int Sub(PrcLstMatDetail PLMD) {
        Log.v(TAG, "Journal_Sub");
        return Sub(PLMD.PrcLstID, PLMD.PrcLstGrp, PLMD.Seq, Common_Buchung.getInstance().CourseMenu);
    }

    /**
     * Takes one unit off the new line with JD's CrtDat, searching from the end. At Qty 1 the line
     * is removed, together with a next line of the same CrtDat and any SZ lines that directly
     * follow. A second pass then takes one unit off the last new line whose CloseDat equals the
     * recorded value. Always returns -1.
     */
    public int Sub(JournalDetail JD) {
        Log.v(TAG, "Journal_Sub");
        long IsCloseDat = 0;
        for (int i = NewJournal.size() - 1; i >= 0; i--) {
            if (NewJournal.get(i).CrtDat == JD.CrtDat) {
                // Lines with a UseFlag of 10 or more are tied to another line through CloseDat;
                // recording it lets the second pass reduce that line.
                if (NewJournal.get(i).UseFlag >= 10) {
                    IsCloseDat = NewJournal.get(i).CloseDat;
                }

                if (NewJournal.get(i).Qty > 1) {
                    NewJournal.get(i).Qty = NewJournal.get(i).Qty - 1;
                    NewJournal.get(i).PriceBrutto = NewJournal.get(i).PriceVK * NewJournal.get(i).Qty;
                    NewJournal.get(i).PriceNetto = NewJournal.get(i).EKPrice * NewJournal.get(i).Qty;
                } else if (NewJournal.get(i).Qty == 1) {

                    if (i + 1 < NewJournal.size()) {
                        if (NewJournal.get(i + 1).CrtDat == NewJournal.get(i).CrtDat) {
                            NewJournal.remove(i + 1);
                        }
                    }
                    // Replaces any CloseDat recorded above, so the second pass looks for lines
                    // whose CloseDat is this line's CrtDat, such as lines booked while UseDate was
                    // set to it.
                    IsCloseDat = NewJournal.get(i).CrtDat; // Essentiell zum Löschen der SZ
                    NewJournal.remove(i);
                    while (i < NewJournal.size() && (NewJournal.get(i).PriceLstID.equals(SZ) || NewJournal.get(i).CrtDat == IsCloseDat)) {  // 2. Noch sicherheitshalber mal prüfen
                        // A line with Qty 1 is being removed. The following steps also drop
                        // directly following special-character lines and lines with the same
                        // CrtDat. The loop runs to the end of the list, so a trailing
                        // special-character line is removed as well.
                        NewJournal.remove(i);
                    }
                }
                break;
            }
        }

        // Only the last match from the end changes, by one unit or by removal at Qty 1.
        if (IsCloseDat != 0) {
            for (int i = NewJournal.size() - 1; i >= 0; i--) {
                if (NewJournal.get(i).CloseDat == IsCloseDat && NewJournal.get(i).IsNew == 1) {
                    if (NewJournal.get(i).Qty > 1) {
                        NewJournal.get(i).Qty = NewJournal.get(i).Qty - 1;
                        NewJournal.get(i).PriceBrutto = NewJournal.get(i).PriceVK * NewJournal.get(i).Qty;
                        NewJournal.get(i).PriceNetto = NewJournal.get(i).EKPrice * NewJournal.get(i).Qty;
                        // When the reduced line is the last one, LastAddJD is refreshed so
                        // Last_JDMat returns the new quantity; LastAddJD must be non-null here.
                        if (NewJournal.size() - 1 == i) { // Wenn letzter dann nochmals kopie neu optional braucht ma des nicht?
                            LastAddJD.Clone(NewJournal.get(i));
                        }
                    } else if (NewJournal.get(i).Qty == 1) {
                        NewJournal.remove(i);
                    }
                    break;
                }
            }

        }

        return -1;
    }

    /**
     * Same as Sub(JournalDetail), but matches new lines by price list, group, Seq and course. At
     * Qty 1 IsCloseDat is not replaced by the line's CrtDat, so the second pass runs only for
     * lines with a UseFlag of 10 or more.
     */
    public int Sub(String PrcLstID, String PrcLstGrp, int Seq, int CourseMenu) {
        Log.v(TAG, "Journal_Sub");
        long IsCloseDat = 0;
        for (int i = NewJournal.size() - 1; i >= 0; i--) {
            if (NewJournal.get(i).PriceLstID.equals(PrcLstID) &&
                    NewJournal.get(i).PrcLstGrp.equals(PrcLstGrp) &&
                    NewJournal.get(i).Seq == Seq &&
                    NewJournal.get(i).IsNew == 1 &&
                    NewJournal.get(i).CourseMenu == CourseMenu) {
                if (NewJournal.get(i).UseFlag >= 10) {
                    IsCloseDat = NewJournal.get(i).CloseDat;
                }
                if (NewJournal.get(i).Qty > 1) {
                    NewJournal.get(i).Qty = NewJournal.get(i).Qty - 1;
                    NewJournal.get(i).PriceBrutto = NewJournal.get(i).PriceVK * NewJournal.get(i).Qty;
                    NewJournal.get(i).PriceNetto = NewJournal.get(i).EKPrice * NewJournal.get(i).Qty;
                } else if (NewJournal.get(i).Qty == 1) {
                    if (i + 1 < NewJournal.size()) {
                        if (NewJournal.get(i + 1).CrtDat == NewJournal.get(i).CrtDat) {
                            NewJournal.remove(i + 1);
                        }
                    }
                    NewJournal.remove(i);
                    // After the removal, index i points at the line that followed; SZ lines there,
                    // and lines whose CrtDat equals IsCloseDat, are removed as well.
                    while (i < NewJournal.size() && (NewJournal.get(i).PriceLstID.equals(SZ) || NewJournal.get(i).CrtDat == IsCloseDat)) {  // 2. Noch sicherheitshalber mal prüfen
                        NewJournal.remove(i);
                    }
                }
                break;
            }
        }

        if (IsCloseDat != 0) {
            for (int i = NewJournal.size() - 1; i >= 0; i--) {
                if (NewJournal.get(i).CloseDat == IsCloseDat && NewJournal.get(i).IsNew == 1) {
                    if (NewJournal.get(i).Qty > 1) {
                        NewJournal.get(i).Qty = NewJournal.get(i).Qty - 1;
                        NewJournal.get(i).PriceBrutto = NewJournal.get(i).PriceVK * NewJournal.get(i).Qty;
                        NewJournal.get(i).PriceNetto = NewJournal.get(i).EKPrice * NewJournal.get(i).Qty;
                        if (NewJournal.size() - 1 == i) { // Wenn letzter dann nochmals kopie neu optional braucht ma des nicht?
                            LastAddJD.Clone(NewJournal.get(i));
                        }
                    } else if (NewJournal.get(i).Qty == 1) {
                        NewJournal.remove(i);
                    }
                    break;
                }
            }

        }

        return -1;
    }

    /**
     * Returns a copy of LastAddJD while IsInNew still finds a matching line. Otherwise it returns
     * the last non-SZ line of NewJournal itself rather than a copy, so changes to it alter the
     * journal; it returns null when there is no such line.
     */
    public JournalDetail Last_JDMat() {
        Log.v(TAG, "Last_JDMat");
        if (LastAddJD == null || IsInNew(LastAddJD) == -1) { // Wenn Null also wenn noch nie ein Artikel hinzugefügt wurde.
            if (!NewJournal.isEmpty()) {
                for (int i = NewJournal.size() - 1; i >= 0; i--) {
                    if (!NewJournal.get(i).PriceLstID.equals(SZ)) {
                        return NewJournal.get(i);
                    }
                }
            }
            return null;
        } else {
            JournalDetail jd = new JournalDetail();
            jd.Clone(LastAddJD);
            return jd;

        }
    }

    /**
     * Returns LastAddJDIndex while it is within the list, otherwise the index of the last non-SZ
     * line, or -1. Only the range is checked, not whether the index still holds the same line.
     */
    private int Last_JDMat_Index() {
        Log.v(TAG, "Last_JDMat_Index");
        if (LastAddJDIndex == -1 || LastAddJDIndex >= NewJournal.size()) { // Wenn Null also wenn noch nie ein Artikel hinzugefügt wurde.
            if (!NewJournal.isEmpty()) {
                for (int i = NewJournal.size() - 1; i >= 0; i--) {
                    if (!NewJournal.get(i).PriceLstID.equals(SZ)) {
                        return i; // Letzter Artikel Index zurückgeben
                    }
                }
            }
            return -1; // Nix da
        } else {
            return LastAddJDIndex;
        }
    }

    /**
     * Returns 0 for index -1 or when the next line is not SZ. Example: A, sz, sz, B with index 0
     * gives 2.
     */
    private int Last_JDMat_IndexOffeset(int Last_JDMat_Index) {
        Log.v(TAG, "Last_JDMat_IndexOffeset");
        int Offset = 0;
        if (Last_JDMat_Index != -1) {
            // Counts the special-character lines directly following the last material. The new
            // special-character line is then placed after those that already follow it.
            for (int i = Last_JDMat_Index + 1; i < NewJournal.size(); i++) {
                if (NewJournal.get(i).PriceLstID.equals(SZ)) {
                    Offset++; // Nur SZ erhöhen
                } else {
                    break;
                }
            }
        }
        return Offset;
    }

    /**
     * Adds a text line marked by SZ, cut to 30 characters. With no material line it is appended
     * using settings data. With AddToLast it goes after the last material line and that line's SZ
     * lines. Otherwise one unit is split off the last material into a new line at the end, and the
     * text follows that copy.
     */
    public void Add_SZ(String Msg, SZ_Detail.Typ Typ, boolean AddToLast) {

        Log.v(TAG, "Journal_Add_SZ: " + Msg + " " + Typ.toString() + " " + AddToLast);
        if (Msg.length() > 30) {
            Msg = Msg.substring(0, 30);
        }
        JournalDetail JD = new JournalDetail();

        long CrtDat = getNewCrtDat();

        // The result is not used, so the call has no effect on the line.
        DateDataFormat.getSQLDateTimeMilFormatted(CrtDat);

        int LastIndex = Last_JDMat_Index();
        int LastIndexSZAnz = Last_JDMat_IndexOffeset(LastIndex);
        // With no material line, place and user come from settings, Common_Local and
        // Common_Buchung, and the group fields get SZ.
        if (LastIndex == -1) {
            // Nein dann erst neu Add hinzufügen
            JD.MandantID = Common_Settings.getInstance().getMandantID();
            JD.KassaID = Common_Settings.getInstance().getKassaID();
            JD.BelegNum = "";
            JD.Status = "OPEN";
            JD.CrtUsr = Common_Buchung.getInstance().getBA_User().ID;
            JD.UseFlag = 0;
            JD.StockID = "";
            JD.Stocks = "";
            JD.LocalID = Common_Local.getInstance().LPPHolder.LocalID;
            JD.LocalPlaceID = Common_Local.getInstance().LPPHolder.PlaceID;
            JD.LocalPlacePersID = Common_Local.getInstance().LPPHolder.PersID;
            JD.PrcLstGrp = "";
            JD.Seq = 0;
            JD.PriceLstTyp = "";
            JD.MatGrp1 = SZ;
            JD.MatGrp2 = SZ;
            JD.MatGrp3 = SZ;
            JD.MatGrp4 = SZ;
            JD.MatGrp5 = SZ;
        } else {
            // Ja dann ein neuer Eintrag wo JD Daten verwendet werden aus dem bisherigen JD Material
            if (AddToLast) {
                // Copies the material's place, user and group fields; most other fields are
                // overwritten below.
                JD.Clone(NewJournal.get(LastIndex));
            } else {
                // Splits off one unit. Example: a last material with Qty 3 keeps 2, and a copy
                // with Qty 1 and one unit's totals is appended at the end. The copy keeps the
                // material's CrtDat, because JD gets its own stamp only below.
                NewJournal.get(LastIndex).Qty = NewJournal.get(LastIndex).Qty - 1;
                NewJournal.get(LastIndex).PriceBrutto = NewJournal.get(LastIndex).PriceVK * NewJournal.get(LastIndex).Qty;
                NewJournal.get(LastIndex).PriceNetto = NewJournal.get(LastIndex).EKPrice * NewJournal.get(LastIndex).Qty;
                JD.Clone(NewJournal.get(LastIndex));
                JournalDetail JDMat = new JournalDetail();
                JDMat.Clone(JD);
                JDMat.Qty = 1;
                JDMat.PriceBrutto = JD.PriceVK;
                JDMat.PriceNetto = JD.EKPrice;
                NewJournal.add(JDMat);
                // Setting -1 makes the insert below append, so the text line follows the split-off
                // copy.
                LastIndex = -1;
            }
        }

        JD.CrtDat = CrtDat;
        JD.MaterialID = "";
        JD.MaterialName = Msg;
        JD.IsRecipe = 0;
        JD.EHID = "";
        JD.PrcLstEHID = "";
        JD.PrcLstQty = 1;
        JD.EKPrice = 0;
        JD.PriceVK = 0;
        JD.PriceBrutto = 0;
        JD.PriceNetto = 0;
        JD.Qty = 1;
        JD.Tax1 = 0;
        JD.Tax2 = 0;
        JD.PayID = "";
        JD.Discount1 = 0;
        JD.Discount2 = 0;
        JD.BA_PriceLstID = "";
        JD.BA_PriceLstTyp = "";
        // SZ in PriceLstID marks this as a text line for grouping, for the search for the last
        // material and for Sub's cleanup.
        JD.PriceLstID = SZ;
        JD.CourseMenu = Common_Buchung.getInstance().CourseMenu;
        JD.IsNew = 1;

        // ADD marks the text with '<+>'; PRTMSG keeps the group copied from the material, or the
        // empty group of a fresh line.
        switch (Typ) {
            case ADD:
                JD.PrcLstGrp = "<+>";
                break;
            case PRTMSG:
                break;
            default:
                JD.PrcLstGrp = "";
                break;
        }

        // Example: A, sz1, B with LastIndex 0 and offset 1 inserts at 2, after sz1 and before B.
        // When LastIndex is the last line the text is appended.
        if (LastIndex == -1) {
            NewJournal.add(JD);
        } else {
            int Pos = LastIndex + 1;
            if (Pos >= NewJournal.size()) {
                NewJournal.add(JD);
            } else {
                NewJournal.add(Pos + LastIndexSZAnz, JD);
            }
        }

    }

    /**
     * Adds a split line with one unit's prices, Qty 0 and SplitQty 1, course 0, no booking list,
     * closing on its own CrtDat. It skips merging and the limit check. getShow leaves out groups
     * whose main line has Qty 0.
     */
    public void Journal_Add_Split(LPP_Holder LPPH, PrcLstMatDetail PLMD) {
        JournalDetail JD = new JournalDetail();
        Log.v(TAG, "Journal_Add_Split");
        long CrtDat = getNewCrtDat();
        Log.d(TAG, "SQL-Date: " + DateDataFormat.getSQLDateTimeMilFormatted(CrtDat));
        JD.MandantID = Common_Settings.getInstance().getMandantID();
        JD.CrtDat = CrtDat;
        JD.KassaID = Common_Settings.getInstance().getKassaID();
        JD.BelegNum = "";
        JD.Status = "OPEN";
        JD.CrtUsr = Common_Buchung.getInstance().getBA_User().ID;
        JD.UseFlag = Common_Buchung.getInstance().UseFlag;
        JD.StockID = "";
        JD.Stocks = "";
        JD.LocalID = LPPH.LocalID;
        JD.LocalPlaceID = LPPH.PlaceID;
        JD.LocalPlacePersID = LPPH.PersID;
        JD.PriceLstID = PLMD.PrcLstID;
        JD.PrcLstGrp = PLMD.PrcLstGrp;
        JD.Seq = PLMD.Seq;
        JD.PriceLstTyp = PLMD.PrcLstTyp;
        JD.MaterialID = PLMD.MaterialID;
        JD.MaterialName = PLMD.MaterialName;
        JD.MatGrp1 = PLMD.MatGrp1;
        JD.MatGrp2 = PLMD.MatGrp2;
        JD.MatGrp3 = PLMD.MatGrp3;
        JD.MatGrp4 = PLMD.MatGrp4;
        JD.MatGrp5 = PLMD.MatGrp5;
        JD.IsRecipe = PLMD.IsRecipe;
        JD.EHID = PLMD.EHID;
        JD.PrcLstEHID = PLMD.PrcLstEHID;
        JD.PrcLstQty = PLMD.Qty;
        JD.EKPrice = PLMD.PriceEK;
        JD.PriceVK = PLMD.PriceVK;
        // The totals hold one unit even though Qty is 0.
        JD.PriceBrutto = JD.PriceVK;
        JD.PriceNetto = JD.EKPrice;

        JD.BA_PriceLstID = "";
        JD.BA_PriceLstTyp = "";
        JD.Qty = 0;
        JD.SplitQty = 1;

        JD.Tax1 = PLMD.Tax1;
        JD.Tax2 = PLMD.Tax2;
        JD.PayID = "";
        JD.Discount1 = 0;
        JD.Discount2 = 0;

        JD.CloseDat = CrtDat;
        JD.IsAddPrcLst = 0;
        JD.IsNew = 1;
        JD.IsStorno = 0;
        JD.CourseMenu = 0;

        NewJournal.add(JD);
    }

    /**
     * Stores a new object filled by Clone from PLMD; the getter below returns that stored object
     * itself.
     */
    public void setFromPrcLstMaterial(PrcLstMatDetail PLMD) {
        FromPrcLstMaterial = new PrcLstMatDetail();
        FromPrcLstMaterial.Clone(PLMD);
    }

    public PrcLstMatDetail getFromPrcLstMaterial() {
        return FromPrcLstMaterial;
    }

    /**
     * Moves one NewJournal line by index, without its add-ons. Moving up, the line takes the
     * course of the line it is placed before; moving down, it takes the course of the last line.
     * Example: a, b, c, d with Move_old(1, 3) inserts b at 3, then removes index 1, giving a, c,
     * b, d.
     */
    public void Move_old(int OldPos, int Newpos) {
        JournalDetail jd = NewJournal.get(OldPos);

        if (OldPos != Newpos) {
            if (OldPos > Newpos) {
                jd.CourseMenu = NewJournal.get(Newpos).CourseMenu;
                NewJournal.remove(OldPos);
                NewJournal.add(Newpos, jd);
            } else {
                // Inserting first and removing afterwards keeps OldPos valid, because the insert
                // lands after it.
                jd.CourseMenu = NewJournal.get(NewJournal.size() - 1).CourseMenu;
                if (Newpos >= NewJournal.size()) {
                    NewJournal.add(jd);
                } else {
                    NewJournal.add(Newpos, jd);
                }
                NewJournal.remove(OldPos);
            }

        }
    }

    /**
     * Feeds eight sample server rows through Add_FromServer, so all of them land in OldJournal;
     * split with limit -1 also keeps the trailing empty field.
     */
    public void TestDataLoad() {
        // Parsed DataLoad wird gleich Old
        Add_FromServer(("X_JOURNAL\u00a71\u00a7001\u00a72025-04-02 00:03:28.783\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a70\u00a7L0003\u00a71|22|L 0,33|FL\u00a7LO0000064\u00a7\u00a7\u00a7PR0000229\u00a71\u00a7108\u00a7STD\u00a7A00126\u00a7Coca Cola\u00a7AF\u00a7\u00a7\u00a7\u00a7D-BAR\u00a70\u00a7FL\u00a7FL\u00a71\u00a70.7\u00a73.8\u00a71\u00a73.8\u00a73.17\u00a720\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        Add_FromServer(("X_JOURNAL\u00a72\u00a7001\u00a72025-04-02 00:03:28.797\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a70\u00a7L0003\u00a71|13|L 0,2|FL\u00a7LO0000064\u00a7\u00a7\u00a7PR0000229\u00a71\u00a718\u00a7STD\u00a7A00017\u00a7Bitter Lemon\u00a7AF\u00a7\u00a7\u00a7\u00a7D-BAR\u00a70\u00a7FL\u00a7FL\u00a71\u00a70.25\u00a72.8\u00a71\u00a72.8\u00a72.33\u00a720\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        Add_FromServer(("X_JOURNAL\u00a73\u00a7001\u00a72025-04-02 00:03:28.827\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a70\u00a7L0002\u00a79|6|L 0,5|0,125\u00a7LO0000064\u00a7\u00a7\u00a7PR0000229\u00a711\u00a7163\u00a7STD\u00a7A00327\u00a7Monster Energy\u00a7AF\u00a7\u00a7\u00a7\u00a7D-BAR\u00a70\u00a7FL\u00a7FL\u00a71\u00a70\u00a73.1\u00a71\u00a73.1\u00a72.58\u00a720\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        Add_FromServer(("X_JOURNAL\u00a74\u00a7001\u00a72025-04-02 00:03:28.810\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a71\u00a7L0003\u00a7\u00a7LO0000064\u00a7\u00a7\u00a7PR0000247\u00a72\u00a7100\u00a7STD\u00a7MX0000011\u00a7Radler\u00a7BI\u00a7\u00a7\u00a7\u00a7D-BAR\u00a71\u00a70,33\u00a70,33\u00a71\u00a728.76\u00a72.8\u00a71\u00a72.8\u00a72.33\u00a720\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        Add_FromServer(("X_JOURNAL\u00a75\u00a7001\u00a72025-04-02 00:03:28.847\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a70\u00a7L0003\u00a73|9|L 0,75|0,125\u00a7LO0000064\u00a7\u00a7\u00a7PR0000233\u00a73\u00a747\u00a7STD\u00a7A00035\u00a7Sauvignon Blanc\u00a7WE\u00a7\u00a7\u00a7\u00a7D-BAR\u00a70\u00a70,125\u00a71/8\u00a71\u00a71\u00a73\u00a71\u00a73\u00a72.5\u00a720\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        Add_FromServer(("X_JOURNAL\u00a76\u00a7001\u00a72025-04-01 09:29:00.647\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a70\u00a7L0002\u00a72|37|SPEI|Port\u00a7LO0000064\u00a7\u00a7\u00a7PR0000231\u00a72\u00a742\u00a7STD\u00a7A00105\u00a7Fisch 1,20\u00a7SPEI\u00a7\u00a7\u00a7\u00a7F-HAUPT\u00a70\u00a7Port\u00a7Port\u00a71\u00a71.2\u00a71.2\u00a71\u00a71.2\u00a71.09\u00a710\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        Add_FromServer(("X_JOURNAL\u00a77\u00a7001\u00a72025-04-01 09:37:04.680\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a70\u00a7L0002\u00a72|91|SPEI|Port\u00a7LO0000064\u00a7\u00a7\u00a7PR0000231\u00a72\u00a793\u00a7STD\u00a7A00407\u00a7Men\u00fc 2,30\u00a7SPEI\u00a70\u00a70\u00a70\u00a7F-HAUPT\u00a70\u00a7Port\u00a7Port\u00a71\u00a72.3\u00a72.3\u00a71\u00a72.3\u00a72.09\u00a710\u00a70\u00a7BAR\u00a70\u00a70\u00a72900-01-01 00:00:00.000\u00a7").split("\u00a7", -1));
        // This row has UseFlag 10 and a closing value equal to the first row's creation stamp, so
        // it is loaded with IsAddPrcLst 1.
        Add_FromServer(("X_JOURNAL\u00a78\u00a7001\u00a72025-04-02 00:03:28.787\u00a7KA0000001\u00a7\u00a7OPEN\u00a7BOSS\u00a710\u00a7L0003\u00a713|2|Stk|Stk\u00a7LO0000064\u00a7\u00a7\u00a7PR0000229\u00a714\u00a7187\u00a7STD\u00a7A00135\u00a7Becher\u00a7PF\u00a7\u00a7\u00a7\u00a7D-BAR\u00a70\u00a7Stk\u00a7Stk\u00a71\u00a70\u00a71\u00a72\u00a72\u00a71.67\u00a720\u00a70\u00a7BAR\u00a70\u00a70\u00a72025-04-02 00:03:28.783\u00a7").split("\u00a7", -1));
    }

}
