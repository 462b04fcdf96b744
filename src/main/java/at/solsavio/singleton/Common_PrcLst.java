/*
 * Keeps every loaded price list in one process-wide instance. Each added PrcLstDetail goes into a
 * master list and into category lists chosen by its Type. Lookups search the category lists in a
 * fixed order (STD, FLYMIX, Action, Intern, RABATT, then the master list) and return the first
 * match. A single-thread scheduler calls checkActiv on every list 200 ms after creation and then
 * with 30 s between runs. The STDAction, Action and Intern getters and getPrcLst also run that
 * check once on demand after each Add or Clear, tracked by isAllreadySet.
 */
package at.solsavio.singleton;

import android.util.Log;

import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Common_PrcLst {

    private static final String TAG = Common_PrcLst.class.getSimpleName();

    /**
     * mPLDs_All receives every added list whatever its type or materials. The category lists stay
     * null until the first matching Add and become null again on Clear, so callers of the getters
     * must handle null.
     */
    private ArrayList<PrcLstDetail> mPLDs_All;
    /**
     * mPLDs_STDAction combines STD and AKTION lists in the order they were added, except that an
     * STD list with ID "PR_FAV" is put at the front.
     */
    private ArrayList<PrcLstDetail> mPLDs_STDAction;
    private ArrayList<PrcLstDetail> mPLDs_STD;
    private ArrayList<PrcLstDetail> mPLDs_FLYMIX;
    private ArrayList<PrcLstDetail> mPLDs_Action;
    private ArrayList<PrcLstDetail> mPLDs_Intern;
    private ArrayList<PrcLstDetail> mPLDs_RABATT;

    /**
     * The scheduler has a single worker thread, so scheduled checkActiv runs never overlap.
     * checkActiv is also synchronized with Add on the instance lock.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture<?> mScheduledTask;

    private static Common_PrcLst mInstance;

    /**
     * isAllreadySet becomes true once checkActiv has walked a non-null master list. Add and Clear
     * reset it so the next on-demand getter re-checks activity, including for newly added lists.
     */
    private boolean isAllreadySet = false;

    /**
     * Clear leaves all lists null, so the first scheduled run after 200 ms finds nothing to check
     * until Add is called.
     */
    private Common_PrcLst() {
        Clear();
        startScheduler();
    }

    public static synchronized Common_PrcLst getInstance() {
        if (mInstance == null) {
            mInstance = new Common_PrcLst();
        }
        return mInstance;
    }

    /**
     * checkFirst restarts the periodic task if it has stopped. It then runs checkActiv
     * synchronously on the caller's thread only if no check has completed since the last Add or
     * Clear.
     */
    private void checkFirst() {
        startScheduler();
        if (!isAllreadySet) {
            checkActiv();
        }
    }

    private synchronized void startScheduler() {
        // The guard schedules a new task only when none exists or the previous future is cancelled
        // or done, so repeated calls never stack periodic tasks.
        if (mScheduledTask == null || mScheduledTask.isCancelled() || mScheduledTask.isDone()) {
            Log.v(TAG, "Starting/Restarting scheduler...");
            mScheduledTask = scheduler.scheduleWithFixedDelay(() -> {
                // With scheduleWithFixedDelay, an exception thrown out of the task would end all
                // further runs, so every Throwable is caught and logged to keep the 30 s cycle
                // alive.
                try {
                    checkActiv();
                } catch (Throwable e) {
                    Log.e(TAG, "Error in checkActiv scheduler task", e);
                }
            }, 200, 30000, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void checkActiv() {
        Log.v(TAG, "==== checkActiv");
        // If nothing has been added yet, the flag stays false, so the next on-demand getter tries
        // again.
        if (mPLDs_All != null) {
            for (PrcLstDetail aI : mPLDs_All) {
                aI.checkActiv();
            }
            isAllreadySet = true;
        }
    }

    /**
     * Callers can use checkScheduler to make sure the periodic activity check is still running,
     * for example after the task was cancelled.
     */
    public void checkScheduler() {
        startScheduler();
    }

    public void Clear() {
        mPLDs_All = null;
        mPLDs_STDAction = null;
        mPLDs_STD = null;
        mPLDs_FLYMIX = null;
        mPLDs_Action = null;
        mPLDs_Intern = null;
        mPLDs_RABATT = null;
        isAllreadySet = false;
    }

    /**
     * This getter, like getPLDs_STD, getPLDs_FLYMIX and getPLDs_RABATT, does not call checkFirst
     * and relies on the periodic run for activity state.
     */
    public ArrayList<PrcLstDetail> getPLDs() {
        Log.v(TAG, "---- getPLDs");
        return mPLDs_All;
    }

    public ArrayList<PrcLstDetail> getPLDs_STDAction() {
        Log.v(TAG, "---- getPLDs_STDAction");
        checkFirst();
        return mPLDs_STDAction;
    }

    public ArrayList<PrcLstDetail> getPLDs_STD() {
        return mPLDs_STD;
    }

    public ArrayList<PrcLstDetail> getPLDs_FLYMIX() {
        return mPLDs_FLYMIX;
    }

    public ArrayList<PrcLstDetail> getPLDs_Action() {
        Log.v(TAG, "---- getPLDs_Action");
        checkFirst();
        return mPLDs_Action;
    }

    public ArrayList<PrcLstDetail> getPLDs_Intern() {
        Log.v(TAG, "---- getPLDs_Intern");
        checkFirst();
        return mPLDs_Intern;
    }

    public ArrayList<PrcLstDetail> getPLDs_RABATT() {
        Log.v(TAG, "---- getPLDs_RABATT");
        return mPLDs_RABATT;
    }

    /**
     * Add returns the new entry's index in the master list; for example, the third Add since
     * creation or Clear returns 2.
     */
    public synchronized int Add(PrcLstDetail aPLD) {

        //--- Alle ---------------------------------------------------------------------------------------
        if (mPLDs_All == null) {
            mPLDs_All = new ArrayList<PrcLstDetail>();
        }
        mPLDs_All.add(aPLD);
        //--- Standard -----------------------------------------------------------------------------------
        if (aPLD.Type.equals("STD") && aPLD.getMaterials() != null) {
            if (mPLDs_STDAction == null) {
                mPLDs_STDAction = new ArrayList<>();
            }
            // Each "PR_FAV" list is inserted at index 0, so if several are added, the last one
            // added ends up first.
            if (aPLD.PrcLstID.equals("PR_FAV")) {
                mPLDs_STDAction.add(0, aPLD);
            } else {
                mPLDs_STDAction.add(aPLD);
            }

            if (mPLDs_STD == null) {
                mPLDs_STD = new ArrayList<>();
            }
            if (aPLD.PrcLstID.equals("PR_FAV")) {
                mPLDs_STD.add(0, aPLD);
            } else {
                mPLDs_STD.add(aPLD);
            }
        }
        //--- Aktion -------------------------------------------------------------------------------------
        if (aPLD.Type.equals("AKTION") && aPLD.getMaterials() != null) {
            if (mPLDs_STDAction == null) {
                mPLDs_STDAction = new ArrayList<>();
            }
            mPLDs_STDAction.add(aPLD);

            if (mPLDs_Action == null) {
                mPLDs_Action = new ArrayList<>();
            }
            mPLDs_Action.add(aPLD);
        }
        //--- FlyMix -------------------------------------------------------------------------------------
        if (aPLD.Type.equals("FLYMIX") && aPLD.getMaterials() != null) {
            if (mPLDs_FLYMIX == null) {
                mPLDs_FLYMIX = new ArrayList<>();
            }
            mPLDs_FLYMIX.add(aPLD);
        }
        //--- RABATT -------------------------------------------------------------------------------------
        if (aPLD.Type.equals("RABATT") && aPLD.getMaterials() != null) {
            if (mPLDs_RABATT == null) {
                mPLDs_RABATT = new ArrayList<>();
            }
            mPLDs_RABATT.add(aPLD);
        }
        //--- Intern -------------------------------------------------------------------------------------
        if (aPLD.Type.contains("INT")) {
            if (mPLDs_Intern == null) {
                mPLDs_Intern = new ArrayList<>();
            }
            mPLDs_Intern.add(aPLD);
        }

        isAllreadySet = false;
        return mPLDs_All.size() - 1;
    }

    /**
     * The lookup needs both the mandant and the list ID to match. Because the master list holds
     * every entry, the earlier category passes only decide which entry wins when several share the
     * same pair. mRet is just the current candidate. Returns null when nothing matches.
     */
    public PrcLstDetail getPrcLst(String aMandantID, String aPrcLstID) {
        Log.v(TAG, "---- getPrcLst");

        checkFirst();
        PrcLstDetail mRet;

        //--- STD ----------------------------------------------------------------------------------------
        if (mPLDs_STD != null) {
            for (PrcLstDetail aI : mPLDs_STD) {
                if (aI.MandantID.equals(aMandantID)) {
                    mRet = aI;
                    if (mRet.PrcLstID.equals(aPrcLstID)) {
                        return mRet;
                    }
                }
            }
        }
        //--- FLYMIX -------------------------------------------------------------------------------------
        if (mPLDs_FLYMIX != null) {
            for (PrcLstDetail aI : mPLDs_FLYMIX) {
                if (aI.MandantID.equals(aMandantID)) {
                    mRet = aI;
                    if (mRet.PrcLstID.equals(aPrcLstID)) {
                        return mRet;
                    }
                }
            }
        }
        //--- Action -------------------------------------------------------------------------------------
        if (mPLDs_Action != null) {
            for (PrcLstDetail aI : mPLDs_Action) {
                if (aI.MandantID.equals(aMandantID)) {
                    mRet = aI;
                    if (mRet.PrcLstID.equals(aPrcLstID)) {
                        return mRet;
                    }
                }
            }
        }
        //--- Intern -------------------------------------------------------------------------------------
        if (mPLDs_Intern != null) {
            for (PrcLstDetail aI : mPLDs_Intern) {
                if (aI.MandantID.equals(aMandantID)) {
                    mRet = aI;
                    if (mRet.PrcLstID.equals(aPrcLstID)) {
                        return mRet;
                    }
                }
            }
        }
        //--- RABATT -------------------------------------------------------------------------------------
        if (mPLDs_RABATT != null) {
            for (PrcLstDetail aI : mPLDs_RABATT) {
                if (aI.MandantID.equals(aMandantID)) {
                    mRet = aI;
                    if (mRet.PrcLstID.equals(aPrcLstID)) {
                        return mRet;
                    }
                }
            }
        }
        //--- Alle ---------------------------------------------------------------------------------------
        if (mPLDs_All != null) {
            for (PrcLstDetail aI : mPLDs_All) {
                if (aI.MandantID.equals(aMandantID)) {
                    mRet = aI;
                    if (mRet.PrcLstID.equals(aPrcLstID)) {
                        return mRet;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uses the same search order but ignores the mandant, so the first list with this ID from any
     * mandant is returned.
     */
    public PrcLstDetail getPrcLst(String aPrcLstID) {
        Log.v(TAG, "---- getPrcLst");

        checkFirst();
        PrcLstDetail mRet;

        //--- STD ----------------------------------------------------------------------------------------
        if (mPLDs_STD != null) {
            for (PrcLstDetail aI : mPLDs_STD) {
                mRet = aI;
                if (mRet.PrcLstID.equals(aPrcLstID)) {
                    return mRet;
                }
            }
        }
        //--- FLYMIX -------------------------------------------------------------------------------------
        if (mPLDs_FLYMIX != null) {
            for (PrcLstDetail aI : mPLDs_FLYMIX) {
                mRet = aI;
                if (mRet.PrcLstID.equals(aPrcLstID)) {
                    return mRet;
                }
            }
        }
        //--- Action -------------------------------------------------------------------------------------
        if (mPLDs_Action != null) {
            for (PrcLstDetail aI : mPLDs_Action) {
                mRet = aI;
                if (mRet.PrcLstID.equals(aPrcLstID)) {
                    return mRet;
                }
            }
        }
        //--- Intern -------------------------------------------------------------------------------------
        if (mPLDs_Intern != null) {
            for (PrcLstDetail aI : mPLDs_Intern) {
                mRet = aI;
                if (mRet.PrcLstID.equals(aPrcLstID)) {
                    return mRet;
                }
            }
        }
        //--- RABATT -------------------------------------------------------------------------------------
        if (mPLDs_RABATT != null) {
            for (PrcLstDetail aI : mPLDs_RABATT) {
                mRet = aI;
                if (mRet.PrcLstID.equals(aPrcLstID)) {
                    return mRet;
                }
            }
        }
        //--- Alle ---------------------------------------------------------------------------------------
        if (mPLDs_All != null) {
            for (PrcLstDetail aI : mPLDs_All) {
                mRet = aI;
                if (mRet.PrcLstID.equals(aPrcLstID)) {
                    return mRet;
                }
            }
        }

        return null;
    }

    /**
     * The group is found by exact PrcLstGrp text within the list that getPrcLst(mandant, ID)
     * returns. The result is null if that list, its groups or the group is missing.
     */
    public PrcLstGrpDetail getPrcLstGrp(String aMandantID, String aPrcLstID, String aPrcLstGrpID) {
        Log.v(TAG, "---- getPrcLstGrp");
        PrcLstDetail aPrcLst = getPrcLst(aMandantID, aPrcLstID);
        if ((aPrcLst != null) && (aPrcLst.getGroups() != null)) {
            for (PrcLstGrpDetail aI : aPrcLst.getGroups()) {
                if (aI.PrcLstGrp.equals(aPrcLstGrpID)) {
                    return aI;
                }
            }
        }
        return null;
    }

    /**
     * This overload searches the group materials. If several groups share the ID, it keeps looking
     * through later groups until it finds a material whose Seq equals aSeq.
     */
    public PrcLstMatDetail PriceLst_Material(String MandantID, String PrcLstID, String PrcLstGrpID, int aSeq) {
        Log.v(TAG, "PriceLst_Material");
        PrcLstDetail aPLD;
        aPLD = getPrcLst(MandantID, PrcLstID);

        if ((aPLD != null) && (aPLD.getGroups() != null)) {
            for (PrcLstGrpDetail mPrcLstGrp : aPLD.getGroups()) {
                if (mPrcLstGrp.PrcLstGrp.equals(PrcLstGrpID)) {
                    if (mPrcLstGrp.getMaterials() != null) {
                        for (PrcLstMatDetail aPLMD : mPrcLstGrp.getMaterials()) {
                            if (aPLMD.Seq == aSeq) {
                                return aPLMD;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public PrcLstMatDetail PriceLst_Material(String MandantID, String PrcLstID, String MaterialID, String EHID, double Qty) {
        Log.v(TAG, "PriceLst_Material - MandantID:" + MandantID + " - PrcLstID: " + PrcLstID + " - MaterialID: " + MaterialID + " - EHID: " + EHID + " - Qty: " + Qty);
        PrcLstDetail aPLD;
        aPLD = getPrcLst(MandantID, PrcLstID);

        if ((aPLD != null) && (aPLD.getMaterials() != null)) {
            for (PrcLstMatDetail aI : aPLD.getMaterials()) {
                // Qty is compared with == against a double, so only exact equality matches; 1.0
                // will not match 0.9999.
                if (aI.MaterialID.equals(MaterialID) && aI.EHID.equals(EHID) && aI.Qty == Qty) {
                    return aI;
                }
            }
        }
        return null;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric sSeq before any lookup.
     * Unlike the group-based overload, this one scans the list-level materials and matches the
     * group by each material's PrcLstGrp field.
     */
    public PrcLstMatDetail PriceLst_Material(String MandantID, String PrcLstID, String MaterialID, String PrcLstGrpID, String sSeq) {
        PrcLstDetail aPLD;
        int aSeq = Integer.parseInt(sSeq);
        Log.v(TAG, "PriceLst_Material - MandantID:" + MandantID + " - PrcLstID: " + PrcLstID + " - MaterialID: " + MaterialID + " - PrcLstGrp: " + PrcLstGrpID + " - Seq: " + sSeq);
        aPLD = getPrcLst(MandantID, PrcLstID);
        if ((aPLD != null) && (aPLD.getMaterials() != null)) {
            for (PrcLstMatDetail aI : aPLD.getMaterials()) {
                if (aI.MaterialID.equals(MaterialID) && aI.PrcLstGrp.equals(PrcLstGrpID) && aI.Seq == aSeq) {
                    return aI;
                }
            }
        }

        return null;
    }

    /**
     * Only action lists that IsActiv reports as active are searched. A match needs the same
     * material ID, unit, exact quantity and a case-insensitive name match. The result is a new
     * PrcLstMatDetail filled by Clone, not the stored instance.
     */
    public PrcLstMatDetail IsActionMat(PrcLstMatDetail aPLMD) {

        if (mPLDs_Action != null) {
            for (PrcLstDetail aI : mPLDs_Action) {
                if (aI.IsActiv() && (aI.getMaterials() != null)) {
                    for (PrcLstMatDetail aJ : aI.getMaterials()) {
                        if (aJ.MaterialID.equals(aPLMD.MaterialID) && aJ.EHID.equals(aPLMD.EHID) && aJ.Qty == aPLMD.Qty && aJ.MaterialName.equalsIgnoreCase(aPLMD.MaterialName)) {
                            PrcLstMatDetail aRet = new PrcLstMatDetail();
                            aRet.Clone(aJ);
                            return aRet;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * A list matches when the given text contains its PrcLstID as a substring; the first active
     * internal list in add order wins. A null aMatBez throws NullPointerException. The result is a
     * new PrcLstDetail filled by Clone.
     */
    public PrcLstDetail IsIntern(String aMatBez) {

        if (mPLDs_Intern != null) {
            for (PrcLstDetail aI : mPLDs_Intern) {
                if (aI.IsActiv() && (aMatBez.contains(aI.PrcLstID))) {
                    PrcLstDetail aR = new PrcLstDetail();
                    aR.Clone(aI);
                    return aR;
                }
            }
        }

        return null;
    }

}
