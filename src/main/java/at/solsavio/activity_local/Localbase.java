/*
 * Drives a drill-down picker of locals, places and persons for a host activity (LocalVList or
 * LocalGrafik), talking to a client service only through broadcasts. The host forwards its resume,
 * pause, menu, click and dialog events here. LoadLocal fetches the entries below the current path
 * in mLocal and passes through single-entry levels; on reaching a leaf, setLocalList sends a
 * journal, customer or split request. Replies arrive in mReceiver, which recolours entries from
 * full and lock lists, replaces the list with customer or split choices, or opens the table
 * screen. Three handlers time a periodic full-table poll and a fallback for a leaf request that
 * gets no answer. OnResume must run before the other calls, since it creates mLocal and mPlayer
 * and registers the receiver that OnPause removes.
 */
package at.solsavio.activity_local;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import at.solsavio.R;
import at.solsavio.activity_desktop.Desktop;
import at.solsavio.activity_table.Table;
import at.solsavio.add.EditBox;
import at.solsavio.add.InfoMsg;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.LocalPlaceDetail;
import at.solsavio.define.LocalPlacePersDetail;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import java.util.ArrayList;

/**
 * Holds no view of its own. It reaches the host's views by comparing the exact class against
 * LocalVList or LocalGrafik, so any other host only gets the broadcasts.
 */
public class Localbase {

    private static final String TAG = Localbase.class.getSimpleName();

    /**
     * Host passed to the constructor; it is the context for broadcasts, toasts, dialogs and
     * results, and is cast to LocalVList or LocalGrafik to update their views.
     */
    private AppCompatActivity thisActivity = null;

    /**
     * Last toast shown, kept so setToast can cancel it before the next one.
     */
    private Toast mToast;

    /**
     * Created anew on every OnResume; each user action plays its click through it first.
     */
    protected MyPlayer mPlayer;

    /**
     * Guards StartTable so repeated OK replies open the table screen only once; cleared on resume
     * and by ClickTimer.
     */
    protected boolean isClickTable = false;

    /**
     * True when the launching intent carries SPLIT_TABLE; the picker then returns the chosen path
     * as a result instead of opening the table.
     */
    protected boolean IsSplit = false;
    /**
     * Chooses F_JOURNAL over X_JOURNAL in the leaf request and is passed to the table screen as
     * FastLoad; setLocalList clears it after each list build.
     */
    protected boolean mFastLoad = false;
    /**
     * Current selection path; an empty ID marks a level not yet chosen, and the deepest non-empty
     * ID decides which level is shown.
     */
    protected LPP_Holder mLocal;
    /**
     * Entries for the current level, either from Common_Local or built from a customer or split
     * reply.
     */
    protected ArrayList<LPP_Holder> mListLocal;

    /**
     * Runs sendCheckFullTables periodically, while handlerTableBack runs TableBackTimer once after
     * a leaf request.
     */
    Handler handlerRefresh = new Handler();
    Handler handlerTableBack = new Handler();
    Handler handlerClick = new Handler();

    /**
     * Milliseconds between full-table polls and before the table-back fallback; OnResume replaces
     * both from the net time setting.
     */
    protected int Table_Refresh = 20000;
    protected int Table_Back = 20000;
    protected int Click_Timeout = 3000;
    /**
     * Transaction counter prefixed to manual checks; CheckFullTables keeps it within 1 to 99.
     */
    protected int iSendTrans = 1;

    /**
     * Pieces from the last FULL reply, matched by substring against each entry's Search_Name.
     */
    protected String[] FullTables;
    /**
     * Three more full lists from the FULLTABLE_1 to _3 extras. Each has its own colour pair in
     * Common_Local, and a later list's colour wins over an earlier one.
     */
    protected String[] FullTables_T1;
    protected String[] FullTables_T2;
    protected String[] FullTables_T3;
    /**
     * Pieces from the LOCKTABLE extra, matched exactly; a match greys the entry and locks it
     * against selection.
     */
    protected String[] LockTables;

    /**
     * Handles replies on the SENDTO action. The TABLE extra is split at §: the first part selects
     * the action and the next part carries the data, e.g. "SPLIT§P1|P2" gives head SPLIT and data
     * P1|P2.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays {""} when the intent has no extras, so no head below matches and nothing
            // happens.
            String result[]={""};

            Log.v(TAG, "==================================================================");
            Log.d(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());

            Bundle extras = intent.getExtras();
            if (extras != null) {
                String tmpstr = extras.getString("TABLE", "");
                Log.v(TAG,tmpstr);
                result = tmpstr.split("§");

                Log.v(TAG, "BroadcastReceiver - Timer Refresh, TableBack Remove");
                // Any reply with extras stops the poll and the click timer. The FULL handling and
                // TableBackTimer post the poll again.
                handlerRefresh.removeCallbacks(sendCheckFullTables);
                handlerClick.removeCallbacks(ClickTimer);

                // A LOAD reply moves the selection to the path in the LOCAL extra before any other
                // branch runs.
                if (result[0].equals("LOAD")) {
                    String local= extras.getString("LOCAL", "");
                    setLocal(local);
                }

                String strTodo = extras.getString("TODO", "");
                Log.v(TAG, strTodo);
                // DATALOADING means the service took the leaf request, so the fallback that would
                // step back from the empty level is cancelled.
                if (strTodo.equals("DATALOADING")) {
                    handlerTableBack.removeCallbacks(TableBackTimer);
                }
            }

            Log.v(TAG,"BroadcastReceiver - " + result[0]);
            // Reached only with extras present, because result is {""} otherwise. The optional
            // LOCAL path replaces the selection before the table screen opens.
            if (result[0].equals("OK")) {
                String local = extras.getString("LOCAL","");
                if(!local.isEmpty())
                    setLocal(local);
                StartTable();
            }

            if (result[0].equals("SPLIT") && result.length > 1) {
                SplitTable(result[1]);
            }

            // FULL needs data after the §; e.g. "FULL§T1|T2" gives FullTables [T1, T2].
            if (result[0].equals("FULL") && result.length > 1) {
                FullTables = result[1].split("\\|");

                // Each optional extra has the same head§data form. Split with -1 keeps empty
                // pieces, so "X§" yields an empty data part and an empty list, while a missing
                // extra keeps the previous list.
                String tmpstr = extras.getString("FULLTABLE_1", "");
                if(!tmpstr.isEmpty()) {
                    result = tmpstr.split("§", -1);
                    if (!result[1].isEmpty())
                        FullTables_T1 = result[1].split("\\|", -1);
                    else
                        FullTables_T1 = new String[]{};
                }

                tmpstr = extras.getString("FULLTABLE_2", "");
                if(!tmpstr.isEmpty()) {
                    result = tmpstr.split("§", -1);
                    if (!result[1].isEmpty())
                        FullTables_T2 = result[1].split("\\|", -1);
                    else
                        FullTables_T2 = new String[]{};
                }

                tmpstr = extras.getString("FULLTABLE_3", "");
                if(!tmpstr.isEmpty()) {
                    result = tmpstr.split("§", -1);
                    if (!result[1].isEmpty())
                        FullTables_T3 = result[1].split("\\|", -1);
                    else
                        FullTables_T3 = new String[]{};
                }

                tmpstr = extras.getString("LOCKTABLE", "");
                if(!tmpstr.isEmpty()) {
                    result = tmpstr.split("§", -1);
                    if (!result[1].isEmpty())
                        LockTables = result[1].split("\\|", -1);
                    else
                        LockTables = new String[]{};
                }

                // Recolours the shown entries from the new lists, then resumes polling at the
                // normal interval.
                setFullTables();

                handlerRefresh.postDelayed(sendCheckFullTables, Table_Refresh);
            }

            // Matches any head containing FULL, not only FULL itself.
            if (result[0].contains("FULL")) {
                StartFullTable();
            }

            // CLEAR drops every full and lock list, so setFullTables restores each entry's
            // original colours and unlocks it.
            if (result[0].equals("CLEAR")) {
                FullTables = null;
                FullTables_T1 = null;
                FullTables_T2 = null;
                FullTables_T3 = null;
                LockTables = null;
                setFullTables();
            }

            if (result[0].equals("CUSTOMER") && result.length > 1) {
                Customer(result[1]);

            }

            // The table belongs to another user; the data part is that user's name, shown in the
            // notice.
            if (result[0].equals("OTHER_USER") && result.length > 1) {
                TableOtherUser(result[1]);
            }


        }
    };

    /**
     * Polls for full tables at the current path and re-posts itself every Table_Refresh ms. The
     * broadcast goes out only when the host is exactly LocalVList or LocalGrafik. An exception
     * before the re-post ends the cycle until something posts it again.
     */
    protected final Runnable sendCheckFullTables = new Runnable () {
        public void run () {
            try {
                Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                intent.putExtra("SEND", "SHOW_FULL_TABLES§" + mLocal.LocalID + "|" + mLocal.PlaceID + "|" + mLocal.PersID + "|" + Common_User.getInstance().getUserID() + "|");
                if (thisActivity.getClass().equals(LocalVList.class))
                    thisActivity.sendBroadcast(intent);
                if (thisActivity.getClass().equals(LocalGrafik.class))
                    thisActivity.sendBroadcast(intent);

                Log.d(TAG, "sendCheckFullTables - Timer Refresh Add");
                handlerRefresh.postDelayed (this, Table_Refresh);
            } catch (Exception e) {
                Log.e(TAG, "sendCheckFullTables", e);
            }
        }
    };

    /**
     * Fallback after a leaf request. It restarts polling and, if the level still has no entries,
     * steps back one level.
     */
    protected final Runnable TableBackTimer = new Runnable () {
        public void run () {
            Log.d(TAG, "TableBackTimer - Timer TableBack Remove, Refresh Add");
            try {
                handlerTableBack.removeCallbacks(this);
                handlerRefresh.postDelayed(sendCheckFullTables, Table_Refresh);

                if (mListLocal.isEmpty())
                    LocalBack();
            } catch (Exception e) {
                Log.e(TAG, "TableBackTimer", e);
            }
        }
    };

    /**
     * Clears the isClickTable guard so StartTable may open the table again.
     */
    protected final Runnable ClickTimer = new Runnable () {
        public void run () {
            Log.d(TAG, "ClickTimer - Timer TableBack, Refresh Remove, Click Add");
            try {
                handlerTableBack.removeCallbacks(this);
                handlerRefresh.removeCallbacks(this);
                handlerClick.removeCallbacks(this);

                isClickTable=false;
            } catch (Exception e) {
                Log.e(TAG, "ClickTimer", e);
            }
        }
    };


    /**
     * Must be constructed while the host is being created, because registerForActivityResult has
     * to be called before the activity is started. The callback steps back one level when the
     * wrong-user notice returns RESULT_OK.
     */
    public Localbase(AppCompatActivity activity) {
        thisActivity=activity;
        WrongUserActivityResultLauncher = thisActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK)
                            LocalBack();
                    }
                });
    }

    /**
     * Registers the receiver and starts the first poll after 250 ms. It then resets the selection
     * and loads the entries.
     */
    public void OnResume() {
        Log.d(TAG, "setServer");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("at.solsavio.datareceive.action.SENDTO");
        VersionUtilities.regReceiver(thisActivity, mReceiver, intentFilter);

        mPlayer = new MyPlayer(thisActivity);

        handlerRefresh.postDelayed(sendCheckFullTables, 250);
        // Intervals come from the net time in seconds, and the cast truncates before scaling. E.g.
        // net time 3 gives (int)4.5 = 4, so 4000 ms between polls and (3 + 2) * 1000 = 5000 ms for
        // the fallback. The first poll, already posted, still uses 250 ms.
        Table_Refresh = (int)(Common_Settings.getInstance().getNetTime() * 1.5) * 1000;
        Table_Back = (Common_Settings.getInstance().getNetTime() + 2) * 1000;

        mLocal = new LPP_Holder();
        IsSplit = false;

        Bundle extras = thisActivity.getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("SPLIT_TABLE") != null) {
                IsSplit = true;
            }
        }

        // Without the keep-last setting the selection starts empty.
        if (!Common_Settings.getInstance().isLocal_Last())
            mLocal.Clear();

        isClickTable = false;

        // A split pick keeps the journal of the table being split; a normal session starts with
        // the journal cleared.
        if (!IsSplit)
            Common_Journal.getInstance().Clear();

        // Drops the deepest chosen level, or clears the path when at most the local is set. A kept
        // path therefore reopens at the level that listed its last chosen entry.
        if (!mLocal.PersID.isEmpty()) {
            mLocal.PersID = "";
            mLocal.Pers_Name = "";
        } else if (!mLocal.PlaceID.isEmpty()) {
            mLocal.PlaceID = "";
            mLocal.Place_Name = "";
        } else {
            mLocal.Clear();
        }
        LoadLocal();

    }

    /**
     * Stops all three timers and unregisters the receiver. unregisterReceiver throws if the
     * receiver is not registered, and the catch absorbs that.
     */
    protected void OnPause() {
        Log.d(TAG, "onPause - Timer Refresh, TableBack Remove");
        handlerRefresh.removeCallbacks(sendCheckFullTables);
        handlerTableBack.removeCallbacks(TableBackTimer);
        handlerClick.removeCallbacks(ClickTimer);

        try {
            thisActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.e(TAG, "OnPause", e);
        }
    }


    /**
     * Callback for the customer-name dialog opened by setLocalList; the entered text is the last
     * field of the customer search request.
     */
    protected void OnFinishDialog(String text, Bundle data) {
        Log.i(TAG, "OnFinishDialog - " + text);

        setToast("Suche nach Kunden ...");

        Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        intent.putExtra("SEND", "X_CUSTOMER_SEARCH§" + mLocal.LocalID + "|" + mLocal.PlaceID + "|" + mLocal.PersID + "|" + Common_User.getInstance().getUserID() + "|" + text + "|");
        thisActivity.sendBroadcast(intent);
    }

    /**
     * Home steps back one level, and the check-place item asks for full tables at once. The test
     * item runs a test print only when a printer is configured.
     */
    protected void OnOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "OnOptionsItemSelected - " + item.getItemId());

        mPlayer.ButtonClick();

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            LocalBack();
        } else if (itemId == R.id.menu_local_checkplace) {
            CheckFullTables();
        } else if (itemId == R.id.menu_local_bttest) {
            if(Printer.getInstance().hasPrinter()) {
                // Polls every 100 ms on a worker thread until the printer reports a state other
                // than Undefined. The test print only runs after that.
                new Thread(new Runnable() {
                    public void run() {
                        ConState conState = ConState.Undefined;
                        while (conState==ConState.Undefined) {
                            conState = Printer.getInstance().IsConnected(true);
                            SystemClock.sleep(100);
                        }

                        Printer.getInstance().TestPrint();
                    }
                }).start();
            }
        }

    }

    /**
     * A click steps back only when a local is chosen; at the root it does nothing.
     */
    protected void OnClick(View v) {
        Log.i(TAG, "OnClick");

        if (!mLocal.LocalID.isEmpty())
            LocalBack();
    }

    /**
     * Selects the entry at iPosition of the current list; the lock flag is not consulted here.
     */
    protected void OnButtonClick(int iPosition, boolean FastLoad) {
        Log.i(TAG, "OnButtonClick - " + iPosition + " - " + FastLoad);

        mPlayer.ButtonClick();

        // mFastLoad is set before LoadLocal, so a leaf reached here asks for the fast journal, and
        // again after it, as setLocalList resets it and the table start after the reply needs it.
        mLocal.Clone(mListLocal.get(iPosition));
        mFastLoad=FastLoad;
        LoadLocal();
        mFastLoad=FastLoad;
    }

    /**
     * Selects the given entry unless setFullTables locked it. mFastLoad is cleared after loading,
     * so a table opened from the later reply loads normally.
     */
    protected void OnButtonClick(LPP_Holder local) {
        Log.i(TAG, "OnButtonClick - " + local.Complete_Name);

        mPlayer.ButtonClick();

        if (!local.Locked)
        {
            mLocal.Clone(local);
            LoadLocal();
            mFastLoad=false;
        }
    }

    /**
     * Fetches the entries below the current path from Common_Local and marks those named in
     * FullTables. A list of any size but one goes through setLocalList and setFullTables. A single
     * entry is taken at once by setLocalFromList, which calls back here, so single-entry levels
     * are passed through until a level with several entries or none is reached.
     */
    protected void LoadLocal() {
        Log.v(TAG, "LoadLocal");

        mListLocal = Common_Local.getInstance().getLPPList(mLocal.LocalID, mLocal.PlaceID, mLocal.PersID);

        for (LPP_Holder ml : mListLocal) {
            if (FullTables != null) {
                for (String ft : FullTables) {
                    // This is a substring match, so a list piece "A12" also marks an entry whose
                    // Search_Name is "A1".
                    if (ft.contains(ml.Search_Name)) {
                        ml.BGColor = Common_Local.getInstance().FullBGColor;
                        ml.Color = Common_Local.getInstance().FullColor;
                    }
                }
            }
        }

        if (thisActivity.getSupportActionBar() != null)
            thisActivity.getSupportActionBar().setTitle(Common_Local.getInstance().LPPHolder.MainTitle);

        if (mListLocal.size() != 1) {
            setLocalList();
            setFullTables();
        }
        else
            setLocalFromList(0);
    }


    /**
     * Recomputes each entry's colours and lock from the five lists in a fixed order: FullTables,
     * T1, T2, T3, then LockTables, so a later match overwrites an earlier colour. An entry that no
     * list matches is unlocked and gets its original colours back. The host view is then
     * refreshed: LocalVList's adapter is notified and its swipe spinner stopped, or LocalGrafik is
     * handed the list.
     */
    protected void setFullTables() {
        Log.v(TAG, "setFullTables - Timer Refresh, TableBack Remove, Refresh Add");
        if (mListLocal != null) {
            for (int i = 0; i < mListLocal.size(); i++) {
                boolean FullTableFound = false;

                if (FullTables != null) {
                    for (String ft : FullTables) {
                        if (ft.contains(mListLocal.get(i).Search_Name)) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor;
                            FullTableFound = true;
                            break;
                        }
                        else if (mListLocal.get(i).Search_Name.equals("KN+KUNDEN") && ft.indexOf("KN") == 0) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor;
                            FullTableFound = true;
                        }
                    }
                }

                if (FullTables_T1 != null) {
                    for (String ft : FullTables_T1) {
                        if (ft.contains(mListLocal.get(i).Search_Name)) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor_T1;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor_T1;
                            FullTableFound = true;
                            break;
                        }
                        else if (mListLocal.get(i).Search_Name.equals("KN+KUNDEN") && ft.indexOf("KN") == 0) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor_T1;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor_T1;
                            FullTableFound = true;
                        }
                    }
                }

                if (FullTables_T2 != null) {
                    for (String ft : FullTables_T2) {
                        if (ft.contains(mListLocal.get(i).Search_Name)) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor_T2;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor_T2;
                            FullTableFound = true;
                            break;
                        }
                        else if (mListLocal.get(i).Search_Name.equals("KN+KUNDEN") && ft.indexOf("KN") == 0) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor_T2;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor_T2;
                            FullTableFound = true;
                        }
                    }
                }

                if (FullTables_T3 != null) {
                    for (String ft : FullTables_T3) {
                        if (ft.contains(mListLocal.get(i).Search_Name)) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor_T3;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor_T3;
                            FullTableFound = true;
                            break;
                        }
                        else if (mListLocal.get(i).Search_Name.equals("KN+KUNDEN") && ft.indexOf("KN") == 0) {
                            mListLocal.get(i).BGColor = Common_Local.getInstance().FullBGColor_T3;
                            mListLocal.get(i).Color = Common_Local.getInstance().FullColor_T3;
                            FullTableFound = true;
                        }
                    }
                }

                // A lock needs an exact match, unlike the substring tests above. A locked entry is
                // ignored by OnItemClick and OnButtonClick(LPP_Holder).
                if (LockTables != null) {
                    for (String lt: LockTables) {
                        if (lt.equals(mListLocal.get(i).Search_Name)) {
                            mListLocal.get(i).BGColor = Color.LTGRAY;
                            mListLocal.get(i).Color = Color.BLACK;
                            mListLocal.get(i).Locked = true;
                            FullTableFound = true;
                            break;
                        }
                    }
                }

                // Restoring here undoes marks from an earlier reply once the entry has dropped out
                // of every list.
                if (!FullTableFound) {
                    mListLocal.get(i).Locked = false;
                    mListLocal.get(i).BGColor = mListLocal.get(i).OrigBGColor;
                    mListLocal.get(i).Color = mListLocal.get(i).OrigColor;
                }
            }
        }
        // This is an exact class match, so a subclass of either host gets no view update.
        if (thisActivity.getClass().equals(LocalVList.class)) {
            if (((LocalVList)thisActivity).mAdapter_Local != null)
                ((LocalVList)thisActivity).mAdapter_Local.notifyDataSetChanged();

            ((LocalVList)thisActivity).swipeContainer.setRefreshing(false);
        }
        if (thisActivity.getClass().equals(LocalGrafik.class)) {
            if(mListLocal!=null)
                ((LocalGrafik)thisActivity).mLVG.setTable(mListLocal);
        }
    }

    /**
     * Clears the deepest non-empty ID and reloads, stepping up one level; e.g. the path L1|P2|""
     * becomes L1|""|"". At the root it closes the host; in split mode it sets RESULT_CANCELED
     * first, so the caller gets no path.
     */
    protected void LocalBack() {
        Log.v(TAG,"LocalBack");

        mPlayer.ButtonClick();

        if (!mLocal.PersID.isEmpty()) {
            mLocal.PersID = "";
            LoadLocal();
        } else if (!mLocal.PlaceID.isEmpty()) {
            mLocal.PlaceID = "";
            LoadLocal();
        } else if (!mLocal.LocalID.isEmpty()) {
            mLocal.LocalID = "";
            LoadLocal();
        } else {
            if (IsSplit) {
                Intent result = new Intent();
                thisActivity.setResult(Activity.RESULT_CANCELED, result);
                thisActivity.finish();
            }
            else {
                if (thisActivity instanceof LocalVList)
                    ((LocalVList)thisActivity).finish();

                if (thisActivity instanceof LocalGrafik)
                    ((LocalGrafik)thisActivity).finish();
            }
        }
    }

    /**
     * Sets the path from an "id|id|id" string, taking names from Common_Local where the IDs are
     * known and using the raw IDs otherwise. E.g. "L1|P2" sets LocalID L1 and PlaceID P2 and
     * clears PersID. split drops trailing empty pieces, so "L1|P2|" also gives two parts.
     */
    protected void setLocal(String table) {
        Log.v(TAG,"setLocal - " + table);

        LocalDetail ldl = null;
        LocalPlaceDetail ldpl = null;
        LocalPlacePersDetail ldppl = null;

        String[] result = table.split("\\|");
        if (result.length >= 1) {
            mLocal.LocalID=result[0];
            ldl = Common_Local.getInstance().getLocal(mLocal.LocalID);
            if (ldl != null) {
                mLocal.Local_Name=ldl.Text;
            } else {
                mLocal.Local_Name = result[0];
            }
        }
        if (result.length >= 2) {
            mLocal.PlaceID=result[1];
            if (ldl != null) {
                ldpl=ldl.getLocalPlace(mLocal.PlaceID);
                if (ldpl != null) {
                    mLocal.Place_Name=ldpl.Text;
                } else {
                    mLocal.Place_Name = result[1];
                }
            }
        } else {
            mLocal.PlaceID="";
        }
        if (result.length >= 3) {
            mLocal.PersID=result[2];
            if (ldpl != null) {
                ldppl=ldpl.getLocalPlacePers(mLocal.PersID);
                if (ldppl != null) {
                    mLocal.Pers_Name=ldppl.Text;
                } else {
                    mLocal.Pers_Name = result[2];
                }
            }
        } else {
            mLocal.PersID="";
        }

        // IsToNewTable is a one-shot flag: when it is set, the shared LPPHolder is kept this once
        // and the flag is cleared. Otherwise LPPHolder is reloaded for the new path, and LoadLocal
        // takes its title from there.
        if (Common_Local.getInstance().IsToNewTable)
            Common_Local.getInstance().IsToNewTable=false;
        else
            Common_Local.getInstance().LPPHolder = Common_Local.getInstance().getLPP(mLocal.LocalID, mLocal.PlaceID, mLocal.PersID);
    }


    /**
     * Grid item handler set by setLocalList; locked entries are ignored. Any exception, such as a
     * position outside a list replaced in the meantime, just reloads the current level.
     */
    private void OnItemClick(int position) {
        try {
            Log.i(TAG, "OnItemClick: " + mListLocal.get(position).Main_Name);

            mPlayer.ButtonClick();

            LPP_Holder currentLocal = mListLocal.get(position);
            if (!currentLocal.Locked)
            {
                mLocal.Clone(currentLocal);
                LoadLocal();
            }
        } catch (Exception e) {
            LoadLocal();
        }
    }

    /**
     * Shows a non-empty list in the host view. An empty list means the path is a leaf: polling
     * stops and TableBackTimer is armed. Then either the customer-name dialog opens for KN+SEARCH,
     * or a request for the leaf's data is broadcast.
     */
    protected void setLocalList() {
        Log.v(TAG,"setLocalList");
        if (!mListLocal.isEmpty()) {
            if (thisActivity.getClass().equals(LocalVList.class)) {
                ((LocalVList) thisActivity).mGV_Local.setOnItemClickListener(null);
                ((LocalVList) thisActivity).mAdapter_Local = new Local_ViewAdapter(thisActivity, mListLocal);
                ((LocalVList) thisActivity).mGV_Local.setAdapter(((LocalVList) thisActivity).mAdapter_Local);
                ((LocalVList) thisActivity).mGV_Local.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        OnItemClick(position);
                    }

                });
            }
            if (thisActivity.getClass().equals(LocalGrafik.class)) {
                ((LocalGrafik) thisActivity).mLVG.setTable(mListLocal);
            }
        } else {
            handlerRefresh.removeCallbacks(sendCheckFullTables);
            handlerTableBack.postDelayed(TableBackTimer, Table_Back);

            // The search entry needs a name first, so the fallback is cancelled and the dialog is
            // shown; an earlier dialog under the same tag is removed so only one is open. The
            // request itself follows in OnFinishDialog.
            if (mLocal.LocalID.equals("KN+SEARCH")) {
                handlerTableBack.removeCallbacks(TableBackTimer);

                FragmentManager fm = thisActivity.getSupportFragmentManager();
                DialogFragment editNameDialogFragment = (DialogFragment) fm.findFragmentByTag("fragment_customer");
                if (editNameDialogFragment != null)
                    fm.beginTransaction().remove(editNameDialogFragment).commit();
                EditBox editNameDialog = new EditBox();

                Bundle arg = new Bundle();
                arg.putInt("Type", 0);
                arg.putString("Title", "Kundenname");
                arg.putString("Text", "Name:");
                editNameDialog.setArguments(arg);

                editNameDialog.show(fm, "fragment_customer");
                return;
            }
            else {
                setToast("Lade Daten vom Tisch ...");

                String msg = "";
                Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                // KN+KUNDEN anywhere in the path asks for the customer list. In split mode, any
                // path without KN+SEARCH asks whether the table can be split. Otherwise the
                // journal is requested, F_JOURNAL when mFastLoad is set and X_JOURNAL otherwise.
                // E.g. path L1|P2|"" with user 7 and no fast load sends "X_JOURNAL§L1|P2||7|".
                if (mLocal.LocalID.equals("KN+KUNDEN") || mLocal.PlaceID.equals("KN+KUNDEN") || mLocal.PersID.equals("KN+KUNDEN"))
                    msg = "X_CUSTOMER§" + mLocal.LocalID + "|" + mLocal.PlaceID + "|" + mLocal.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                else {
                    if (IsSplit && !mLocal.LocalID.equals("KN+SEARCH") && !mLocal.PlaceID.equals("KN+SEARCH") && !mLocal.PersID.equals("KN+SEARCH"))
                        msg = "IS_TABLE_SPLIT§" + mLocal.LocalID + "|" + mLocal.PlaceID + "|" + mLocal.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                    else {
                        if (mFastLoad)
                            msg = "F_JOURNAL§";
                        else
                            msg = "X_JOURNAL§";
                        msg = msg + mLocal.LocalID + "|" + mLocal.PlaceID + "|" + mLocal.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                    }
                }

                Log.d(TAG, "setLicalList - Timer Refresh Remove - TableBack Add");
                intent.putExtra("SEND", msg);
                thisActivity.sendBroadcast(intent);
            }
        }

        // Reached on every path except the early return after showing the search dialog.
        mFastLoad=false;
    }

    /**
     * Copies the entry's IDs and names into mLocal down to the depth its Typ gives (0 local, 1
     * place, 2 person) and loads the next level. A Typ outside 0 to 2 changes only mLocal.Typ and
     * loads nothing.
     */
    protected void setLocalFromList(int pos) {
        Log.v(TAG,"setLocalFromList - " + pos);

        mLocal.Typ = mListLocal.get(pos).Typ;
        switch (mListLocal.get(pos).Typ) {
            case 0:
                mLocal.LocalID = mListLocal.get(pos).LocalID;
                mLocal.Local_Name = mListLocal.get(pos).Local_Name;
                LoadLocal();
                break;
            case 1:
                mLocal.LocalID = mListLocal.get(pos).LocalID;
                mLocal.Local_Name = mListLocal.get(pos).Local_Name;
                mLocal.PlaceID = mListLocal.get(pos).PlaceID;
                mLocal.Place_Name = mListLocal.get(pos).Place_Name;
                LoadLocal();
                break;
            case 2:
                mLocal.LocalID = mListLocal.get(pos).LocalID;
                mLocal.Local_Name = mListLocal.get(pos).Local_Name;
                mLocal.PlaceID = mListLocal.get(pos).PlaceID;
                mLocal.Place_Name = mListLocal.get(pos).Place_Name;
                mLocal.PersID = mListLocal.get(pos).PersID;
                mLocal.Pers_Name = mListLocal.get(pos).Pers_Name;
                LoadLocal();
                break;
        }
    }

    /**
     * Builds the customer list from alternating ID and name fields; e.g. "C1|Name1|C2|Name2" gives
     * two entries, followed by the search entry with ID KN+SEARCH. All entries are at level 0 with
     * the local colours and are shown through setLocalList.
     */
    protected void Customer(String resp) {
        Log.v(TAG,"Customer - " + resp);
        String cust[]=resp.split("\\|");

        int BGColor = ContextCompat.getColor(thisActivity, R.color.table_local);
        int Color = ContextCompat.getColor(thisActivity, R.color.black);

        if (thisActivity.getSupportActionBar() != null)
            thisActivity.getSupportActionBar().setTitle("Kunden");

        mListLocal = new ArrayList<LPP_Holder>();
        for (int i=0;i<cust.length;i=i+2) {
            LPP_Holder lpph=new LPP_Holder();
            lpph.BGColor = BGColor;
            lpph.Color = Color;
            lpph.Typ = 0;
            lpph.LocalID = cust[i];
            lpph.Local_Name = cust[i+1];
            lpph.Main_Name = lpph.Local_Name;
            lpph.Complete_Name = lpph.Local_Name;

            mListLocal.add(lpph);
        }

        LPP_Holder lpph=new LPP_Holder();
        lpph.BGColor = BGColor;
        lpph.Color = Color;
        lpph.Typ = 0;
        lpph.LocalID = "KN+SEARCH";
        lpph.Local_Name = "SUCHEN";
        lpph.Main_Name = "SUCHEN";
        lpph.Complete_Name = "SUCHEN";
        mListLocal.add(lpph);

        setLocalList();
    }

    /**
     * Builds one entry per piece of the reply, at the level below the current path and in the full
     * colours. E.g. a path with LocalID L1, no place, and the reply "P1|P2" gives two place
     * entries whose Complete_Name is the local name followed by " / P1" and " / P2". With all
     * three IDs set, no branch matches, so the entries are built as locals under an empty title.
     */
    protected void SplitTable(String resp) {
        Log.v(TAG,"SplitTable - " + resp);
        String tmpTable[]=resp.split("\\|");

        int iTyp = 0;
        String title = "";
        if (mLocal.LocalID.isEmpty()) {
            // At the root, the title is the current user's name followed by the app name.
            title = Common_User.getInstance().getUser(Common_User.getInstance().getUserID()).Name + " " +thisActivity.getString(R.string.app_name);
            iTyp=0;
            int BGColor = ContextCompat.getColor(thisActivity, R.color.table_local);
        } else if (mLocal.PlaceID.isEmpty()) {
            iTyp=1;
            int BGColor = ContextCompat.getColor(thisActivity, R.color.table_pers);
            title = mLocal.Complete_Name;
        } else if (mLocal.PersID.isEmpty()) {
            iTyp=2;
            int BGColor = ContextCompat.getColor(thisActivity, R.color.table_persplace);
            title = mLocal.Complete_Name;
        }

        if (thisActivity.getSupportActionBar() != null)
            thisActivity.getSupportActionBar().setTitle(title);

        mListLocal = new ArrayList<LPP_Holder>();
        for (String table: tmpTable) {
            LPP_Holder lpph=new LPP_Holder();
            lpph.BGColor = Common_Local.getInstance().FullBGColor;
            lpph.Color = Common_Local.getInstance().FullColor;
            lpph.Typ = iTyp;
            switch (iTyp) {
                case 0:
                    lpph.LocalID = table;
                    lpph.Local_Name = table;
                    lpph.Main_Name = table;
                    lpph.Complete_Name = table;
                    break;
                case 1:
                    lpph.LocalID = mLocal.LocalID;
                    lpph.Local_Name = mLocal.Local_Name;
                    lpph.PlaceID = table;
                    lpph.Place_Name = table;
                    lpph.Main_Name = lpph.Place_Name;
                    lpph.Complete_Name = lpph.Local_Name + " / " + lpph.Place_Name;
                    break;
                case 2:
                    lpph.LocalID = mLocal.LocalID;
                    lpph.Local_Name = mLocal.Local_Name;
                    lpph.PlaceID = mLocal.PlaceID;
                    lpph.Place_Name = mLocal.Place_Name;
                    lpph.PersID = table;
                    lpph.Pers_Name = table;
                    lpph.Main_Name = lpph.Pers_Name;
                    lpph.Complete_Name = lpph.Local_Name + " / " + lpph.Place_Name + " / " + lpph.Pers_Name;
                    break;
            }

            mListLocal.add(lpph);
        }
        setLocalList();
    }

    /**
     * Called for an OK reply. In split mode it stores the path in LPPSplitHolder and returns the
     * three IDs with RESULT_OK. Otherwise, once per click guard, it copies the path into the
     * shared LPPHolder and opens the table or desktop screen, passing mFastLoad.
     */
    protected void StartTable() {
        Log.v(TAG,"StartTable");

        // An empty text only cancels the loading toast.
        setToast("");

        if (IsSplit) {
            Common_Local.getInstance().LPPSplitHolder.Clone(mLocal);

            Intent result = new Intent();
            result.putExtra("LocalID", mLocal.LocalID);
            result.putExtra("LocalPlaceID", mLocal.PlaceID);
            result.putExtra("LocalPlacePersID", mLocal.PersID);

            thisActivity.setResult(Activity.RESULT_OK, result);
            thisActivity.finish();
        } else {
            if (!isClickTable) {
                isClickTable = true;

                Common_Local.getInstance().LPPHolder.Clone(mLocal);

                if (!Common_Settings.getInstance().isDesktop()) {
                    Intent intent = new Intent(thisActivity, Table.class);
                    intent.putExtra("FastLoad", mFastLoad);
                    thisActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(thisActivity, Desktop.class);
                    intent.putExtra("FastLoad", mFastLoad);
                    thisActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Manual check from the menu. The counter runs 2, 3, … 99, then wraps to 1, and prefixes the
     * request; e.g. "5<>SHOW_FULL_TABLES§L1|||7|" for local L1 and user 7. The timed poll sends no
     * prefix.
     */
    protected void CheckFullTables() {
        Log.v(TAG,"CheckFullTables");

        iSendTrans = iSendTrans + 1;
        if (iSendTrans > 99)
            iSendTrans = 1;
        try {
            Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
            intent.putExtra("SEND", iSendTrans + "<>SHOW_FULL_TABLES§" + mLocal.LocalID + "|" + mLocal.PlaceID + "|" + mLocal.PersID + "|" + Common_User.getInstance().getUserID() + "|");
            thisActivity.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "CheckFullTables", e);
        }
    }

    /**
     * Opens the wrong-user notice, filling the current table name into §TABLE§ and the given user
     * into §USER§ of the string resources. Its result goes to the launcher registered in the
     * constructor.
     */
    protected void TableOtherUser(String user) {
        Log.v(TAG,"TableOtherUser");

        Intent intent = new Intent(thisActivity, InfoMsg.class);

        intent.putExtra("INFO_OKAY", thisActivity.getString(R.string.info_table_wronguser_btnokay));
        intent.putExtra("INFO_TITLE", thisActivity.getString(R.string.info_table_wronguser_title).replace("§TABLE§", mLocal.Complete_Name));
        intent.putExtra("INFO_TEXT", thisActivity.getString(R.string.info_table_wronguser_text).replace("§USER§", user));

        WrongUserActivityResultLauncher.launch(intent);
    }

    ActivityResultLauncher<Intent> WrongUserActivityResultLauncher;

    /**
     * Removing before posting keeps a single pending poll, so the next check runs a full
     * Table_Refresh from now.
     */
    private void StartFullTable() {
        Log.d(TAG,"StartFullTable");
        handlerRefresh.removeCallbacks(sendCheckFullTables);
        handlerClick.removeCallbacks(ClickTimer);

        handlerRefresh.postDelayed(sendCheckFullTables, Table_Refresh);
    }

    /**
     * Cancels the previous toast so messages replace each other instead of queueing; an empty text
     * shows nothing new.
     */
    private void setToast(String text) {
        if (mToast != null) mToast.cancel();

        if (!text.isEmpty()) {
            mToast = Toast.makeText(thisActivity, text, Toast.LENGTH_LONG);
            mToast.show();
        }
    }

}
